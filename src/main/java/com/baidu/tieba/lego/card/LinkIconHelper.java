package com.baidu.tieba.lego.card;

import com.baidu.tieba.R;

/** The icon drawn beside a card link that has no image of its own, by the link's type. */
public class LinkIconHelper {
    public static int getIconRes(int linkType) {
        switch (linkType) {
            case 1:
                return R.drawable.lego_action;
            default:
                return R.drawable.lego_arrow_right;
        }
    }
}
