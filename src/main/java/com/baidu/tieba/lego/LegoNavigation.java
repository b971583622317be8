/*
 * Builds the lego page's title bar in code on the activity's navigation bar: a 48 dp back button,
 * a title view that takes the remaining width, and a row of action buttons. The page sets title,
 * tip and actions through LegoPageCallback; setTitle clears any tip click, and setActions rebuilds
 * the buttons on each call. Tapping a tip or an action opens its scheme through SchemeHandler.
 */
package com.baidu.tieba.lego;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.view.NavigationBar;
import com.baidu.tieba.R;
import com.baidu.tieba.lego.activity.LegoListActivity;
import com.baidu.tieba.lego.data.LegoAction;
import com.baidu.tieba.lego.data.LegoTabItem;
import com.baidu.tieba.tbadkCore.SchemeHandler;

import java.util.List;

/**
 * The lego page's title bar: a back button that leaves the page, the title (or main and sub
 * titles, or a tip that opens its link) and a button for each page action.
 */
public class LegoNavigation implements LegoPageCallback {
    public final NavigationBar mNavigationBar;
    public final View backButton;
    private final LegoListActivity activity;
    private final TextView titleView;
    private final LinearLayout actionLayout;

    public LegoNavigation(LegoListActivity activity) {
        this.activity = activity;
        this.mNavigationBar = (NavigationBar) activity.findViewById(R.id.navigation_bar);
        // 48 dp in pixels: on a 3.0-density screen this is 144 px, used for both width and height.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ImageView back = new ImageView(activity);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setImageResource(R.drawable.lego_back);
        back.setOnClickListener(activity.backClickListener);
        this.backButton = back;
        this.mNavigationBar.addView(back, size, size);
        this.titleView = new TextView(activity);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.titleView.setMaxLines(2);
        SkinManager.setViewTextColor(this.titleView, R.color.lego_text_main);
        // Zero width with weight 1 lets the title fill the space between the back button and the
        // actions.
        this.mNavigationBar.addView(this.titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        this.actionLayout = new LinearLayout(activity);
        this.mNavigationBar.addView(this.actionLayout);
        SkinManager.setBackgroundColor(this.mNavigationBar, R.color.lego_header_bg);
    }

    public void hide() {
        this.mNavigationBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String title) {
        this.titleView.setText(title);
        // Removes a tip's link, so a plain title isn't clickable.
        this.titleView.setOnClickListener(null);
    }

    @Override
    public void setTitles(String mainTitle, String subTitle) {
        // The titles go on two lines, the most the title view shows.
        setTitle(mainTitle + "\n" + subTitle);
    }

    /** The tip shows as the title; a tap opens its link. */
    public void setTip(String text, final String url) {
        this.titleView.setText(text);
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchemeHandler.openScheme(activity.getPageContext(), url);
            }
        });
    }

    /** A tab page's tabs show in its own tab strip, so the bar keeps only its title. */
    public void setTabs(List<LegoTabItem> tabs) {
    }

    @Override
    public void setActions(List<LegoAction> actions) {
        // Clears the old buttons so repeated calls don't stack them.
        this.actionLayout.removeAllViews();
        for (final LegoAction action : actions) {
            // Actions with an empty scheme get no button.
            if (!TextUtils.isEmpty(action.scheme)) {
                ImageView button = new ImageView(this.activity);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setImageResource(R.drawable.lego_action);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onActionClick(action);
                    }
                });
                // Buttons are square at the bar's minimum height; a bar with no minimum height set
                // gives 0, and the button then takes no space.
                int size = this.mNavigationBar.getMinimumHeight();
                this.actionLayout.addView(button, size, size);
            }
        }
    }

    @Override
    public void onActionClick(LegoAction action) {
        SchemeHandler.openScheme(this.activity.getPageContext(), action.scheme);
    }
}
