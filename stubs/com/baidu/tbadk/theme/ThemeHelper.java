package com.baidu.tbadk.theme;

import android.view.View;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.SkinManager;

/**
 * Stand-in for the host's theme helper: re-skins a view tree for the current skin.
 */
public class ThemeHelper {
    public static void applyTheme(TbPageContext pageContext, View view) {
        SkinManager.reapplySkin(view);
    }
}
