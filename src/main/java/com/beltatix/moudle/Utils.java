/*
 * Shows a short toast with the given message, using the given context.
 */
package com.beltatix.moudle;

import android.content.Context;
import android.widget.Toast;

public class Utils {
    /**
     * Toast提示
     * @param context--上下文
     * @param msg--弹出内容
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
