// Stand-in for the Hyphenate chat SDK's message type (the SDK is not served here); the app only declares a field of it.
package com.hyphenate.chat;

public class EMMessage {
}
