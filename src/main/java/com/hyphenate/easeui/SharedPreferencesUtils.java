/*
 * Clears every key in the private share_data preferences file, writing synchronously with commit
 * before returning.
 */
package com.hyphenate.easeui;

import android.content.Context;

/**
 * 聊天模块保存在 share_data 中的数据。
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void clearData(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
