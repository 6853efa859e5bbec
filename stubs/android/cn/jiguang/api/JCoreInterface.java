// Stand-in for the JPush core SDK (not served here); only what cn/jiguang/c/d/i.java calls.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static boolean init(Context context, boolean checkService) {
        return context != null;
    }
}
