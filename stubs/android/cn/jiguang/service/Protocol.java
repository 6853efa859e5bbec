// Stand-in for the JPush core SDK's native protocol (not served here); only what cn/jiguang/c/d/i.java calls. Sends nothing.
package cn.jiguang.service;

public class Protocol {
    public static int SendData(long connection, byte[] data, int command) {
        return 0;
    }
}
