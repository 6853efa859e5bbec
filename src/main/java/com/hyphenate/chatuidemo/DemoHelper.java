package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/**
 * 聊天客户端的初始化入口。
 */
public class DemoHelper {
    private static DemoHelper instance;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context);
    }
}
