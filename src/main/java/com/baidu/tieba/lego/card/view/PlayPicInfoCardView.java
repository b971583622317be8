/*
 * Shows a lego card as an auto-scrolling image banner with per-image descriptions, a page
 * indicator, an optional bottom info strip and an optional watermark. createView inflates the
 * layout once and caches its child views. Each bind goes through bindData to setCardData, which
 * sizes the banner, builds one banner item per image and uses getDescOnPic to decide where
 * descriptions appear. The listeners that setCardData installs capture the card being bound, so
 * page changes and clicks read that card's image list. onChangeSkinType reapplies skin colors and
 * resets the picture description to its default color.
 */
package com.baidu.tieba.lego.card.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.UtilHelper;
import com.baidu.adp.widget.IndicatorView;
import com.baidu.adp.widget.SwipeBackLayout;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.LoginHelper;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.view.viewpager.BdBaseViewPagerAdapter;
import com.baidu.tbadk.theme.ThemeHelper;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.card.CardClickRecorder;
import com.baidu.tieba.lego.LegoStatHelper;
import com.baidu.tieba.lego.card.LinkIconHelper;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.CardLinkItem;
import com.baidu.tieba.lego.card.model.PlayPicInfoCard;
import com.baidu.tieba.lego.view.BannerAdapter;
import com.baidu.tieba.lego.view.BannerFlowView;
import com.baidu.tieba.lego.view.CommonImageButton;
import com.baidu.tieba.tbadkCore.SchemeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is set in createView, and setCardData uses them without null checks, so
 * createView must run before any bind.
 */
@SuppressLint({"ViewConstructor"})
public class PlayPicInfoCardView extends BaseCardView<PlayPicInfoCard> {
    // Root of the inflated layout; onChangeSkinType also sets its background.
    private View contentView;
    public BannerFlowView bannerFlowView;
    private LinearLayout descLayout;
    // Shows the description below the banner when descriptions are not drawn on the picture.
    private TextView descText;
    // Shows the description over the picture; it is only made visible when getDescOnPic is 1.
    private TextView picDescText;
    // Driven by banner paging callbacks only when descriptions are not drawn on the picture.
    IndicatorView indicatorView;
    private TextView topTitleText;
    private RelativeLayout bottomInfoLayout;
    private TextView forumNameText;
    private TbImageView bottomImage;
    private TextView bottomText;
    private CommonImageButton bottomButton;
    private TbImageView watermarkImage;

    // Casts without checking, so any card type other than PlayPicInfoCard throws
    // ClassCastException here.
    public void bindData(BaseLegoCardInfo data) {
        setCardData((PlayPicInfoCard) data);
    }

    public PlayPicInfoCardView(TbPageContext tbPageContext) {
        super(tbPageContext);
    }

    // A null image falls back to the skin default color; otherwise the image's day and night
    // colors go to applyTextColor with that same default resource.
    private void setPicDescription(PlayPicInfoCard.ImageRes imageRes) {
        if (imageRes == null) {
            SkinManager.setViewTextColor(this.picDescText, 2131558967);
        } else {
            applyTextColor(this.picDescText, imageRes.descColor, imageRes.descColorNight, 2131558967);
        }
    }

    @Override
    protected View createView() {
        this.contentView = LayoutInflater.from(this.mContext.getPageActivity()).inflate(2130903365, null);
        this.bannerFlowView = (BannerFlowView) findChildView(this.contentView, R.id.card_play_pic_banner_view_id);
        // The banner only gets a swipe controller when the original page implements
        // SwipeControlInterface; other pages leave it unset.
        if (this.mContext.getOrignalPage() instanceof SwipeBackLayout.SwipeControlInterface) {
            this.bannerFlowView.setSwipeControlInterface((SwipeBackLayout.SwipeControlInterface) this.mContext.getOrignalPage());
        }
        this.bannerFlowView.setDisableParentEvent(false);
        this.bannerFlowView.setMaxScrollCountLimit(100);
        this.watermarkImage = (TbImageView) findChildView(this.contentView, R.id.water_mark);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.bannerFlowView.getLayoutParams();
        // Default height is half the screen width, rounded to the nearest pixel: width 1081 gives
        // 540.5 + 0.5 = 541.
        params.height = (int) ((UtilHelper.getScreenWidth(getContext()) * 0.5f) + 0.5f);
        this.bannerFlowView.setLayoutParams(params);
        this.descText = (TextView) findChildView(this.contentView, R.id.card_desc_text_id);
        this.descLayout = (LinearLayout) findChildView(this.contentView, R.id.card_desc_layout_id);
        this.picDescText = (TextView) findChildView(this.contentView, R.id.card_pic_desc_layout_id);
        this.indicatorView = (IndicatorView) findChildView(this.contentView, R.id.custom_indicator_view_id);
        this.topTitleText = (TextView) findChildView(this.contentView, R.id.card_top_title_text_id);
        // The four bottom views are looked up inside bottomInfoLayout rather than the whole
        // content view.
        this.bottomInfoLayout = (RelativeLayout) findChildView(this.contentView, R.id.view_top_info_layout);
        this.forumNameText = (TextView) findChildView(this.bottomInfoLayout, R.id.view_top_title_text);
        this.bottomImage = (TbImageView) findChildView(this.bottomInfoLayout, R.id.view_bottom_image);
        this.bottomText = (TextView) findChildView(this.bottomInfoLayout, R.id.view_bottom_text);
        this.bottomButton = (CommonImageButton) findChildView(this.bottomInfoLayout, R.id.view_bottom_button);
        return this.contentView;
    }

    @Override
    protected void onChangeSkinType(final PlayPicInfoCard card, int skinType) {
        // Passing null resets the picture description to the default color, so per-image colors
        // come back only on the next page selection or bind.
        ThemeHelper.applyTheme(this.mContext, getRootView());
        SkinManager.setBackgroundResource(this.contentView, 2130837601);
        SkinManager.setViewTextColor(this.topTitleText, 2131558986);
        SkinManager.setViewTextColor(this.descText, 2131558986);
        this.indicatorView.setSelector(SkinManager.getDrawable(2130839059));
        this.indicatorView.setDrawable(SkinManager.getDrawable(2130839057));
        SkinManager.setViewTextColor(this.forumNameText, 2131559011);
        SkinManager.setBackgroundResource(this.forumNameText, 2130841238);
        SkinManager.setViewTextColor(this.bottomText, 2131559003);
        setPicDescription((PlayPicInfoCard.ImageRes) null);
    }

    public void setCardData(final PlayPicInfoCard card) {
        // The top title's line limit comes from the card on every bind.
        this.topTitleText.setMaxLines(card.getMaxLineForToptitle());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.bannerFlowView.getLayoutParams();
        // A positive ratio sets height = ratio × screen width, truncated. The height changes only
        // when it differs from the current one by more than 10 px: ratio 0.5625 at width 1080
        // gives 607, and against a current 540 the gap of 67 applies it. Otherwise the banner
        // returns to half the screen width.
        if (card.getRatio() > 0.0d) {
            int height = (int) (card.getRatio() * UtilHelper.getScreenWidth(getContext()));
            if (Math.abs(height - params.height) > 10) {
                params.height = height;
                this.bannerFlowView.setLayoutParams(params);
            }
        } else {
            params.height = (int) ((UtilHelper.getScreenWidth(getContext()) * 0.5f) + 0.5f);
            this.bannerFlowView.setLayoutParams(params);
        }
        // The second flag is whether the first image has a non-empty description; a null or empty
        // list passes false.
        if (card.getImageResList() != null && card.getImageResList().size() > 0) {
            this.bannerFlowView.setDescOnPic(card.getDescOnPic() == 1, !TextUtils.isEmpty(card.getImageResList().get(0).desc));
        } else {
            this.bannerFlowView.setDescOnPic(card.getDescOnPic() == 1, false);
        }
        // The scroll interval is at least 5000 ms: a duration of 3000 becomes 5000, and 8000 stays
        // 8000.
        if (card.getDuration() >= 5000) {
            this.bannerFlowView.setAutoScrollIntervalTime(card.getDuration());
        } else {
            this.bannerFlowView.setAutoScrollIntervalTime(5000L);
        }
        List<com.baidu.adp.widget.ListView.ListItemData> data = buildBannerItems(card);
        this.bannerFlowView.setData(data);
        // Descriptions go outside the picture. With several images, the description's width leaves
        // room for one dimension per image plus two fixed dimensions: with dimensions a and b and
        // 3 images, the width is screen − a − b − 3a.
        if (card.getDescOnPic() != 1) {
            this.picDescText.setVisibility(View.GONE);
            if (card.getImageResList() != null && card.getImageResList().size() > 1) {
                this.descText.setMaxWidth(((UtilHelper.getScreenWidth(getContext()) - UtilHelper.getDimens(getContext(), 2131296353)) - UtilHelper.getDimens(getContext(), 2131296334)) - (UtilHelper.getDimens(getContext(), 2131296353) * card.getImageResList().size()));
                this.descText.setText(card.getImageResList().get(0).desc);
                this.indicatorView.setVisibility(View.VISIBLE);
                this.indicatorView.setCount(card.getImageResList().size());
                setIndicatorViewPosition(card);
                this.descLayout.setVisibility(View.VISIBLE);
                this.topTitleText.setVisibility(View.GONE);
            } else if (card.getImageResList() != null && card.getImageResList().size() == 1) {
                // With one image and getDescOnPic 2, the description becomes the top title and the
                // description row is hidden. Any other value shows it in the description row with
                // no indicator.
                if (card.getDescOnPic() == 2) {
                    this.topTitleText.setText(card.getImageResList().get(0).desc);
                    this.topTitleText.setVisibility(View.VISIBLE);
                    this.descLayout.setVisibility(View.GONE);
                } else {
                    this.descLayout.setVisibility(View.VISIBLE);
                    this.descText.setMaxWidth(UtilHelper.getScreenWidth(getContext()) - UtilHelper.getDimens(getContext(), 2131296353));
                    this.descText.setText(card.getImageResList().get(0).desc);
                    this.topTitleText.setVisibility(View.GONE);
                    this.indicatorView.setVisibility(View.GONE);
                }
            }
        } else {
            // Descriptions go on the picture. The first image's text and colors are shown at once,
            // and later pages update them through onPageSelected. The title and description row
            // stay hidden in this mode.
            if (card.getImageResList() != null && card.getImageResList().size() > 0) {
                this.picDescText.setVisibility(View.VISIBLE);
                if (card.getImageResList().size() > 1) {
                    this.picDescText.setMaxWidth(((UtilHelper.getScreenWidth(getContext()) - UtilHelper.getDimens(getContext(), 2131296353)) - UtilHelper.getDimens(getContext(), 2131296334)) - (UtilHelper.getDimens(getContext(), 2131296353) * card.getImageResList().size()));
                } else {
                    this.picDescText.setMaxWidth(UtilHelper.getScreenWidth(getContext()) - UtilHelper.getDimens(getContext(), 2131296353));
                }
                this.picDescText.setText(card.getImageResList().get(0).desc);
                setPicDescription(card.getImageResList().get(0));
            } else {
                this.picDescText.setVisibility(View.GONE);
            }
            this.topTitleText.setVisibility(View.GONE);
            this.descLayout.setVisibility(View.GONE);
        }
        // A new item click listener is installed on each bind, so it always refers to the card
        // that was bound last.
        this.bannerFlowView.setOnItemClickListener(new com.baidu.tbadk.core.view.viewpager.ViewPagerCallbacks.OnItemClickListener<com.baidu.tbadk.core.view.viewpager.bannerflow.BannerItem, BannerAdapter.BannerHolder>() {
            @Override
            public void onItemClick(BdBaseViewPagerAdapter.ViewHolder holder, com.baidu.adp.widget.ListView.ListItemData itemData) {
                handleItemClick((BannerAdapter.BannerHolder) holder, (com.baidu.tbadk.core.view.viewpager.bannerflow.BannerItem) itemData);
            }

            public void handleItemClick(BannerAdapter.BannerHolder holder, com.baidu.tbadk.core.view.viewpager.bannerflow.BannerItem item) {
                final PlayPicInfoCard.ImageRes imageRes;
                com.baidu.tieba.lego.LegoStat statistic;
                // A click acts only for items whose data is an ImageRes with a non-empty scheme.
                // Items from buildBannerItems always carry an ImageRes, so the scheme is what
                // decides.
                if ((item.getItemData() instanceof PlayPicInfoCard.ImageRes) && (imageRes = (PlayPicInfoCard.ImageRes) item.getItemData()) != null && !TextUtils.isEmpty(imageRes.scheme)) {
                    // The click is recorded and a stat with the picture id, the scheme and this
                    // card's position is sent before the scheme is opened.
                    CardClickRecorder.getInstance().setClicked(true);
                    statistic = LegoStatHelper.createStat(imageRes.statistics, imageRes.statTab, card.getCardType(), card.getItemId());
                    statistic.putValue("obj_id", imageRes.picId);
                    statistic.putValue("obj_url", imageRes.scheme);
                    statistic.putInt("obj_locate", PlayPicInfoCardView.this.getStatPosition());
                    statistic.send(card);
                    SchemeHandler.openScheme(PlayPicInfoCardView.this.mContext, imageRes.scheme);
                }
            }
        });
        this.bannerFlowView.setOnPageSelected(new BannerFlowView.OnPageSelectedListener() {
            @Override
            public void onPositionChanged(float position) {
                // In on-picture mode the indicator is left alone, so position and count updates
                // only reach it in the other modes.
                if (card.getDescOnPic() != 1) {
                    PlayPicInfoCardView.this.indicatorView.setPosition(position);
                }
            }

            @Override
            public void onCountChanged(int count) {
                if (card.getDescOnPic() != 1) {
                    PlayPicInfoCardView.this.indicatorView.setCount(count);
                }
            }

            @Override
            public void onPageSelected(int pos) {
                List<PlayPicInfoCard.ImageRes> resList = card.getImageResList();
                // A page index outside the image list is ignored, which also covers a null list.
                if (resList != null && resList.size() > pos) {
                    // In on-picture mode, each page shows its own description and colors or hides
                    // the text when it has none. The banner is also told whether the current page
                    // has a description.
                    if (card.getDescOnPic() == 1) {
                        if (!TextUtils.isEmpty(resList.get(pos).desc)) {
                            PlayPicInfoCardView.this.picDescText.setText(resList.get(pos).desc);
                            PlayPicInfoCardView.this.setPicDescription(resList.get(pos));
                            PlayPicInfoCardView.this.picDescText.setVisibility(View.VISIBLE);
                        } else {
                            PlayPicInfoCardView.this.picDescText.setVisibility(View.GONE);
                        }
                        if (PlayPicInfoCardView.this.bannerFlowView != null) {
                            PlayPicInfoCardView.this.bannerFlowView.setDescOnPic(true, !TextUtils.isEmpty(resList.get(pos).desc));
                            return;
                        }
                        return;
                    }
                    // In the other modes the on-picture text stays hidden and the description row
                    // appears only for pages that have text.
                    PlayPicInfoCardView.this.picDescText.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(resList.get(pos).desc)) {
                        PlayPicInfoCardView.this.descText.setText(resList.get(pos).desc);
                        PlayPicInfoCardView.this.descLayout.setVisibility(View.VISIBLE);
                    } else {
                        PlayPicInfoCardView.this.descLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Only single-image cards make the whole card clickable. Other cards clear the listener so
        // a view rebound from a single-image card does not keep the old one.
        if (card.getImageResList() != null && card.getImageResList().size() == 1) {
            setCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, and the first image's scheme is opened
                    // without an emptiness check.
                    if (card.getImageResList().get(0) != null) {
                        SchemeHandler.openScheme(PlayPicInfoCardView.this.mContext, card.getImageResList().get(0).scheme);
                        CardClickRecorder.getInstance().setClicked(true);
                    }
                }
            });
        } else {
            setCardOnClickListener(null);
        }
        setBottomInfo(card);
        setWaterMark(card);
        // The same getShowDot value is also passed to the banner's own indicator positioning.
        this.bannerFlowView.setIndicatorViewPosition(card.getShowDot());
    }

    // Maps getShowDot to the indicator: 0 hides it, 1 puts it at the bottom right, 2 at the bottom
    // center, and any other value hides it. The cast requires the indicator's parent to be a
    // LinearLayout.
    private void setIndicatorViewPosition(PlayPicInfoCard card) {
        switch (card.getShowDot()) {
            case 0:
                this.indicatorView.setVisibility(View.GONE);
                return;
            case 1:
                LinearLayout.LayoutParams imgpara = (LinearLayout.LayoutParams) this.indicatorView.getLayoutParams();
                imgpara.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                this.indicatorView.setLayoutParams(imgpara);
                this.indicatorView.setVisibility(View.VISIBLE);
                return;
            case 2:
                LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) this.indicatorView.getLayoutParams();
                centerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                this.indicatorView.setLayoutParams(centerParams);
                this.indicatorView.setVisibility(View.VISIBLE);
                return;
            default:
                this.indicatorView.setVisibility(View.GONE);
                return;
        }
    }

    // A card without a watermark hides the image. Otherwise the URL follows night mode and the dp
    // margins are converted to pixels and written into the image's existing layout params before
    // loading.
    private void setWaterMark(PlayPicInfoCard card) {
        PlayPicInfoCard.WaterMark waterMark = card.getWaterMark();
        if (waterMark == null) {
            this.watermarkImage.setVisibility(View.GONE);
            return;
        }
        this.watermarkImage.setVisibility(View.VISIBLE);
        String icon = isNightMode() ? waterMark.picUrlNight : waterMark.picUrl;
        int marginleft = UtilHelper.dip2px(this.mContext.getPageActivity(), waterMark.marginLeft);
        int margintop = UtilHelper.dip2px(this.mContext.getPageActivity(), waterMark.marginTop);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.watermarkImage.getLayoutParams();
        params.setMargins(marginleft, margintop, 0, 0);
        this.watermarkImage.startLoad(icon, 10, false);
    }

    // The strip is shown only for a non-null BottomInfo whose isValid returns true. The forum name
    // is hidden when empty, and tapping it opens forumScheme only when that is non-empty.
    private void setBottomInfo(PlayPicInfoCard card) {
        final PlayPicInfoCard.BottomInfo bottomInfo = card.getBottomInfo();
        if (bottomInfo != null && bottomInfo.isValid()) {
            this.bottomInfoLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bottomInfo.mForumName)) {
                this.forumNameText.setVisibility(View.GONE);
            } else {
                this.forumNameText.setVisibility(View.VISIBLE);
                this.forumNameText.setText(bottomInfo.mForumName);
                this.forumNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(bottomInfo.forumScheme)) {
                            SchemeHandler.openScheme(PlayPicInfoCardView.this.mContext, bottomInfo.forumScheme);
                        }
                    }
                });
            }
            if (bottomInfo.linkItem != null) {
                bindLinkItem(this.bottomText, this.bottomImage, bottomInfo.linkItem);
            }
            // The button's touch area is expanded 20 on each side. A click does nothing until the
            // login check passes; then the action manager handles the button data and the button
            // is rebound with the same data to show its new state.
            if (bottomInfo.buttonData != null) {
                this.bottomButton.setVisibility(View.VISIBLE);
                UtilHelper.expandTouchArea(this.mContext.getPageActivity(), this.bottomButton, 20, 20, 20, 20);
                final com.baidu.tieba.lego.card.model.ButtonData buttonItemData = bottomInfo.buttonData;
                this.bottomButton.bindData(bottomInfo.buttonData);
                this.bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginHelper.checkLogin(PlayPicInfoCardView.this.mContext.getPageActivity())) {
                            CommonImageButton button = (CommonImageButton) v;
                            com.baidu.tieba.lego.action.LegoActionManager.getInstance().handleButtonClick(bottomInfo.buttonData, bottomInfo.buttonData.getActionParam());
                            button.bindData(buttonItemData);
                        }
                    }
                });
            } else {
                this.bottomButton.setVisibility(View.GONE);
            }
        } else {
            this.bottomInfoLayout.setVisibility(View.GONE);
        }
    }

    // When the mode's image URL is present, the image is loaded and the text's compound drawables
    // are cleared. Otherwise the image is hidden and an icon chosen by the link type becomes the
    // text's left drawable.
    private void bindLinkItem(TextView textView, TbImageView imageView, CardLinkItem linkItem) {
        String imageUrl = isNightMode() ? linkItem.urlNight : linkItem.url;
        if (!TextUtils.isEmpty(imageUrl)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            imageView.setVisibility(View.VISIBLE);
            imageView.startLoad(imageUrl, 10, false);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getDrawable(LinkIconHelper.getIconRes(linkItem.type)), null, null, null);
        }
        textView.setText(linkItem.content);
    }

    // Builds one item per image, in list order, and returns an empty list for a null or empty
    // image list. Each entry must be non-null because bindImageRes reads its pic field.
    private List<com.baidu.adp.widget.ListView.ListItemData> buildBannerItems(PlayPicInfoCard card) {
        List<com.baidu.adp.widget.ListView.ListItemData> items = new ArrayList<>();
        if (card.getImageResList() != null && card.getImageResList().size() != 0) {
            int size = card.getImageResList().size();
            for (int i = 0; i < size; i++) {
                PlayPicBannerItem bannerItem = new PlayPicBannerItem();
                bannerItem.bindImageRes(card.getImageResList().get(i));
                items.add(bannerItem);
            }
        }
        return items;
    }

    // Banner item that exposes the image's pic as its URL and the ImageRes itself as item data,
    // which the click handler checks for with instanceof.
    public class PlayPicBannerItem extends com.baidu.tbadk.core.view.viewpager.bannerflow.BannerItem {
        private PlayPicInfoCard.ImageRes imageRes;
        private String url;

        public PlayPicBannerItem() {
        }

        public void bindImageRes(PlayPicInfoCard.ImageRes imageRes) {
            this.url = imageRes.pic;
            this.imageRes = imageRes;
        }

        @Override
        public String getImageUrl() {
            return this.url;
        }

        @Override
        public Object getItemData() {
            return this.imageRes;
        }
    }
}
