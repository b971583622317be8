/*
 * Shows a titled list card with up to five fixed item rows, each with a title, subtitle, extra
 * text and an optional arrow. createView collects the five rows and five dividers into parallel
 * lists. bindCard fills the rows from the card's items by index, hides the unused rows, and wires
 * each row that has a scheme to send a stat and open that scheme on click. applyTheme then colors
 * the title, background, divider and border from the card's day and night colors, with skin
 * resources as fallback. onChangeSkinType reapplies these colors after a theme switch.
 */
package com.baidu.tieba.lego.card.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.UtilHelper;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tieba.card.CardClickRecorder;
import com.baidu.tieba.lego.LegoStat;
import com.baidu.tieba.lego.LegoStatHelper;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.FocusListCard;
import com.baidu.tieba.tbadkCore.SchemeHandler;

import java.util.ArrayList;
import java.util.List;

public class FocusListCardView extends BaseCardView<FocusListCard> {
    /**
     * Index i in this list and in itemLayouts refer to the same row, and both lists need five
     * entries because bindCard indexes up to 4.
     */
    List<View> itemDividers;
    List<LinearLayout> itemLayouts;
    LinearLayout itemContainer;
    TextView title;
    View bgView;
    View dividerView;
    View borderView;
    View rootView;

    public void bindData(BaseLegoCardInfo data) {
        bindCard((FocusListCard) data);
    }

    public FocusListCardView(TbPageContext tbPageContext) {
        super(tbPageContext);
    }

    protected View createView() {
        this.rootView = LayoutInflater.from(getContext()).inflate(2130903325, null);
        this.title = (TextView) findChildView(this.rootView, 2131691035);
        this.bgView = findChildView(this.rootView, 2131691036);
        this.dividerView = findChildView(this.rootView, 2131691047);
        this.borderView = findChildView(this.rootView, 2131691048);
        this.itemContainer = (LinearLayout) findChildView(this.rootView, 2131690114);
        // Rows are added in a fixed order, so a list index equals the item index bindCard uses and
        // the obj_locate value minus one.
        this.itemLayouts = new ArrayList<>();
        LinearLayout item0 = (LinearLayout) findChildView(this.itemContainer, 2131691037);
        this.itemLayouts.add(item0);
        LinearLayout item1 = (LinearLayout) findChildView(this.itemContainer, 2131691039);
        this.itemLayouts.add(item1);
        LinearLayout item2 = (LinearLayout) findChildView(this.itemContainer, 2131691041);
        this.itemLayouts.add(item2);
        LinearLayout item3 = (LinearLayout) findChildView(this.itemContainer, 2131691043);
        this.itemLayouts.add(item3);
        LinearLayout item4 = (LinearLayout) findChildView(this.itemContainer, 2131691045);
        this.itemLayouts.add(item4);
        this.itemDividers = new ArrayList<>();
        View divider0 = findChildView(this.itemContainer, 2131691038);
        this.itemDividers.add(divider0);
        View divider1 = findChildView(this.itemContainer, 2131691040);
        this.itemDividers.add(divider1);
        View divider2 = findChildView(this.itemContainer, 2131691042);
        this.itemDividers.add(divider2);
        View divider3 = findChildView(this.itemContainer, 2131691044);
        this.itemDividers.add(divider3);
        View divider4 = findChildView(this.itemContainer, 2131691046);
        this.itemDividers.add(divider4);
        return this.rootView;
    }

    /**
     * A null card uses only skin resources; otherwise each of the four chrome views takes the
     * card's day or night background color with the same fallback resource. The item container and
     * every row always get skin backgrounds.
     */
    private void applyTheme(FocusListCard card) {
        if (card == null) {
            SkinManager.setBackgroundColor(this.title, 2131559103);
            SkinManager.setBackgroundColor(this.bgView, 2131559103);
            SkinManager.setBackgroundColor(this.dividerView, 2131559103);
            SkinManager.setBackgroundColor(this.borderView, 2131559103);
        } else {
            int lineBgColor = card.getBgColor();
            int lineBgColorNight = card.getBgColorNight();
            applyBackgroundColor(this.title, lineBgColor, lineBgColorNight, 2131559103);
            applyBackgroundColor(this.bgView, lineBgColor, lineBgColorNight, 2131559103);
            applyBackgroundColor(this.dividerView, lineBgColor, lineBgColorNight, 2131559103);
            applyBackgroundColor(this.borderView, lineBgColor, lineBgColorNight, 2131559103);
        }
        if (card == null) {
            SkinManager.setViewTextColor(this.title, 2131558967);
        } else {
            applyTextColor(this.title, card.getTitleColor(), card.getTitleColorNight(), 2131558967);
        }
        SkinManager.setBackgroundColor(this.itemContainer, 2131558931);
        // The guard skips the rows when the list has not been built yet.
        if (this.itemLayouts != null && this.itemLayouts.size() > 0) {
            for (int i = 0; i < this.itemLayouts.size(); i++) {
                SkinManager.setBackgroundResource(this.itemLayouts.get(i), 2130837601);
            }
        }
    }

    /**
     * Does nothing when either argument is null; the fallback resource is the same one used for
     * the card backgrounds in applyTheme.
     */
    private void applySubtitleColor(TextView textview, FocusListCard.FocusItem item) {
        if (textview != null && item != null) {
            applyTextColor(textview, item.subtitleColor, item.subtitleColorNight, 2131559103);
        }
    }

    /**
     * The generic theme is applied to the whole tree first, so the card-specific colors that
     * follow override it; a null card keeps the generic theme only.
     */
    @Override
    protected void onChangeSkinType(FocusListCard focusListCard, int skinType) {
        com.baidu.tbadk.theme.ThemeHelper.applyTheme(this.mContext, getRootView());
        if (focusListCard != null) {
            applyTheme(focusListCard);
        }
    }

    /**
     * Title and extra text always use skin colors; only the subtitle can take the item's own day
     * and night colors.
     */
    private void applyItemColors(TextView titleView, TextView subtitleView, TextView extraView, FocusListCard.FocusItem item) {
        SkinManager.setViewTextColor(titleView, 2131558986);
        applySubtitleColor(subtitleView, item);
        SkinManager.setViewTextColor(extraView, 2131558997);
    }

    public void bindCard(final FocusListCard card) {
        // With a null or empty item list the rows keep their earlier content and visibility, and
        // only the theme is reapplied.
        if (card.getFocusItemList() != null && card.getFocusItemList().size() > 0) {
            this.title.setText(card.getCardTitle());
            int itemSize = card.getFocusItemList().size();
            // At most five item rows exist in the layout
            for (int i = 0; i < itemSize && i < 5; i++) {
                this.itemLayouts.get(i).setVisibility(View.VISIBLE);
                // A divider shows only between rows, so the last bound row and row 4 hide theirs;
                // for example, 3 items show dividers 0 and 1 and hide divider 2.
                if (i < itemSize - 1 && i < 4) {
                    this.itemDividers.get(i).setVisibility(View.VISIBLE);
                    SkinManager.setBackgroundColor(this.itemDividers.get(i), 2131558922);
                } else {
                    this.itemDividers.get(i).setVisibility(View.GONE);
                }
                // Child views are looked up by id on every bind instead of being cached.
                TextView title = (TextView) findChildView(this.itemLayouts.get(i), 2131691049);
                TextView subTitle = (TextView) findChildView(this.itemLayouts.get(i), 2131691050);
                TextView extraText = (TextView) findChildView(this.itemLayouts.get(i), 2131689717);
                ImageView arrow = (ImageView) findChildView(this.itemLayouts.get(i), 2131691051);
                applyItemColors(title, subTitle, extraText, card.getFocusItemList().get(i));
                title.setText(card.getFocusItemList().get(i).title);
                subTitle.setText(card.getFocusItemList().get(i).subtitle);
                extraText.setText(card.getFocusItemList().get(i).extra);
                // With a scheme, the extra text's margins are cleared and the arrow shown. Without
                // one, the arrow is hidden, the text gets a right margin from a dimension
                // resource, and the row's listener is removed, so a reused row does not open an
                // earlier item's scheme.
                if (!TextUtils.isEmpty(card.getFocusItemList().get(i).scheme)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraText.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    extraText.setLayoutParams(params);
                    arrow.setVisibility(View.VISIBLE);
                    SkinManager.setImageResource(arrow, 2130839417);
                    // The loop index is copied for the listener, which rereads the card's item
                    // list by that index when the click happens.
                    final int index = i;
                    this.itemLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at click time because the listener reads the current
                            // list, not a captured item.
                            if (!TextUtils.isEmpty(card.getFocusItemList().get(index).scheme)) {
                                CardClickRecorder.getInstance().setClicked(true);
                                LegoStat statItem = LegoStatHelper.createStat(card);
                                // obj_locate is one-based, so the first row reports 1.
                                statItem.putInt("obj_locate", index + 1);
                                statItem.putString("obj_url", card.getFocusItemList().get(index).scheme);
                                statItem.putValue("obj_id", card.getFocusItemList().get(index).objId);
                                statItem.send(card);
                                SchemeHandler.openScheme(FocusListCardView.this.mContext, card.getFocusItemList().get(index).scheme);
                            }
                        }
                    });
                } else {
                    arrow.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraText.getLayoutParams();
                    params.setMargins(0, 0, UtilHelper.getDimens(getContext(), 2131296311), 0);
                    extraText.setLayoutParams(params);
                    this.itemLayouts.get(i).setOnClickListener(null);
                }
            }
            // Hides the rows past the item count and their dividers. For example, 2 items hide
            // rows 2 to 4; with five or more items nothing is hidden.
            int row = card.getFocusItemList().size();
            while (row < 5) {
                this.itemLayouts.get(row).setVisibility(View.GONE);
                this.itemDividers.get(row).setVisibility(View.GONE);
                row++;
            }
        }
        // Runs on every bind, including an empty list, so colors always follow the current card.
        applyTheme(card);
    }
}
