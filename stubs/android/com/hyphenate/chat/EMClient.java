// Stand-in for the Hyphenate chat SDK's client (the SDK and its chat server are not served here):
// there is no chat server to connect to, so init has nothing to do and logout answers at once.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        callback.onSuccess();
    }
}
