/*
 * Shows a horizontally scrolling rank list under an optional title, with either a "more" button or
 * an arrow at the side. bindCard toggles the left line and separator and passes display settings
 * and items to HorizontalScrollListView. It makes the whole card clickable when there is a scheme
 * and picks the side control. bindCard and onChangeSkinType both color the more button from the
 * card's MoreInfo day and night colors. onChangeSkinType also restyles the card's frame and passes
 * the skin type to the list.
 */
package com.baidu.tieba.lego.card.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tieba.lego.LegoStatHelper;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.HorRankCard;
import com.baidu.tieba.lego.card.model.MoreInfo;
import com.baidu.tieba.lego.view.HorizontalScrollListView;
import com.baidu.tieba.lego.view.MoreButton;
import com.baidu.tieba.tbadkCore.SchemeHandler;

import java.util.List;

@SuppressLint({"ViewConstructor"})
public class HorRankCardView extends BaseCardView<HorRankCard> {
    private HorizontalScrollListView listView;
    private RelativeLayout containerLayout;
    private View leftLine;
    private ImageView sepView;
    private LinearLayout rootLayout;
    private TextView title;
    private MoreButton moreButton;
    private ImageView arrowIcon;

    public void bindData(BaseLegoCardInfo data) {
        bindCard((HorRankCard) data);
    }

    public HorRankCardView(TbPageContext tbPageContext) {
        super(tbPageContext);
    }

    protected View createView() {
        this.rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(2130903350, null, false);
        this.listView = (HorizontalScrollListView) findChildView(this.rootLayout, 2131691194);
        this.containerLayout = (RelativeLayout) findChildView(this.rootLayout, 2131691191);
        this.leftLine = findChildView(this.rootLayout, 2131689716);
        this.title = (TextView) findChildView(this.rootLayout, 2131691192);
        this.moreButton = (MoreButton) findChildView(this.rootLayout, 2131691193);
        this.arrowIcon = (ImageView) findChildView(this.rootLayout, 2131691051);
        this.sepView = (ImageView) findChildView(this.rootLayout, 2131689494);
        return this.rootLayout;
    }

    @Override
    protected void onChangeSkinType(HorRankCard horRankCard, int skinType) {
        com.baidu.tbadk.theme.ThemeHelper.applyTheme(this.mContext, getRootView());
        SkinManager.setBackgroundColor(this.leftLine, 2131559103);
        SkinManager.setBackgroundColor(this.sepView, 2131558931);
        SkinManager.setImageResource(this.sepView, 2131558926);
        SkinManager.setBackgroundColor(this.rootLayout, 2131558931);
        SkinManager.setBackgroundResource(this.containerLayout, 2130837601);
        this.listView.setSkinType(this.mSkinType);
        // The more-button color is reapplied after the skin pass so the card's own colors override
        // the theme; horRankCard is dereferenced here, so it must not be null.
        setMoreColor(horRankCard.getRightText());
    }

    public void bindCard(final HorRankCard card) {
        List<HorRankCard.RankItem> rankInfoList = card.getRankInfoList();
        this.leftLine.setVisibility(card.isShowLeft() ? View.VISIBLE : View.GONE);
        this.sepView.setVisibility(card.isShowSep() ? View.VISIBLE : View.GONE);
        // An absent or empty list hides only the list view; title, click handling and side
        // controls are still bound.
        if (rankInfoList == null || rankInfoList.size() == 0) {
            this.listView.setVisibility(View.GONE);
        } else {
            // Pic type 1 requests round images; any other value turns rounding off.
            this.listView.setRound(card.getPicType() == 1);
            this.listView.setDisplayNum(card.getDisplayNum());
            this.listView.setRatio(card.getRatio());
            this.listView.setVisibility(View.VISIBLE);
            this.listView.setHorizontalScrollBarEnabled(card.isScrollEnabled());
            this.listView.setData(rankInfoList, this.mContext);
        }
        if (!TextUtils.isEmpty(card.getCardTitle())) {
            this.title.setVisibility(View.VISIBLE);
            applyTextColor(this.title, card.getTitleColor(), card.getTitleColorNight(), 2131558986);
            this.title.setText(card.getCardTitle());
        } else {
            this.title.setVisibility(View.GONE);
        }
        setMoreColor(card.getRightText());
        // With a scheme, the root gets a background resource and a click listener. Without one it
        // gets a plain color and the listener is cleared, so a reused view does not keep an
        // earlier card's action.
        if (!TextUtils.isEmpty(card.getScheme())) {
            SkinManager.setBackgroundResource(this.rootLayout, 2130837601);
            this.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(card.getScheme())) {
                        // Sends a stat with the scheme and this card's position before opening the
                        // scheme.
                        LegoStatHelper.createStat(card).putString("obj_url", card.getScheme()).putInt("obj_locate", HorRankCardView.this.getStatPosition()).send(card);
                        SchemeHandler.openScheme(HorRankCardView.this.mContext, card.getScheme());
                    }
                }
            });
        } else {
            SkinManager.setBackgroundColor(this.rootLayout, 2131558931);
            this.rootLayout.setOnClickListener(null);
        }
        // A "more" button replaces the arrow when the card provides one
        MoreInfo more = card.getRightText();
        // getRightText is used without a null check, so the card must supply a MoreInfo;
        // MoreInfo.fromJson always returns one.
        if (more.isValid()) {
            this.arrowIcon.setVisibility(View.GONE);
            this.moreButton.setVisibility(View.VISIBLE);
            this.moreButton.setData(more, this.mContext);
            return;
        }
        this.moreButton.setVisibility(View.GONE);
        // Without a valid more entry, the arrow marks a clickable card; a card with neither shows
        // no side control.
        if (!TextUtils.isEmpty(card.getScheme())) {
            this.arrowIcon.setVisibility(View.VISIBLE);
            SkinManager.setImageResource(this.arrowIcon, 2130839417);
            return;
        }
        this.arrowIcon.setVisibility(View.GONE);
    }

    // A null info falls back to the skin text color; otherwise the card's day and night colors are
    // used, with that same resource as the fallback.
    private void setMoreColor(MoreInfo info) {
        if (info == null) {
            SkinManager.setViewTextColor(this.moreButton, 2131559044);
        } else {
            applyTextColor(this.moreButton, info.getMoreColor(), info.getMoreColorNight(), 2131559044);
        }
    }
}
