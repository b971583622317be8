/*
 * Supplies the provider's model factory: each call builds a new LegoModel for the given page
 * context and id.
 */
package com.baidu.tieba.lego;

import com.baidu.adp.BdUniqueId;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.model.LegoModel;
import com.baidu.tieba.lego.provider.LegoModelProvider;

public class LegoModelProviderImpl extends LegoModelProvider {
    @Override
    public LegoModel createModel(TbPageContext pageContext, BdUniqueId uniqueId) {
        return new LegoModel(pageContext, uniqueId);
    }
}
