/*
 * Renders a button card: a background picture or color fills a layout scaled to the screen width,
 * and a centered button opens a confirm dialog for calling the card's phone number. bindCard
 * rescales the layout, picks the background, sizes and styles the button, installs the click
 * handler and reports a show event once per card string. Confirming the dialog opens the card's
 * button scheme. The click and both dialog choices are reported through the RecAppManager stat
 * reporter with this view's mFrom value. reset runs at the start of each bind, so an alpha set
 * through setBackgroundAlpha does not carry over to the next card.
 */
package com.baidu.tieba.lego.card.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.adp.lib.util.UtilHelper;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.dialog.CommonDialog;
import com.baidu.tieba.tbadkCore.SchemeHandler;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.lego.activity.LegoListFragment;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.ButtonCard;
import com.baidu.tieba.lego.card.util.ColorUtils;
import com.baidu.tieba.recapp.RecAppManager;

public class ButtonCardView extends BaseCardView<ButtonCard> {
    private Button button;
    private RelativeLayout cardLayout;
    private TbImageView picView;
    /**
     * Style of the most recently bound card: 1 draws an outlined button, 2 a filled one, and any
     * other value a transparent one.
     */
    private int style = -1;
    private int lastStyle = -1;
    /**
     * Screen width is captured once when the view is constructed, and all scaling in bindCard uses
     * this value.
     */
    private final int screenWidth = UtilHelper.getScreenWidth(getContext());

    /**
     * Casts without checking, so the caller must pass a ButtonCard.
     */
    public void bindData(BaseLegoCardInfo data) {
        bindCard((ButtonCard) data);
    }

    public ButtonCardView(TbPageContext tbPageContext) {
        super(tbPageContext);
    }

    protected View createView() {
        // Inflated with a null parent, so the root has no layout params of its own; bindCard reads
        // and changes them, which needs the root to have been added to a parent first.
        this.cardLayout = (RelativeLayout) LayoutInflater.from(this.mContext.getPageActivity().getApplicationContext()).inflate(2130903316, (ViewGroup) null);
        this.button = (Button) this.cardLayout.findViewById(2131690969);
        this.picView = (TbImageView) this.cardLayout.findViewById(2131690968);
        return this.cardLayout;
    }

    @Override
    protected void onChangeSkinType(ButtonCard buttonCard, int skinType) {
    }

    public void bindCard(final ButtonCard card) {
        if (card != null) {
            reset();
            // Scale the card's designed size to the screen width
            float ratio = (float) ((1.0d * this.screenWidth) / card.getCardWidth());
            ViewGroup.LayoutParams layoutParams = this.cardLayout.getLayoutParams();
            layoutParams.width = this.screenWidth;
            // Example: a 1080 px screen over a card width of 540 gives ratio 2.0, so a designed
            // height of 100 becomes 200 px; the cast drops any fraction.
            layoutParams.height = (int) (card.getCardHeight() * ratio);
            this.cardLayout.setLayoutParams(layoutParams);
            int bgColor = card.getBgColor();
            this.picView.setDefaultBgResource(2131559391);
            // The picture takes priority; the background color is used only when there is no
            // picture URL and the color is valid. Without a URL, a picture that an earlier card
            // loaded into this view is cleared.
            if (!TextUtils.isEmpty(card.getPicUrl())) {
                this.picView.startLoad(card.getPicUrl(), 17, false);
            } else if (!ColorUtils.isInvalidColor(bgColor)) {
                this.picView.setImageDrawable(null);
                this.picView.setBackgroundColor(bgColor);
            } else {
                this.picView.setImageDrawable(null);
                this.picView.setDefaultBgResource(2131559391);
            }
            // The button height is the card height minus a dimension scaled by ratio. For example,
            // a height of 200 with a 20 px dimension at ratio 2.0 gives 200 - 40 = 160.
            int dimension = (int) (ratio * TbadkCoreApplication.getInst().getResources().getDimension(2131296567));
            int buttonHeight = layoutParams.height - dimension;
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) this.button.getLayoutParams();
            // Only the height is changed; the width stays whatever the inflated layout gave the
            // button.
            buttonParams.height = buttonHeight;
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.button.setText(card.getText());
            // The text size is a fixed resource pixel size and is not scaled by the ratio.
            this.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(2131296508));
            int textColor = card.getTextColor();
            // An invalid text color leaves whatever color the button already had, which may come
            // from an earlier bind.
            if (!ColorUtils.isInvalidColor(textColor)) {
                this.button.setTextColor(textColor);
            }
            // A new listener is set on every bind and captures this card, so a click always acts
            // on the card bound most recently.
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ButtonCardView.this.setDialog(card);
                    // The click is reported once the dialog is shown, regardless of what the user
                    // then chooses.
                    RecAppManager.getInstance().getStatReporter().reportClick(card.getsExtras(), ButtonCardView.this.mFrom);
                }
            });
            this.style = card.getStyle();
            int buttonColor = card.getButtonColor();
            switch (this.style) {
                case 1:
                    // Outlined button: transparent fill with a colored stroke
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    // Without a valid color no stroke is drawn, and with the transparent fill the
                    // button has no visible background.
                    if (!ColorUtils.isInvalidColor(buttonColor)) {
                        gradientDrawable.setStroke(TbadkCoreApplication.getInst().getResources().getDimensionPixelSize(2131296377), buttonColor);
                    }
                    gradientDrawable.setColor(Color.TRANSPARENT);
                    this.button.setBackgroundDrawable(gradientDrawable);
                    break;
                case 2:
                    // Filled style: a valid color fills the whole button; an invalid one falls
                    // back to transparent, like the default branch.
                    if (!ColorUtils.isInvalidColor(buttonColor)) {
                        this.button.setBackgroundColor(buttonColor);
                        break;
                    } else {
                        this.button.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                default:
                    this.button.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
            // Report the show only once per card
            if (!LegoListFragment.loadedIds.contains(card.toString())) {
                LegoListFragment.loadedIds.add(card.toString());
                RecAppManager.getInstance().getStatReporter().reportShow(card.getShowExtra(), this.mFrom);
            }
        }
    }

    /**
     * Builds and shows a two-button dialog asking whether to call the card's phone number. Only
     * the positive choice opens the card's button scheme. Each choice is reported as "yes" or "no"
     * before the dialog closes.
     */
    private void setDialog(final ButtonCard card) {
        CommonDialog dialog = new CommonDialog(this.mContext.getPageActivity());
        dialog.setMessage("是否拨打电话:" + card.getPhoneNumber());
        dialog.setPositiveButton(2131231260, new CommonDialog.OnButtonClickListener() {
            public void onClick(CommonDialog clickedDialog) {
                SchemeHandler.openScheme(ButtonCardView.this.mContext, card.getBtnScheme());
                RecAppManager.getInstance().getStatReporter().reportDialogChoice(ButtonCardView.this.mFrom, "yes", card.getsExtras());
                clickedDialog.dismiss();
            }
        });
        dialog.setNegativeButton(2131231268, new CommonDialog.OnButtonClickListener() {
            public void onClick(CommonDialog clickedDialog) {
                RecAppManager.getInstance().getStatReporter().reportDialogChoice(ButtonCardView.this.mFrom, "no", card.getsExtras());
                clickedDialog.dismiss();
            }
        });
        dialog.create(this.mContext).show();
    }

    /**
     * Does nothing until createView has set picView.
     */
    public void setBackgroundAlpha(float alpha) {
        if (this.picView != null) {
            this.picView.setAlpha(alpha);
        }
    }

    /**
     * Makes the picture visible and fully opaque again, undoing any alpha from an earlier
     * setBackgroundAlpha call.
     */
    public void reset() {
        if (this.picView != null) {
            this.picView.setVisibility(View.VISIBLE);
            this.picView.setAlpha(1);
        }
    }
}
