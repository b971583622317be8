package com.baidu.tbadk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;

/**
 * Stand-in for the host's sign-in: holds the login state and opens the host's login page.
 */
public class LoginHelper {
    /** Dispatched (with the new Boolean state) whenever setLogin changes the state. */
    public static final int CMD_LOGIN_CHANGED = 2001011;
    private static final String ACTION_LOGIN = "com.baidu.tieba.action.LOGIN";
    private static boolean login = false;

    public static boolean isLogin() {
        return login;
    }

    public static void setLogin(boolean isLogin) {
        if (login != isLogin) {
            login = isLogin;
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<Boolean>(CMD_LOGIN_CHANGED, isLogin));
        }
    }

    /** True when logged in; otherwise opens the login page and returns false. */
    public static boolean checkLogin(Context context) {
        if (login) {
            return true;
        }
        startLogin(context);
        return false;
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(ACTION_LOGIN);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
