// Stand-in for the Hyphenate chat SDK's client (the SDK and its chat server are not served here):
// there is no chat server to connect to, so logout answers at once, and the host side (the chat
// server on a device, a test here) reports a lost connection through disconnected.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final List<EMConnectionListener> listeners = new ArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    /** Starts the client for a new app process: listeners of an earlier one are gone. */
    public void init(Context context) {
        listeners.clear();
    }

    public void addConnectionListener(EMConnectionListener listener) {
        listeners.add(listener);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        callback.onSuccess();
    }

    /** The chat server closed the connection with this error code. */
    public void disconnected(int error) {
        for (EMConnectionListener listener : listeners) {
            listener.onDisconnected(error);
        }
    }
}
