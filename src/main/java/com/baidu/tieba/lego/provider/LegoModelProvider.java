package com.baidu.tieba.lego.provider;

import com.baidu.adp.BdUniqueId;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.model.LegoModel;

import java.util.concurrent.atomic.AtomicReference;

/** Makes the pages' models; the module start installs the implementation in instanceRef. */
public abstract class LegoModelProvider {
    public static final AtomicReference<LegoModelProvider> instanceRef = new AtomicReference<>();

    public static LegoModelProvider getInstance() {
        return instanceRef.get();
    }

    public abstract LegoModel createModel(TbPageContext pageContext, BdUniqueId uniqueId);
}
