// Stand-in for a JPush SDK internal (not served here); only what cn/jiguang/c/d/i.java calls. Leaves the data as it is.
package cn.jiguang.c.e.a.a;

public class b {
    public static byte[] a(byte[] data, int mode) {
        return data;
    }
}
