package com.baidu.tbadk;

import android.app.Activity;
import android.content.res.Resources;

import com.baidu.adp.base.PageContext;

/**
 * Stand-in for the host's page context: the activity that shows a page.
 */
public class TbPageContext implements PageContext {
    private final Activity activity;

    public TbPageContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getPageActivity() {
        return activity;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    /** The page object itself, which is the activity. */
    public Object getOrignalPage() {
        return activity;
    }
}
