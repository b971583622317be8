package com.baidu.adp.base;

import android.app.Activity;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.BaseFragmentActivity;

/**
 * Stand-in for the host framework's page-context lookup.
 */
public class PageContextUtil {
    /** The activity's own page context when it has one, otherwise a new one for it. */
    public static PageContext getPageContext(Activity activity) {
        if (activity instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) activity).getPageContext();
        }
        return new TbPageContext(activity);
    }
}
