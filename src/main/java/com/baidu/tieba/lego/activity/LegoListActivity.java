/*
 * Hosts a lego page screen and, from the intent extras, fills it with either a LegoTabFragment
 * (page_type 1, the default) or a LegoListFragment. Both share one LegoNavigation; the list
 * variant also gets the swipe view controller, the top bar and any transition data. onCreate reads
 * and URL-decodes the extras, then passes the immersive flag to the base class before
 * super.onCreate runs. After creation, page info that arrives through dataListener can add a
 * floating button and a bottom card. The lifecycle callbacks forward to the shared VoiceManager
 * and toggle the app's foreground flag, and onPause reports time on screen for landing pages.
 */
package com.baidu.tieba.lego.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.widget.SwipeBackLayout;
import com.baidu.tbadk.core.BaseFragmentActivity;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.data.VoiceData;
import com.baidu.tbadk.core.voice.VoiceManager;
import com.baidu.tbadk.util.ForegroundUtil;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.lego.LegoListHost;
import com.baidu.tieba.lego.card.exception.CardParseException;
import com.baidu.tieba.lego.card.model.ICardInfo;
import com.baidu.tieba.lego.card.view.SwipeViewController;
import com.baidu.tieba.lego.card.view.PlaySwitchController;
import com.baidu.tieba.lego.LegoNavigation;
import com.baidu.tieba.lego.view.LegoBottomView;
import com.baidu.tieba.recapp.RecAppManager;
import com.baidu.tieba.tbadkCore.SchemeHandler;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONObject;

import tbclient.Lego.DataRes;

public class LegoListActivity extends BaseFragmentActivity implements SwipeBackLayout.SwipeControlInterface, VoiceManager.VoiceHost, LegoListHost {
    /**
     * Non-null only when page_type is not 1. Otherwise tabFragment is set instead, so every use of
     * either fragment checks for null or checks pageType first.
     */
    LegoListFragment listFragment;
    LegoTabFragment tabFragment;
    LegoNavigation navigation;
    /**
     * Comes from the "rn" extra and defaults to 30 when that extra is absent.
     */
    int pageSize;
    long pageId = 0;
    int pageType = 1;
    String itemId = "";
    /**
     * Each of these three flags is true only when its int extra equals exactly 1. Missing extras
     * and any other value give false.
     */
    boolean immersive = false;
    boolean hasAnimation = false;
    boolean landingPage = false;
    String params;
    /**
     * URL-decoded in onCreate. Together with hasAnimation it turns on the custom exit transition
     * and the animated close in onBackPressed. It is cleared in onDestroy.
     */
    private String animationInfo;
    private SwipeViewController swipeControl;
    VoiceManager voiceManager;
    private String nextPage;
    private String source;
    private String preLoad;
    /**
     * Set on every resume and read in onPause to compute the duration reported for landing pages.
     */
    private long lastResumeTime;
    /**
     * A fresh weak reference to the application is made on each resume and passed to
     * ForegroundUtil both there and in onStop.
     */
    private WeakReference<Context> appContext = null;
    private boolean resumed = false;
    private LegoBottomView bottomView = null;
    /**
     * Page info arrives either as a DataRes, using its page_info field, or as a raw JSON string.
     * Any other payload leaves pageInfo empty, so the parse throws into the catch and nothing on
     * screen changes.
     */
    private CustomMessageListener dataListener = new CustomMessageListener(2016455) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            String pageInfo = "";
            if (customResponsedMessage != null) {
                if (customResponsedMessage.getData() instanceof DataRes) {
                    pageInfo = ((DataRes) customResponsedMessage.getData()).page_info;
                } else if (customResponsedMessage.getData() instanceof String) {
                    pageInfo = (String) customResponsedMessage.getData();
                }
                try {
                    JSONObject json = new JSONObject(pageInfo);
                    if (json != null) {
                        // The float button is set up before the bottom card, so it stays shown
                        // even if an exception escapes showBottomCard into the catch below.
                        LegoListActivity.this.showFloatButton(json);
                        LegoListActivity.this.showBottomCard(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    TbImageView floatButton;
    RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        Window window = getWindow();
        if (window != null) {
            // The window pans instead of resizing when the keyboard
            // opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        if (getIntent() != null) {
            this.pageType = getIntent().getIntExtra("page_type", 1);
            this.pageId = getIntent().getLongExtra("page_id", 0L);
            // itemId keeps its "" default when the extra is missing, rather than becoming the null
            // that getStringExtra would return.
            if (getIntent().hasExtra("item_id")) {
                this.itemId = getIntent().getStringExtra("item_id");
            }
            this.immersive = getIntent().getIntExtra("is_immersive", 0) == 1;
            this.landingPage = getIntent().getIntExtra("is_landingpage", 0) == 1;
            this.hasAnimation = getIntent().getIntExtra("has_animation", 0) == 1;
            this.pageSize = getIntent().getIntExtra("rn", 30);
            if (getIntent().hasExtra("params")) {
                this.params = getIntent().getStringExtra("params");
            }
            this.nextPage = getIntent().getStringExtra("next_page");
            this.animationInfo = getIntent().getStringExtra("animation_info");
            // Each of these strings is decoded only when non-empty, so a missing extra stays null
            // instead of reaching URLDecoder.
            if (!TextUtils.isEmpty(this.animationInfo)) {
                this.animationInfo = URLDecoder.decode(this.animationInfo);
            }
            if (!TextUtils.isEmpty(this.nextPage)) {
                this.nextPage = URLDecoder.decode(this.nextPage);
            }
            this.preLoad = getIntent().getStringExtra("pre_load");
            if (!TextUtils.isEmpty(this.preLoad)) {
                this.preLoad = URLDecoder.decode(this.preLoad);
            }
            this.source = getIntent().getStringExtra("source");
        }
        // The immersive flag must reach the base class before super.onCreate, which is why all the
        // extras are read first.
        super.setHideStatusImmersiveStyle(this.immersive);
        super.onCreate(bundle);
        setContentView(2130903904);
        // Registering here lets page info arrive at any time after the views below are looked up.
        registerListener(this.dataListener);
        this.voiceManager = getVoiceManager();
        this.voiceManager.onCreate(getPageContext());
        this.navigation = new LegoNavigation(this);
        this.floatButton = (TbImageView) findViewById(2131690240);
        this.bottomView = (LegoBottomView) findViewById(2131693518);
        this.contentLayout = (RelativeLayout) findViewById(2131693516);
        // The swipe controller starts hidden and reports swipe-back enable and disable requests to
        // this activity through the interface methods further down.
        this.swipeControl = new SwipeViewController(getPageContext(), findViewById(2131693515));
        this.swipeControl.setSwipeControlInterface(this);
        this.swipeControl.hide();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.pageType == 1) {
            this.tabFragment = new LegoTabFragment();
            this.tabFragment.setNavigation(this.navigation);
            this.tabFragment.setPageId(this.pageId);
            this.tabFragment.setItemId(this.itemId);
            this.tabFragment.setPrimary(true);
            transaction.replace(2131693514, this.tabFragment);
        } else {
            // Loaded ids are a static set shared by list fragments, so they are reset before a
            // fresh list page starts.
            LegoListFragment.resetLoadedIds();
            this.listFragment = new LegoListFragment();
            this.listFragment.setCardCallback(this.navigation);
            this.listFragment.setTopBar(this.contentLayout);
            this.listFragment.setViewController(this.swipeControl);
            this.listFragment.setDataId(this.pageId);
            this.listFragment.setItemId(this.itemId);
            this.listFragment.setImmersive(this.immersive);
            this.listFragment.setPrimary(true);
            this.listFragment.setPendingQuery(this.nextPage);
            this.listFragment.setTransitionData(this.animationInfo, this.preLoad);
            this.listFragment.setTransitionEnabled(this.hasAnimation);
            this.listFragment.setEmbedded(this.landingPage);
            this.listFragment.setFrom(this.source);
            transaction.replace(2131693514, this.listFragment);
        }
        if (this.immersive) {
            this.navigation.hide();
        }
        // commitAllowingStateLoss keeps the commit from throwing if the activity's state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.swipeControl.onConfigurationChanged(this, configuration);
        // While the swipe view is open in landscape, the bottom card
        // is hidden. On any other change, the card is shown again only if one was bound (isShow).
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && this.swipeControl.isShow()) {
            if (this.bottomView != null) {
                this.bottomView.setIsVideoLandscape(true);
                this.bottomView.setVisibility(View.GONE);
            }
        } else if (this.bottomView != null && this.bottomView.isShow()) {
            this.bottomView.setIsVideoLandscape(false);
            this.bottomView.setVisibility(View.VISIBLE);
        }
        // Only the list fragment is told about configuration changes; the tab fragment is not.
        if (this.listFragment != null) {
            this.listFragment.onConfigurationChanged(configuration);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // While the swipe view is open and not animating, back closes it and
        // consumes the event. During an animation, back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.swipeControl != null && this.swipeControl.isShow() && !this.swipeControl.isAnimating()) {
            this.swipeControl.close();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Handles the bottom_card object from page info. If the key is missing, nothing changes. A
     * null or invalid card hides the view, clears its isShow flag (which onConfigurationChanged
     * checks before showing it again) and detaches the list's scroll listener. A valid card is
     * added and shown, and when a list fragment exists the bottom view is made its scroll
     * listener. A CardParseException is logged and leaves the view as it was.
     */
    private void showBottomCard(JSONObject pageInfo) {
        try {
            JSONObject cardJson = pageInfo.optJSONObject("bottom_card");
            if (cardJson != null) {
                com.baidu.tieba.lego.card.CardFactory.getInstance();
                ICardInfo cardInfo = com.baidu.tieba.lego.card.CardFactory.parseCard(cardJson);
                if (cardInfo != null && cardInfo.isValid()) {
                    this.bottomView.addCard(com.baidu.tieba.lego.card.CardFactory.getInstance().createCardView(getPageContext(), cardInfo, 5), cardInfo);
                    this.bottomView.setVisibility(View.VISIBLE);
                    this.bottomView.setIsShow(true);
                    if (this.listFragment != null) {
                        this.listFragment.setScrollListener(this.bottomView);
                        return;
                    }
                    return;
                }
                this.bottomView.setVisibility(View.GONE);
                this.bottomView.setIsShow(false);
                if (this.listFragment != null) {
                    this.listFragment.setScrollListener(null);
                }
            }
        } catch (CardParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the float_btn object from page info. Skin type 1 picks icon_url_night and any other
     * skin picks icon_url. optString turns missing keys into "". A click opens the scheme only
     * when it is non-empty. Once shown, the button is not hidden again here.
     */
    private void showFloatButton(JSONObject pageInfo) {
        JSONObject buttonJson = pageInfo.optJSONObject("float_btn");
        if (buttonJson != null) {
            String dayIconUrl = buttonJson.optString("icon_url");
            String nightIconUrl = buttonJson.optString("icon_url_night");
            final String scheme = buttonJson.optString("scheme");
            String iconUrl = TbadkCoreApplication.getInst().getSkinType() == 1 ? nightIconUrl : dayIconUrl;
            this.floatButton.setVisibility(View.VISIBLE);
            this.floatButton.startLoad(iconUrl, 10, false);
            this.floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(scheme)) {
                        SchemeHandler.openScheme(LegoListActivity.this.getPageContext(), scheme);
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Every lifecycle method fetches the manager through getVoiceManager, which creates it
        // lazily if needed.
        this.voiceManager = getVoiceManager();
        if (this.voiceManager != null) {
            this.voiceManager.onSaveInstanceState(getPageContext().getPageActivity());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.voiceManager = getVoiceManager();
        this.voiceManager.onStart(getPageContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        this.voiceManager = getVoiceManager();
        this.voiceManager.onResume(getPageContext());
        this.lastResumeTime = System.currentTimeMillis();
        // A new reference is made on every resume, so onStop always passes the one made by the
        // most recent onResume.
        this.appContext = new WeakReference<>(TbadkCoreApplication.getInst());
        ForegroundUtil.setForeground(this.appContext, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        this.voiceManager = getVoiceManager();
        this.voiceManager.onPause(getPageContext());
        // Landing pages report the milliseconds since the last resume. For example, a resume at
        // 10000 and a pause at 13500 report 3500.
        if (this.lastResumeTime != 0 && this.landingPage) {
            RecAppManager.getInstance().getStatReporter().reportDuration(this.pageId, this.itemId, this.source, System.currentTimeMillis() - this.lastResumeTime);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.voiceManager = getVoiceManager();
        if (this.voiceManager != null) {
            this.voiceManager.onStop(getPageContext());
        }
        ForegroundUtil.setForeground(this.appContext, false);
    }

    /**
     * Swipe control and voice teardown come first, and the bottom view is destroyed and dropped
     * before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        if (this.swipeControl != null) {
            this.swipeControl.destroy();
        }
        this.voiceManager = getVoiceManager();
        this.voiceManager.onDestory(getPageContext());
        this.animationInfo = null;
        if (this.bottomView != null) {
            this.bottomView.destory();
            this.bottomView = null;
        }
        super.onDestroy();
    }

    /**
     * The navigation bar always follows the new skin. After that, only the fragment that matches
     * pageType is told.
     */
    protected void onChangeSkinType(int skinType) {
        this.navigation.mNavigationBar.onChangeSkinType(getPageContext(), skinType);
        if (this.pageType == 1) {
            if (this.tabFragment != null) {
                this.tabFragment.onChangeSkinType(skinType);
            }
        } else if (this.listFragment != null) {
            this.listFragment.onChangeSkinType(skinType);
        }
    }

    @Override
    public void enableSwipeBack() {
        setSwipeBackEnabled(true);
    }

    @Override
    public void disableSwipeBack() {
        setSwipeBackEnabled(false);
    }

    /**
     * Caches VoiceManager.instance() on first use so every lifecycle callback works with the same
     * manager.
     */
    public VoiceManager getVoiceManager() {
        if (this.voiceManager == null) {
            this.voiceManager = VoiceManager.instance();
        }
        return this.voiceManager;
    }

    public VoiceManager.VoiceListener getVoiceListener(VoiceData.VoiceModel voiceModel) {
        return null;
    }

    /**
     * Any requested transition is replaced by the fixed exit animation only when animation is
     * enabled and transition data exists. In every other case the call is dropped and the
     * arguments are ignored.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        if (this.hasAnimation && !TextUtils.isEmpty(this.animationInfo)) {
            super.overridePendingTransition(0, 2130968666);
        }
    }

    /**
     * With transition data, back is handed to the list fragment's animated close instead of
     * finishing the activity right away.
     */
    @Override
    public void onBackPressed() {
        if (this.hasAnimation && !TextUtils.isEmpty(this.animationInfo) && this.listFragment != null) {
            this.listFragment.closeWithAnimation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tab pages have no list fragment, so callers get null there.
     */
    @Override
    public PlaySwitchController getPlaySwitchController() {
        if (this.listFragment != null) {
            return this.listFragment.getPlaySwitchController();
        }
        return null;
    }

    @Override
    public SwipeViewController getSwipeControl() {
        return this.swipeControl;
    }

    @Override
    public LegoListFragment getListFragment() {
        return this.listFragment;
    }

    /**
     * Finishes only when the clicked view is the navigation's back button; clicks on other views
     * do nothing.
     */
    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == LegoListActivity.this.navigation.backButton) {
                LegoListActivity.this.finish();
            }
        }
    };
}
