// Stand-in for a JPush SDK internal (not served here); only what cn/jiguang/c/d/i.java reads.
package cn.jiguang.c;

public class a_2 {
    public static String f = "";
}
