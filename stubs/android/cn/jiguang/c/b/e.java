// Stand-in for a JPush SDK internal (not served here); only what cn/jiguang/c/d/i.java calls. There is no push
// connection here, so each call does nothing.
package cn.jiguang.c.b;

import android.content.Context;
import android.os.Bundle;

public class e {
    private static final e instance = new e();

    public static e a() {
        return instance;
    }

    public static void a(byte[] data, String target, int number) {
    }

    public void a(Context context) {
    }

    public void f() {
    }

    public void a(Bundle extras) {
    }

    public void b(Bundle extras) {
    }

    public String b() {
        return "";
    }

    public void a(String target, Bundle extras) {
    }

    public void a(String target, Bundle extras, String sdk) {
    }
}
