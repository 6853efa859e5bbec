/*
 * Keeps one lazily created helper behind a synchronized getter; its init starts the chat client
 * and registers a connection listener that reacts only to a login from another device.
 */
package com.hyphenate.chatuidemo;

import android.content.Context;
import android.content.Intent;

import com.beltatix.activity.OtherDeviceActivity;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

/**
 * 聊天客户端的初始化入口；帐号在其他设备登录时打开 OtherDeviceActivity。
 */
public class DemoHelper {
    private static DemoHelper instance;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(final Context context) {
        EMClient.getInstance().init(context);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    // The context may not be an activity, and starting an activity from a
                    // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(new Intent(context, OtherDeviceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }
}
