/*
 * Configures the lego module once, when the class is loaded. It installs the model provider,
 * records the library versions and registers the card creator. It registers a synchronous message
 * task that opens LegoListActivity using the config carried in the message, and sends a sticky
 * true response. Finally it registers the view, page and card plugins, publishes both registries
 * to their holders and sets the enabled flag.
 */
package com.baidu.tieba.lego.activity;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.core.atomData.LegoListActivityConfig;
import com.baidu.tbadk.core.data.LegoFlags;
import com.baidu.tbadk.plugin.LegoPluginHolder;
import com.baidu.tbadk.plugin.LegoViewPluginHolder;
import com.baidu.tieba.lego.plugin.LegoPluginRegistry;
import com.baidu.tieba.lego.plugin.LegoViewPluginRegistry;
import com.baidu.tieba.lego.plugin.LegoPagePlugin;
import com.baidu.tieba.lego.plugin.LegoCardPlugin;
import com.baidu.tieba.lego.plugin.LegoViewPlugin;
import com.baidu.tieba.lego.card.CardFactory;
import com.baidu.tieba.lego.card.LegoCardCreator;
import com.baidu.tieba.lego.provider.LegoModelProvider;
import com.baidu.tieba.lego.LegoModelProviderImpl;

public class LegoListActivityStatic {
    static {
        LegoModelProvider.instanceRef.set(new LegoModelProviderImpl());
        TbConfig.setLegoLibVersion("3.0.0");
        TbConfig.setCriusLibVersion("1.0");
        CardFactory.getInstance().register(LegoCardCreator.getInstance());
        CustomMessageTask.CustomRunnable<LegoListActivityConfig> customRunnable = new CustomMessageTask.CustomRunnable<LegoListActivityConfig>() {
            // The activity is started only when both the message and its config exist. Either way
            // the task returns no response.
            public CustomResponsedMessage<?> run(CustomMessage<LegoListActivityConfig> customMessage) {
                if (customMessage != null && customMessage.getData() != null) {
                    customMessage.getData().startActivity(LegoListActivity.class);
                    return null;
                }
                return null;
            }
        };
        CustomMessageTask customMessageTask = new CustomMessageTask(2016447, customRunnable);
        customMessageTask.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(customMessageTask);
        // Sticky mode is turned on for this id before the true response is dispatched on it.
        MessageManager.getInstance().registerStickyMode(2016470);
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage(2016470, true));
        LegoViewPluginRegistry.getInstance().register(new LegoViewPlugin());
        LegoPluginRegistry.getInstance().register(new LegoPagePlugin());
        LegoPluginRegistry.getInstance().register(new LegoCardPlugin());
        LegoViewPluginHolder.registry.set(LegoViewPluginRegistry.getInstance());
        LegoPluginHolder.registry.set(LegoPluginRegistry.getInstance());
        // The enabled flag is set last, after every provider, task and plugin above is in place.
        LegoFlags.legoEnabled.set(true);
    }
}
