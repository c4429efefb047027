/*
 * Supplies the plugins shown under the chat input bar: a gallery picker, a classroom showcase
 * entry and a camera entry, in that display order. getPluginModules builds new plugin objects on
 * every call and returns the same three for every conversation type, without the defaults.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM;

import com.prirevio.kedai.kedaiguanjiastudent.R;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏下的 插件模块
 */
public class MyExtensionModule extends DefaultExtensionModule {

    private MyPlugin myPlugin;
    private MyPlugin myPlugin2;
    private MyPluginPhoto myPluginPhoto;

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules;
        pluginModules = new ArrayList<>();
        myPluginPhoto = new MyPluginPhoto("相册",R.drawable.rc_ext_plugin_image_selector);
        // MyPlugin chooses its action from its title text, so these titles decide which plugin
        // opens the showcase screen and which opens the camera.
        myPlugin = new MyPlugin("课堂风采",R.drawable.rongyun_plugin_fc_selector);
        myPlugin2 = new MyPlugin("拍照",R.drawable.rongyun_plugin_paizhao_selector);
        pluginModules.add(myPluginPhoto);
        pluginModules.add(myPlugin);
        pluginModules.add(myPlugin2);

        return pluginModules;
    }
}
