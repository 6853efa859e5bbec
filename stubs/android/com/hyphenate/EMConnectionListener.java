// Stand-in for the Hyphenate chat SDK's connection listener (the SDK is not served here); only the members the app uses.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
