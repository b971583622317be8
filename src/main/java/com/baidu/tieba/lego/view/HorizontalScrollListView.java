/*
 * Shows a horizontally scrolling row of ranked items, each with an image, title, subtitle and an
 * optional action button. initView puts one horizontal LinearLayout inside the scroll view, and
 * setData keeps that layout's children in step with the data list by trimming, reusing or
 * inflating item views before bindItem fills each one. Item size comes from resource dimensions,
 * then from setDisplayNum and setRatio. setRound changes the gap between items that setDisplayNum
 * reads, so the usual call order is setRound, setDisplayNum, setRatio and then setData. Skin
 * changes reapply the title text color to every held item.
 */
package com.baidu.tieba.lego.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.UtilHelper;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.LoginHelper;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.util.StringHelper;
import com.baidu.tbadk.core.view.HeadImageView;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tbadk.widget.horizonalScrollListView.MyHorizontalScrollView;
import com.baidu.tieba.card.CardClickRecorder;
import com.baidu.tieba.lego.LegoResources;
import com.baidu.tieba.lego.LegoStatHelper;
import com.baidu.tieba.lego.action.LegoActionManager;
import com.baidu.tieba.lego.card.model.HorRankCard;
import com.baidu.tieba.lego.card.util.ColorUtils;
import com.baidu.tieba.tbadkCore.SchemeHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HorizontalScrollListView extends MyHorizontalScrollView {
    private LinearLayout container;
    /**
     * Picks between two item styles in bindItem: round head images with badge ranks, or square
     * images with a numeric rank label.
     */
    private boolean isRound = false;
    /**
     * Gap between neighbouring items in pixels; it is used both for left margins in
     * applyLeftMargin and in the width formula in setDisplayNum.
     */
    int itemMargin;
    /**
     * Holders for the item views now inside container, kept in the same order so index i of the
     * data binds to holder i.
     */
    private final ArrayList<RankItemHolder> items = new ArrayList<>();
    private TbPageContext pageContext;
    private int height;
    /**
     * Width and height start equal, from the same dimension in initView, so items are square until
     * setDisplayNum or setRatio change them.
     */
    private int width;

    public HorizontalScrollListView(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HorizontalScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.itemMargin = (int) context.getResources().getDimension(2131296397);
        this.width = (int) context.getResources().getDimension(2131296277);
        this.height = (int) context.getResources().getDimension(2131296277);
        // Fading edges and scroll bars are turned off on both axes so nothing is drawn over the
        // items.
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        this.container = new LinearLayout(context);
        // WRAP_CONTENT width lets the row grow past the screen, which is what gives the scroll
        // view something to scroll.
        this.container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.container.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.container);
    }

    /**
     * Changes only the margin used by later calls; items already laid out keep their margins until
     * the next setData.
     */
    public void setRound(boolean newIsRound) {
        this.isRound = newIsRound;
        if (newIsRound) {
            this.itemMargin = (int) getResources().getDimension(2131296397);
        } else {
            this.itemMargin = (int) getResources().getDimension(2131296323);
        }
    }

    /**
     * Sizes items so that displayNum of them fit across the screen width, counting edge padding
     * and the gaps between visible items. For example, with a screen of 1080, padding dimension 30
     * and itemMargin 20, a value of 3.0 gives (1080 - 60 - 2*20) / 3 = 326, and a value of 2.5
     * gives (1080 - 30 - 2*20) / 2.5 = 404.
     */
    public void setDisplayNum(double displayNum) {
        int floorDisplayNum = (int) displayNum;
        int padding;
        // a whole number of items is padded on both sides, a partial one only on the left
        if (Math.abs(displayNum - floorDisplayNum) < 0.01d) {
            displayNum = floorDisplayNum;
            padding = getResources().getDimensionPixelSize(2131296353) * 2;
        } else {
            padding = getResources().getDimensionPixelSize(2131296353);
        }
        // (int)(0.5 + displayNum) rounds to the nearest item count, and one fewer gap than that is
        // subtracted. For example, 2.5 counts 3 items and 2 gaps, while 2.4 counts 2 items and 1
        // gap.
        this.width = (int) ((getResources().getDisplayMetrics().widthPixels - padding - this.itemMargin * (((int) (0.5d + displayNum)) - 1)) / displayNum);
    }

    /**
     * Uses the current width, so it must follow setDisplayNum. It rounds to the nearest pixel: for
     * example, a width of 326 and a ratio of 0.75 give 244.5 + 0.5, which is 245.
     */
    public void setRatio(double ratio) {
        this.height = (int) ((this.width * ratio) + 0.5d);
    }

    public void setData(List<HorRankCard.RankItem> horRankDataList, TbPageContext pageContext) {
        // An empty or null list, or a null page context, leaves the row unchanged.
        if (ListUtils.getCount(horRankDataList) > 0 && pageContext != null) {
            this.pageContext = pageContext;
            int totalCount = ListUtils.getCount(this.items);
            int newCount = ListUtils.getCount(horRankDataList);
            // Surplus holders are always taken from the front of the list. For example, with 5
            // holders and 3 items the first two views are removed, and the remaining three are
            // rebound in place to items 0 to 2.
            if (totalCount > newCount) {
                for (int i = 0; i < totalCount - newCount; i++) {
                    RankItemHolder rankItem = ListUtils.getItem(this.items, 0);
                    if (rankItem != null) {
                        this.container.removeView(rankItem.getView());
                    }
                    this.items.remove(rankItem);
                }
            }
            for (int index = 0; index < newCount; index++) {
                HorRankCard.RankItem item = ListUtils.getItem(horRankDataList, index);
                RankItemHolder holder = ListUtils.getItem(this.items, index);
                if (holder != null) {
                    // newCount + (-1) is the last index, so only the final item gets right-hand
                    // padding.
                    bindItem(holder.getView(), item, index, index == newCount + (-1));
                } else {
                    // New views need pageContext, which has already been stored above.
                    View contentView = createItemView();
                    if (contentView != null) {
                        RankItemHolder newHolder = new RankItemHolder(contentView);
                        this.items.add(newHolder);
                        bindItem(newHolder.getView(), item, index, index == newCount + (-1));
                        // Each view is appended after binding, so container order matches both
                        // items and the data list.
                        this.container.addView(contentView);
                    }
                }
            }
            // Reapplies the stored skin to all holders, including the ones just inflated, so new
            // views match the current skin.
            for (RankItemHolder h : this.items) applySkin(h, this.mSkinType);
        }
    }

    private View createItemView() {
        return View.inflate(this.pageContext.getPageActivity(), 2130903351, null);
    }

    /**
     * The first item is indented by the same edge dimension that setDisplayNum subtracts as
     * padding, and every later item by itemMargin.
     */
    private void applyLeftMargin(RelativeLayout.LayoutParams lp, int index) {
        if (index == 0) {
            lp.leftMargin = getResources().getDimensionPixelSize(2131296353);
        } else {
            lp.leftMargin = this.itemMargin;
        }
    }

    private void bindItem(View view, final HorRankCard.RankItem item, final int index, boolean isLast) {
        // The view's tag is read back as its RankItemHolder; a view without a tag is left unbound.
        if (item != null && view != null && view.getTag() != null) {
            // All items get bottom padding, and the last one also gets right padding so the row
            // ends with a margin once scrolled to the end.
            if (isLast) {
                view.setPadding(0, 0, UtilHelper.getDimens(getContext(), 2131296353), UtilHelper.getDimens(getContext(), 2131296353));
            } else {
                view.setPadding(0, 0, 0, UtilHelper.getDimens(getContext(), 2131296353));
            }
            RankItemHolder holder = (RankItemHolder) view.getTag();
            if (this.isRound) {
                holder.headImage.setIsRound(true);
                holder.rankTextView.setVisibility(View.GONE);
                // In round mode, ranks 1 to 3 show an image badge and higher ranks show a numbered
                // badge, while a rank of zero or less hides both badges.
                if (item.rank <= 0) {
                    holder.rankImage.setVisibility(View.GONE);
                    holder.rankNumberContainer.setVisibility(View.GONE);
                } else {
                    switch (item.rank) {
                        case 1:
                            holder.rankImage.setVisibility(View.VISIBLE);
                            SkinManager.setImageResource(holder.rankImage, 2130839926);
                            holder.rankNumberContainer.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.rankImage.setVisibility(View.VISIBLE);
                            SkinManager.setImageResource(holder.rankImage, 2130839928);
                            holder.rankNumberContainer.setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.rankImage.setVisibility(View.VISIBLE);
                            SkinManager.setImageResource(holder.rankImage, 2130839930);
                            holder.rankNumberContainer.setVisibility(View.GONE);
                            break;
                        default:
                            holder.rankNumberContainer.setVisibility(View.VISIBLE);
                            holder.rankNumberIcon.getDrawable().setColorFilter(SkinManager.getColor(2131558922), PorterDuff.Mode.SRC);
                            holder.rankImage.setVisibility(View.GONE);
                            SkinManager.setViewTextColor(holder.rankNumberText, 2131559011);
                            // The number shown is the item's position plus one, not item.rank. For
                            // example, index 4 shows "5".
                            holder.rankNumberText.setText((index + 1) + "");
                            break;
                    }
                }
            } else {
                holder.headImage.setIsRound(false);
                SkinManager.setViewTextColor(holder.rankTextView, 2131559011);
                holder.rankImage.setVisibility(View.GONE);
                holder.rankNumberContainer.setVisibility(View.GONE);
                // In square mode the rank label shows item.rank itself, and its background comes
                // from the item's own color when that color is valid.
                if (item.rank <= 0) {
                    holder.rankTextView.setVisibility(View.GONE);
                } else {
                    holder.rankTextView.setVisibility(View.VISIBLE);
                    holder.rankTextView.setText(String.valueOf(item.rank));
                    // Skin type 1 selects the bgColorNight field over bgColor.
                    if (TbadkCoreApplication.getInst().getSkinType() == 1) {
                        if (!ColorUtils.isInvalidColor(item.bgColorNight)) {
                            holder.rankTextView.setBackgroundColor(item.bgColorNight);
                        } else {
                            // When the item's color is invalid, the fallback palette index is
                            // clamped to 3. For example, index 7 uses rankBgColors[3].
                            int rankIndex = index > 3 ? 3 : index;
                            SkinManager.setBackgroundColor(holder.rankTextView, LegoResources.rankBgColors[rankIndex]);
                        }
                    } else if (!ColorUtils.isInvalidColor(item.bgColor)) {
                        holder.rankTextView.setBackgroundColor(item.bgColor);
                    } else {
                        int rankIndex = index > 3 ? 3 : index;
                        SkinManager.setBackgroundColor(holder.rankTextView, LegoResources.rankBgColors[rankIndex]);
                    }
                }
                holder.headImage.setRadius(0);
            }
            // A listener is set or cleared on every bind, so a reused view never keeps a click
            // target from an earlier item.
            if (!TextUtils.isEmpty(item.scheme)) {
                holder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(item.scheme)) {
                            // A click first records that the card was clicked, then sends the
                            // item's statistics with its scheme as obj_url, and then opens the
                            // scheme.
                            CardClickRecorder.getInstance().setClicked(true);
                            LegoStatHelper.createStat(item.statistics).putString("obj_url", item.scheme).send();
                            SchemeHandler.openScheme(HorizontalScrollListView.this.pageContext, item.scheme);
                        }
                    }
                });
            } else {
                holder.headImage.setOnClickListener(null);
            }
            // The head image and the content, info and button containers all share width and left
            // margin, so the parts of one item line up in a column.
            RelativeLayout.LayoutParams headImageLp = (RelativeLayout.LayoutParams) holder.headImage.getLayoutParams();
            headImageLp.width = this.width;
            headImageLp.height = this.height;
            applyLeftMargin(headImageLp, index);
            if (this.isRound) {
                // Only round mode pushes the head image down by a top margin; square mode resets
                // it to 0 because the view may be reused.
                headImageLp.topMargin = getResources().getDimensionPixelSize(2131296275);
            } else {
                headImageLp.topMargin = 0;
            }
            holder.headImage.setLayoutParams(headImageLp);
            RelativeLayout.LayoutParams rankTvLp = (RelativeLayout.LayoutParams) holder.rankTextView.getLayoutParams();
            applyLeftMargin(rankTvLp, index);
            holder.rankTextView.setLayoutParams(rankTvLp);
            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) holder.contentContainer.getLayoutParams();
            contentLp.width = this.width;
            applyLeftMargin(contentLp, index);
            holder.contentContainer.setLayoutParams(contentLp);
            RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) holder.infoContainer.getLayoutParams();
            infoLp.width = this.width;
            applyLeftMargin(infoLp, index);
            holder.infoContainer.setLayoutParams(infoLp);
            RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) holder.buttonContainer.getLayoutParams();
            buttonLp.width = this.width;
            applyLeftMargin(buttonLp, index);
            holder.buttonContainer.setLayoutParams(buttonLp);
            // The picture URL is stored as the tag before loading starts.
            holder.headImage.setTag(item.picUrl);
            holder.headImage.startLoad(item.picUrl, 10, false);
            // The corner image's position is derived from the item size. Its left offset is width
            // - E + itemMargin - H, where E is the corner image width and H the horizontal margin,
            // and its top offset is height - E + H. For example, width 326, E 40, itemMargin 20
            // and H 10 give a left offset of 296. For the first item, v1Margin is subtracted in
            // place of H.
            if (!TextUtils.isEmpty(item.cornerImageUrl)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.extraImage.getLayoutParams();
                int extraImageWidth = UtilHelper.getDimens(getContext(), 2131296378);
                int horizontalMargin = UtilHelper.getDimens(getContext(), 2131296455);
                int v1Margin = UtilHelper.getDimens(getContext(), 2131296323);
                int leftMargin = (this.width - extraImageWidth) + this.itemMargin;
                int margin = leftMargin - horizontalMargin;
                if (index == 0) {
                    margin = (margin - v1Margin) + horizontalMargin;
                }
                lp.setMargins(margin, this.height - extraImageWidth + horizontalMargin, 0, 0);
                holder.extraImage.setLayoutParams(lp);
                holder.extraImage.setVisibility(View.VISIBLE);
                holder.extraImage.startLoad(item.cornerImageUrl, 10, false);
            } else {
                holder.extraImage.setVisibility(View.GONE);
            }
            if (item.title != null) {
                holder.titleView.setVisibility(View.VISIBLE);
                // In round mode with a rank, the title's maximum width is reduced by two fixed
                // dimensions to leave room beside it.
                if (this.isRound) {
                    if (item.rank <= 0) {
                        holder.titleView.setMaxWidth(this.width);
                    } else {
                        holder.titleView.setMaxWidth((this.width - getResources().getDimensionPixelSize(2131296345)) - getResources().getDimensionPixelSize(2131296411));
                    }
                } else {
                    holder.titleView.setMaxWidth(this.width);
                }
                holder.titleView.setText(item.title);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.subTitle)) {
                try {
                    // A numeric subtitle is shown through StringHelper.formatCount and lowercased.
                    // Anything that fails to parse, such as plain text, lands in the catch block
                    // and is shown as is.
                    long subCount = Long.parseLong(item.subTitle);
                    holder.mSubtitleTextView.setText(StringHelper.formatCount(subCount).toLowerCase());
                } catch (Exception e) {
                    holder.mSubtitleTextView.setText(item.subTitle);
                }
                SkinManager.setViewTextColor(holder.mSubtitleTextView, 2131559114);
                holder.mSubtitleTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mSubtitleTextView.setVisibility(View.GONE);
            }
            // The action button appears only when postUrl, btnText and btnDone are all non-empty.
            if (!TextUtils.isEmpty(item.postUrl) && !TextUtils.isEmpty(item.btnText) && !TextUtils.isEmpty(item.btnDone)) {
                holder.buttonContainer.setVisibility(View.VISIBLE);
                bindButton(holder.actionButton, item.isDone, item.btnText, item.btnDone);
                holder.actionButton.setTag(item.postUrl);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is posted only if LoginHelper.checkLogin returns true for
                        // this view's context.
                        if (LoginHelper.checkLogin(HorizontalScrollListView.this.getContext())) {
                            LegoActionManager.getInstance().postAction(item, item.postUrl, null, null);
                        }
                    }
                });
                // This early return skips the hide below, which applies to every item that does
                // not qualify for the button.
                return;
            }
            holder.buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Static so that other cards can style buttons the same way. The done state disables the
     * button and strips its background, icon and padding. The other state restores all three and
     * re-enables the button, so one TextView can switch either way across rebinds.
     */
    public static void bindButton(TextView button, boolean isDone, String text, String doneText) {
        if (isDone) {
            button.setEnabled(false);
            SkinManager.setViewTextColor(button, 2131558997, 1);
            button.setText(doneText);
            button.setBackgroundDrawable(null);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            button.setPadding(0, 0, 0, 0);
        } else {
            SkinManager.setViewTextColor(button, 2131559454, 1);
            button.setText(text);
            SkinManager.setBackgroundResource(button, 2130838499);
            button.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getDrawable(2130838501), null, null, null);
            button.setEnabled(true);
            Resources res = TbadkCoreApplication.getInst().getResources();
            button.setPadding(res.getDimensionPixelSize(2131296323), 0, res.getDimensionPixelSize(2131296275), 0);
        }
    }

    /**
     * Starts at 3, so setSkinType with any other value triggers a repaint. setData also applies
     * this stored value to the holders it binds.
     */
    private int mSkinType = 3;

    /**
     * Does nothing when the skin type is unchanged. Otherwise it repaints every non-null holder
     * before storing the new value.
     */
    public void setSkinType(int newSkinType) {
        if (this.mSkinType != newSkinType) {
            Iterator<RankItemHolder> it = this.items.iterator();
            while (it.hasNext()) {
                RankItemHolder item = it.next();
                if (item != null) {
                    applySkin(item, newSkinType);
                }
            }
            this.mSkinType = newSkinType;
        }
    }

    @SuppressLint({"ResourceAsColor"})
    private void applySkin(RankItemHolder holder, int skinType) {
        if (holder != null && holder.getView() != null) {
            SkinManager.setViewTextColor(holder.titleView, 2131558995, 1);
        }
    }

    /**
     * Looks up every subview of one inflated item view by id once, so bindItem can update them
     * without searching again.
     */
    public static class RankItemHolder extends com.baidu.adp.widget.ListView.ItemAdapter.ViewHolder {
        public HeadImageView headImage;
        public LinearLayout infoContainer;
        public TbImageView extraImage = null;
        public TextView titleView = null;
        public LinearLayout contentContainer = null;
        public LinearLayout buttonContainer = null;
        public TextView actionButton = null;
        public FrameLayout rankNumberContainer = null;
        public ImageView rankNumberIcon = null;
        public TextView rankNumberText = null;
        public ImageView rankImage = null;
        public TextView mSubtitleTextView = null;
        public TextView rankTextView = null;

        public RankItemHolder(View view) {
            super(view);
            this.infoContainer = null;
            this.headImage = null;
            this.contentContainer = (LinearLayout) view.findViewById(2131691196);
            this.rankNumberContainer = (FrameLayout) view.findViewById(2131691198);
            this.rankNumberIcon = (ImageView) view.findViewById(2131691199);
            this.rankImage = (ImageView) view.findViewById(2131691197);
            this.rankNumberText = (TextView) view.findViewById(2131691200);
            this.headImage = (HeadImageView) view.findViewById(2131690689);
            // Animated GIF icon support is switched off for the head image.
            this.headImage.setGifIconSupport(false);
            this.extraImage = (TbImageView) view.findViewById(2131690093);
            this.titleView = (TextView) view.findViewById(2131691201);
            this.infoContainer = (LinearLayout) view.findViewById(2131691202);
            this.mSubtitleTextView = (TextView) view.findViewById(2131691050);
            this.rankTextView = (TextView) view.findViewById(2131691195);
            this.buttonContainer = (LinearLayout) view.findViewById(2131691203);
            this.actionButton = (TextView) view.findViewById(2131691204);
        }
    }
}
