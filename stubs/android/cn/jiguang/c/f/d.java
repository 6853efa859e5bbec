// Stand-in for a JPush SDK internal (not served here): runs the tasks that cn/jiguang/c/d/i.java hands it on one thread.
package cn.jiguang.c.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d {
    private static final d instance = new d();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static d a() {
        return instance;
    }

    public void a(Runnable task) {
        executor.execute(task);
    }
}
