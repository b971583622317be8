package com.baidu.tieba.lego;

import com.baidu.tieba.R;

/** Shared resources of the lego cards. */
public class LegoResources {
    /** Rank number backgrounds by position; the last one serves every later position. */
    public static int[] rankBgColors = {R.color.lego_rank_bg_1, R.color.lego_rank_bg_2, R.color.lego_rank_bg_3, R.color.lego_rank_bg_4};
}
