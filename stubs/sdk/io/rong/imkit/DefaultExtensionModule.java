// Stand-in for the RongCloud IM SDK (no registry serves it): the module RongIM.init registers. The vendor's own plugins (its picture
// picker, location ...) are not stood in, so it offers none.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
