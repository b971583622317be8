package com.baidu.tbadk.core;

import android.view.View;

import com.baidu.tbadk.core.util.SkinManager;

/**
 * Stand-in for the host's per-activity layout mode: re-skins view trees after a skin change.
 */
public class LayoutMode {
    public void onModeChanged(View view) {
        SkinManager.reapplySkin(view);
    }
}
