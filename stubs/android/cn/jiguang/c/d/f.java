// Stand-in for a JPush SDK internal (not served here); only what cn/jiguang/c/d/i.java calls.
package cn.jiguang.c.d;

import android.content.Context;

public class f {
    private static final f instance = new f();

    public static f a() {
        return instance;
    }

    public void a(Context context) {
    }
}
