package com.baidu.adp.base;

import android.app.Activity;

/**
 * Stand-in for the host framework's page context: the page's activity.
 */
public interface PageContext {
    Activity getPageActivity();
}
