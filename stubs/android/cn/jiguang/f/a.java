// Stand-in for a JPush SDK internal (not served here); only what cn/jiguang/c/d/i.java calls. No push service runs
// here, so both checks answer false.
package cn.jiguang.f;

import android.content.Context;

public class a {
    public static boolean p(Context context) {
        return false;
    }

    public static boolean q(Context context) {
        return false;
    }
}
