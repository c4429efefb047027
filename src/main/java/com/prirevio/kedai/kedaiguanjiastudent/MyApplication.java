/*
 * Initializes the login state and the SDKs once per process start. It then replaces the IM SDK's
 * default input-bar module with the app's own module. Every received IM message is routed through
 * one static listener slot that a screen fills by calling setMessageLinstener.
 */
package com.prirevio.kedai.kedaiguanjiastudent;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.MyExtensionModule;
import com.prirevio.kedai.kedaiguanjiastudent.RongIM.MyNoticeMessage;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiastudent.uinfo.UserToken;

import org.xutils.x;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Starts the app's helpers and SDKs, and hands received IM messages to the message tab.
 */
public class MyApplication extends Application {
    /**
     * Holds one listener at a time: a later set replaces the earlier one, and while the slot is
     * null, received messages are forwarded to no one.
     */
    private static MessageLinstener messageLinstener;

    public static interface MessageLinstener {
        /**
         * left is passed through unchanged from the IM SDK's receive callback.
         */
        void messageReceive(Message message, int left);
    }

    /**
     * Sets the listener that receives every incoming IM message.
     */
    public static void setMessageLinstener(MessageLinstener linstener) {
        messageLinstener = linstener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // UserToken.isLogin reads LoginProxy, so LoginProxy comes first.
        LoginProxy.init(this);
        UserToken.init(this);
        x.Ext.init(this);
        SDKInitializer.initialize(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        RongIM.init(this);
        // The custom notice type is registered after RongIM.init and before the receive listener
        // is installed below.
        RongIM.registerMessageType(MyNoticeMessage.class);
        // The chat input bar gets the app's plugins in place of the default ones.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        // Only the first DefaultExtensionModule found is unregistered, and the break exits before
        // the list is iterated any further. A null module list skips removal, and
        // MyExtensionModule is registered in either case.
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(module);
                    break;
                }
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (messageLinstener != null) {
                    messageLinstener.messageReceive(message, left);
                }
                // Returns false for every message, whether or not a listener is set.
                return false;
            }
        });
    }
}
