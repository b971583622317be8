package com.baidu.tieba.lego.card.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tieba.lego.LegoStatHelper;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.ICardInfo;
import com.baidu.tieba.lego.card.util.ColorUtils;
import com.baidu.tieba.lego.view.HorizontalScrollListView;
import com.baidu.tieba.tbadkCore.SchemeHandler;

/**
 * A card's view: it builds its content once, binds card models to it and re-skins it when the
 * skin has changed since the last bind.
 */
public abstract class BaseCardView<T extends BaseLegoCardInfo> extends FrameLayout {
    protected TbPageContext mContext;
    /** The skin the card was last drawn in; 3 before the first bind. */
    protected int mSkinType = 3;
    protected String mFrom;
    private int statPosition;

    public BaseCardView(TbPageContext tbPageContext) {
        super(tbPageContext.getPageActivity());
        this.mContext = tbPageContext;
        addView(createView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createView();

    public abstract void bindData(BaseLegoCardInfo data);

    protected abstract void onChangeSkinType(T card, int skinType);

    @SuppressWarnings("unchecked")
    public void bindData(ICardInfo info) {
        if (info instanceof BaseLegoCardInfo) {
            bindData((BaseLegoCardInfo) info);
            int skinType = TbadkCoreApplication.getInst().getSkinType();
            if (skinType != this.mSkinType) {
                this.mSkinType = skinType;
                onChangeSkinType((T) info, skinType);
            }
        }
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    public void setStatPosition(int position) {
        this.statPosition = position;
    }

    /** The card's position in its list, for the obj_locate statistic. */
    protected int getStatPosition() {
        return this.statPosition;
    }

    protected View findChildView(View root, int id) {
        return root.findViewById(id);
    }

    protected boolean isNightMode() {
        return TbadkCoreApplication.getInst().getSkinType() == 1;
    }

    /** The card's own colour for the skin, or the skin's colour resource when it has none. */
    protected void applyTextColor(TextView view, int dayColor, int nightColor, int defColorRes) {
        int color = isNightMode() ? nightColor : dayColor;
        if (ColorUtils.isInvalidColor(color)) {
            SkinManager.setViewTextColor(view, defColorRes);
        } else {
            view.setTextColor(color);
        }
    }

    protected void applyBackgroundColor(View view, int dayColor, int nightColor, int defColorRes) {
        int color = isNightMode() ? nightColor : dayColor;
        if (ColorUtils.isInvalidColor(color)) {
            SkinManager.setBackgroundColor(view, defColorRes);
        } else {
            view.setBackgroundColor(color);
        }
    }

    /** An action button, drawn as the rank list draws its item buttons. */
    protected void applyButtonState(TextView button, boolean isDone, String text, String doneText) {
        HorizontalScrollListView.bindButton(button, isDone, text, doneText);
    }

    /** A click anywhere on the card; null clears it. */
    protected void setCardOnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        setClickable(listener != null);
    }

    /** The default card click: opens the card's scheme and reports it. */
    protected void handleCardClick(T card) {
        if (!TextUtils.isEmpty(card.getScheme())) {
            LegoStatHelper.createStat(card).putString("obj_url", card.getScheme()).putInt("obj_locate", getStatPosition()).send(card);
            SchemeHandler.openScheme(this.mContext, card.getScheme());
        }
    }
}
