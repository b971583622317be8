package com.baidu.tbadk.core.atomData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the host's launch config of the lego list page: the intent extras it is started
 * with. Other extras (is_immersive, rn, params, next_page, ...) go through getIntent().
 */
public class LegoListActivityConfig {
    private final Context context;
    private final Intent intent = new Intent();

    public LegoListActivityConfig(Context context, int pageType, long pageId, String itemId) {
        this.context = context;
        intent.putExtra("page_type", pageType);
        intent.putExtra("page_id", pageId);
        intent.putExtra("item_id", itemId);
    }

    public Intent getIntent() {
        return intent;
    }

    public void startActivity(Class<?> activityClass) {
        intent.setClass(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
