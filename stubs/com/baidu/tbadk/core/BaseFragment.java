package com.baidu.tbadk.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's base fragment: primary state, page context, unique id, login state and
 * message listeners tied to its life.
 */
public class BaseFragment extends Fragment {
    /** Kept equal to LoginHelper's login state. */
    protected boolean mIsLogin = LoginHelper.isLogin();
    private final BdUniqueId uniqueId = BdUniqueId.gen();
    private final List<CustomMessageListener> listeners = new ArrayList<>();
    private boolean primary = false;
    private boolean resumedOnce = false;
    private final CustomMessageListener loginListener = new CustomMessageListener(LoginHelper.CMD_LOGIN_CHANGED) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            mIsLogin = LoginHelper.isLogin();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListener(loginListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsLogin = LoginHelper.isLogin();
        // setPrimary usually runs before the fragment is added, when onPrimary can do nothing yet
        if (!resumedOnce) {
            resumedOnce = true;
            if (primary) {
                onPrimary();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (CustomMessageListener listener : listeners) {
            MessageManager.getInstance().unRegisterListener(listener);
        }
        listeners.clear();
        super.onDestroy();
    }

    /** Calls onPrimary when the primary state changes. */
    public void setPrimary(boolean primary) {
        if (this.primary != primary) {
            this.primary = primary;
            onPrimary();
        }
    }

    public boolean isPrimary() {
        return primary;
    }

    /** Called when the primary state changes, and on the first resume while primary. */
    public void onPrimary() {
    }

    /** The page context of the activity; null while detached. */
    public TbPageContext getPageContext() {
        return getActivity() == null ? null : getBaseFragmentActivity().getPageContext();
    }

    public BdUniqueId getUniqueId() {
        return uniqueId;
    }

    public BaseFragmentActivity getBaseFragmentActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    /** Called by the activity with the new skin type. */
    public void onChangeSkinType(int skinType) {
    }

    /** Registers on MessageManager until this fragment is destroyed. */
    public void registerListener(CustomMessageListener listener) {
        listeners.add(listener);
        MessageManager.getInstance().registerListener(listener);
    }
}
