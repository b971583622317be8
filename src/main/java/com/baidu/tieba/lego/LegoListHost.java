package com.baidu.tieba.lego;

import com.baidu.tieba.lego.activity.LegoListFragment;
import com.baidu.tieba.lego.card.view.PlaySwitchController;
import com.baidu.tieba.lego.card.view.SwipeViewController;

/**
 * The activity that hosts a lego page, as its parts see it.
 */
public interface LegoListHost {
    PlaySwitchController getPlaySwitchController();

    SwipeViewController getSwipeControl();

    LegoListFragment getListFragment();
}
