// Stand-in for a JPush SDK internal (not served here); only what cn/jiguang/c/d/i.java calls. There is no push
// connection here, so it does nothing.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

public class a {
    public static void a() {
    }

    public static void a(Context context, String target, long connection, Bundle extras, String sdk) {
    }
}
