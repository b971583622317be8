/*
 * Centres the text and applies a skinned background when built. bindData then shows either text
 * or, once isDone, doneText; a done button is disabled so it takes no clicks, and it switches to
 * the done text colour. Each call sets all three again from the data.
 */
package com.baidu.tieba.lego.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tieba.R;
import com.baidu.tieba.lego.card.model.ButtonData;

/** A card's action button: its text until the action is done, then its done text, greyed. */
public class CommonImageButton extends TextView {
    public CommonImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        SkinManager.setBackgroundResource(this, R.drawable.lego_action_button_bg);
    }

    public void bindData(ButtonData data) {
        setText(data.isDone ? data.doneText : data.text);
        setEnabled(!data.isDone);
        SkinManager.setViewTextColor(this, data.isDone ? R.color.lego_text_done : R.color.lego_text_on_button);
    }
}
