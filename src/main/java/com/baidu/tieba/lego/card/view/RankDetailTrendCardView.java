/*
 * Shows one entry of a ranking: a rank badge, a round head image, a title, and on the right either
 * an action button or a trend marker. The constructor caches the screen width and twice a
 * horizontal dimension, which together limit the trend text width. createView inflates the layout
 * and finds its children, and setCardData, reached through bindData, reapplies every part from the
 * card on each bind. onChangeSkinType reapplies the skin background and text colors, including the
 * trend text color.
 */
package com.baidu.tieba.lego.card.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.UtilHelper;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.LoginHelper;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.view.HeadImageView;
import com.baidu.tbadk.theme.ThemeHelper;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.RankDetailTrendCard;

/**
 * View fields are package-private and filled in createView, so setCardData needs createView to
 * have run first.
 */
@SuppressLint({"ViewConstructor"})
public class RankDetailTrendCardView extends BaseCardView<RankDetailTrendCard> {
    TextView actionButton;
    LinearLayout contentLayout;
    HeadImageView headImage;
    TbImageView rankIcon;
    TextView rankText;
    TextView title;
    TbImageView trendImage;
    TextView trendText;
    // Both values are fixed at construction and only used for the trend text's maximum width.
    private final int screenWidth;
    private final int horizontalPadding;

    // Casts without checking, so any other card type throws ClassCastException.
    public void bindData(BaseLegoCardInfo data) {
        setCardData((RankDetailTrendCard) data);
    }

    public RankDetailTrendCardView(TbPageContext tbPageContext) {
        super(tbPageContext);
        this.screenWidth = UtilHelper.getScreenWidth(tbPageContext.getPageActivity());
        this.horizontalPadding = tbPageContext.getResources().getDimensionPixelSize(2131296353) * 2;
    }

    @Override
    protected View createView() {
        this.contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(2130903371, null);
        this.rankIcon = (TbImageView) findChildView(this.contentLayout, R.id.rank_icon);
        this.rankText = (TextView) findChildView(this.contentLayout, R.id.rank_text);
        this.title = (TextView) findChildView(this.contentLayout, R.id.card_title);
        this.trendImage = (TbImageView) findChildView(this.contentLayout, R.id.trend_image);
        this.trendText = (TextView) findChildView(this.contentLayout, R.id.trend_text);
        this.actionButton = (TextView) findChildView(this.contentLayout, R.id.answer_button);
        this.headImage = (HeadImageView) findChildView(this.contentLayout, R.id.head_image);
        this.headImage.setIsRound(true);
        return this.contentLayout;
    }

    @Override
    protected void onChangeSkinType(RankDetailTrendCard card, int skinType) {
        ThemeHelper.applyTheme(this.mContext, getRootView());
        SkinManager.setBackgroundResource(this.contentLayout, 2130837601);
        SkinManager.setViewTextColor(this.rankText, 2131558995);
        SkinManager.setViewTextColor(this.title, 2131558986);
        setTrendTextColor(card);
    }

    public void setCardData(final RankDetailTrendCard card) {
        // Rank 1 gets one top margin resource for the head image and every other rank gets
        // another.
        if (card.getRank() == 1) {
            LinearLayout.LayoutParams imgpara = (LinearLayout.LayoutParams) this.headImage.getLayoutParams();
            imgpara.topMargin = getResources().getDimensionPixelSize(2131296353);
            this.headImage.setLayoutParams(imgpara);
        } else {
            LinearLayout.LayoutParams imgpara = (LinearLayout.LayoutParams) this.headImage.getLayoutParams();
            imgpara.topMargin = getResources().getDimensionPixelSize(2131296334);
            this.headImage.setLayoutParams(imgpara);
        }
        // Badge priority: an icon URL wins; a rank of 0 or less shows nothing; ranks 1 to 3 use
        // bundled icons; higher ranks show the number as text. The drawable is cleared before
        // loading so a recycled view does not show the previous icon.
        if (!TextUtils.isEmpty(card.getIconUrl())) {
            this.rankIcon.setVisibility(View.VISIBLE);
            this.rankIcon.setImageDrawable(null);
            this.rankIcon.startLoad(card.getIconUrl(), 10, false);
            this.rankText.setVisibility(View.GONE);
        } else if (card.getRank() <= 0) {
            this.rankIcon.setVisibility(View.GONE);
            this.rankText.setVisibility(View.GONE);
        } else {
            if (card.getRank() <= 3) {
                this.rankIcon.setVisibility(View.VISIBLE);
                this.rankText.setVisibility(View.GONE);
                switch (card.getRank()) {
                    case 1:
                        SkinManager.setImageResource(this.rankIcon, 2130839918);
                        break;
                    case 2:
                        SkinManager.setImageResource(this.rankIcon, 2130839920);
                        break;
                    case 3:
                        SkinManager.setImageResource(this.rankIcon, 2130839922);
                        break;
                    default:
                        this.rankIcon.setVisibility(View.GONE);
                        SkinManager.setImageResource(this.rankIcon, 2130839918);
                        break;
                }
            } else {
                this.rankIcon.setVisibility(View.GONE);
                this.rankText.setVisibility(View.VISIBLE);
            }
            // Text is set even when the top-three icon hides it, and ranks below 10 are
            // zero-padded: 7 becomes "07" and 12 stays "12".
            if (card.getRank() <= 9) {
                this.rankText.setText("0" + card.getRank());
            } else {
                this.rankText.setText("" + card.getRank());
            }
            SkinManager.setViewTextColor(this.rankText, 2131558995);
        }
        // The button appears only when the post URL, button text and done text are all non-empty,
        // and it hides both trend views. A click posts the card's action only after the login
        // check passes.
        if (!TextUtils.isEmpty(card.getPostUrl()) && !TextUtils.isEmpty(card.getBtnText()) && !TextUtils.isEmpty(card.getBtnDone())) {
            this.actionButton.setVisibility(View.VISIBLE);
            applyButtonState(this.actionButton, card.isDone(), card.getBtnText(), card.getBtnDone());
            this.actionButton.setTag(card.getPostUrl());
            this.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginHelper.checkLogin(RankDetailTrendCardView.this.getContext())) {
                        com.baidu.tieba.lego.action.LegoActionManager.getInstance().postAction(card, card.getPostUrl(), null, null);
                    }
                }
            });
            this.trendImage.setVisibility(View.GONE);
            this.trendText.setVisibility(View.GONE);
        } else {
            this.actionButton.setVisibility(View.GONE);
            // Trend fallback order is a picture URL, then trend text, then a bundled icon for
            // types 1 to 3, and otherwise nothing.
            if (!TextUtils.isEmpty(card.getPicTrendUrl())) {
                this.trendImage.setVisibility(View.VISIBLE);
                this.trendText.setVisibility(View.GONE);
                this.trendImage.setImageDrawable(null);
                this.trendImage.startLoad(card.getPicTrendUrl(), 10, false);
            } else if (!TextUtils.isEmpty(card.getTrendText())) {
                this.trendText.setVisibility(View.VISIBLE);
                this.trendImage.setVisibility(View.GONE);
                this.trendText.setText(card.getTrendText());
                setTrendTextColor(card);
                // Trend text may take half of the screen width minus the padding: a width of 1080
                // and a padding of 60 allow 510 px.
                int maxWidth = (this.screenWidth - this.horizontalPadding) / 2;
                this.trendText.setMaxWidth(maxWidth);
            } else {
                this.trendText.setVisibility(View.GONE);
                switch (card.getPicTrendType()) {
                    case 1:
                        this.trendImage.setVisibility(View.VISIBLE);
                        SkinManager.setImageResource(this.trendImage, 2130839415);
                        break;
                    case 2:
                        this.trendImage.setVisibility(View.VISIBLE);
                        SkinManager.setImageResource(this.trendImage, 2130839413);
                        break;
                    case 3:
                        this.trendImage.setVisibility(View.VISIBLE);
                        SkinManager.setImageResource(this.trendImage, 2130839411);
                        break;
                    default:
                        this.trendImage.setVisibility(View.GONE);
                        break;
                }
            }
        }
        SkinManager.setViewTextColor(this.title, 2131558986);
        this.title.setText(card.getCardTitle());
        // A missing picture URL hides the head image; otherwise the URL is also stored as the
        // view's tag before loading.
        if (TextUtils.isEmpty(card.getPicUrl())) {
            this.headImage.setVisibility(View.GONE);
        } else {
            this.headImage.setVisibility(View.VISIBLE);
            this.headImage.setTag(card.getPicUrl());
            this.headImage.startLoad(card.getPicUrl(), 10, false);
        }
        // A new card-wide click listener is set on each bind and passes the bound card to
        // handleCardClick.
        setCardOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankDetailTrendCardView.this.handleCardClick(card);
            }
        });
    }

    // A null card or empty trend text leaves the color untouched. Otherwise the day and night
    // colors go to applyTextColor with a default resource.
    private void setTrendTextColor(RankDetailTrendCard card) {
        if (card != null && !TextUtils.isEmpty(card.getTrendText())) {
            applyTextColor(this.trendText, card.getTrendColor(), card.getTrendColorNight(), 2131559103);
        }
    }
}
