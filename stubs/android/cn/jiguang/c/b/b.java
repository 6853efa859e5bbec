// Stand-in for a JPush SDK internal (not served here); only what cn/jiguang/c/d/i.java uses.
package cn.jiguang.c.b;

public class b {
    public static int a_4;

    public static boolean c() {
        return false;
    }
}
