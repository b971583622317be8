package com.baidu.tbadk.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.tbadk.TbPageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the host's base activity: page context, message listeners tied to its life, and
 * skin changes.
 */
public class BaseFragmentActivity extends FragmentActivity {
    // started (so fully created) and not yet destroyed activities, which get skin changes
    private static final Set<BaseFragmentActivity> live = Collections.newSetFromMap(new WeakHashMap<BaseFragmentActivity, Boolean>());
    private final TbPageContext pageContext = new TbPageContext(this);
    private final LayoutMode layoutMode = new LayoutMode();
    private final List<CustomMessageListener> listeners = new ArrayList<>();
    private boolean hideStatusImmersiveStyle = false;
    private boolean swipeBackEnabled = true;

    /** Called by TbadkCoreApplication.setSkinType. */
    static void dispatchSkinType(int skinType) {
        for (BaseFragmentActivity activity : new ArrayList<>(live)) {
            activity.onChangeSkinType(skinType);
        }
    }

    /** Must be called before onCreate: true hides the status bar. */
    public void setHideStatusImmersiveStyle(boolean hide) {
        this.hideStatusImmersiveStyle = hide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hideStatusImmersiveStyle) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the subclass's onCreate has finished by now
        live.add(this);
    }

    @Override
    protected void onDestroy() {
        live.remove(this);
        for (CustomMessageListener listener : listeners) {
            MessageManager.getInstance().unRegisterListener(listener);
        }
        listeners.clear();
        super.onDestroy();
    }

    /** Registers on MessageManager until this activity is destroyed. */
    public void registerListener(CustomMessageListener listener) {
        listeners.add(listener);
        MessageManager.getInstance().registerListener(listener);
    }

    public TbPageContext getPageContext() {
        return pageContext;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    /** Called with the new skin type whenever the skin changes. */
    protected void onChangeSkinType(int skinType) {
    }
}
