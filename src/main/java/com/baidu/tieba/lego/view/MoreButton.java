/*
 * A text button for a "more" link. setData hides it when there is no MoreInfo; otherwise it shows
 * the more text and, when the scheme is non-empty, opens that scheme on click. An empty scheme
 * clears the click listener, so a reused button does not keep an earlier target.
 */
package com.baidu.tieba.lego.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.card.model.MoreInfo;
import com.baidu.tieba.tbadkCore.SchemeHandler;

public class MoreButton extends TextView {
    public MoreButton(Context context, AttributeSet attrs) {
        // Delegates with a defStyle of 0.
        this(context, attrs, 0);
    }

    public MoreButton(Context context) {
        super(context, null, 0);
    }

    public MoreButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(final MoreInfo moreInfo, final TbPageContext pageContext) {
        if (moreInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setText(moreInfo.getMoreText());
        if (!TextUtils.isEmpty(moreInfo.getMoreScheme())) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scheme is read from moreInfo when the click happens, not when the
                    // listener is set.
                    SchemeHandler.openScheme(pageContext, moreInfo.getMoreScheme());
                }
            });
        } else {
            setOnClickListener(null);
        }
    }
}
