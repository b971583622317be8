package com.baidu.tbadk.core.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tbadk.core.TbadkCoreApplication;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the host's skin manager. Each call applies the resource of the current skin: in the
 * night skin (type 1) the resource named "<name>_1" of the same type if there is one, else the
 * given one. Calls on a null view do nothing. Colour ids are accepted where image or background
 * ids are expected.
 */
public class SkinManager {
    private static final int TEXT = 0;
    private static final int BACKGROUND = 1;
    private static final int IMAGE = 2;
    // per view, the ids last applied through this class (0 = none), for reapplySkin
    private static final Map<View, int[]> applied = new WeakHashMap<>();

    private static int resolve(Resources res, int id) {
        if (TbadkCoreApplication.getInst().getSkinType() != 1) {
            return id;
        }
        int night = res.getIdentifier(res.getResourceEntryName(id) + "_1", res.getResourceTypeName(id), res.getResourcePackageName(id));
        return night != 0 ? night : id;
    }

    private static void remember(View view, int slot, int id) {
        int[] ids = applied.get(view);
        if (ids == null) {
            ids = new int[3];
            applied.put(view, ids);
        }
        ids[slot] = id;
    }

    public static void setViewTextColor(View view, int colorId) {
        if (view instanceof TextView) {
            Resources res = view.getResources();
            ((TextView) view).setTextColor(res.getColorStateList(resolve(res, colorId), null));
            remember(view, TEXT, colorId);
        }
    }

    /** mode is 1 at every caller; the colour follows the skin either way. */
    public static void setViewTextColor(View view, int colorId, int mode) {
        setViewTextColor(view, colorId);
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resolve(view.getResources(), resId));
            remember(view, BACKGROUND, resId);
        }
    }

    /** A colour resource as background is the same as a background resource. */
    public static void setBackgroundColor(View view, int colorId) {
        setBackgroundResource(view, colorId);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resolve(view.getResources(), resId));
            remember(view, IMAGE, resId);
        }
    }

    public static Drawable getDrawable(int resId) {
        Resources res = TbadkCoreApplication.getInst().getResources();
        return res.getDrawable(resolve(res, resId), null);
    }

    public static int getColor(int colorId) {
        Resources res = TbadkCoreApplication.getInst().getResources();
        return res.getColor(resolve(res, colorId), null);
    }

    /** Applies the current skin again to every view under root that was skinned through this class. */
    public static void reapplySkin(View root) {
        int[] ids = applied.get(root);
        if (ids != null) {
            if (ids[TEXT] != 0) {
                setViewTextColor(root, ids[TEXT]);
            }
            if (ids[BACKGROUND] != 0) {
                setBackgroundResource(root, ids[BACKGROUND]);
            }
            if (ids[IMAGE] != 0) {
                setImageResource((ImageView) root, ids[IMAGE]);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                reapplySkin(group.getChildAt(i));
            }
        }
    }
}
