// Stand-in for a JPush SDK internal (not served here): the connection id that cn/jiguang/c/d/i.java reads; 0 is no connection.
package cn.jiguang.c.b;

import java.util.concurrent.atomic.AtomicLong;

public class g {
    public static final AtomicLong a_4 = new AtomicLong();
}
