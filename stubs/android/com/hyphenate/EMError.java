// Stand-in for the Hyphenate chat SDK's error codes (the SDK is not served here); only the code the app reads.
package com.hyphenate;

public class EMError {
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
}
