package com.baidu.tbadk.core;

import android.app.Application;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;

/**
 * Stand-in for the host application: the process-wide instance and the current skin.
 */
public class TbadkCoreApplication extends Application {
    /** The message sent with the new skin type when the skin changes. */
    public static final int CMD_SKIN_TYPE_CHANGE = 2001304;
    private static TbadkCoreApplication sInst;
    private int skinType = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        sInst = this;
    }

    public static TbadkCoreApplication getInst() {
        return sInst;
    }

    public Application getApp() {
        return this;
    }

    /** 0 is the day skin, 1 the night skin. */
    public int getSkinType() {
        return skinType;
    }

    /** A change reaches every live BaseFragmentActivity through onChangeSkinType, then the bus. */
    public void setSkinType(int skinType) {
        if (this.skinType != skinType) {
            this.skinType = skinType;
            BaseFragmentActivity.dispatchSkinType(skinType);
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(CMD_SKIN_TYPE_CHANGE, skinType));
        }
    }
}
