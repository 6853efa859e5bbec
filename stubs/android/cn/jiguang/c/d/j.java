// Stand-in for a JPush SDK internal (not served here): the task that cn/jiguang/c/d/i.java queues; mode 1 handles
// the action, mode 0 hands it to the push service.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class j implements Runnable {
    private final i owner;
    private final Context context;
    private final String action;
    private final Bundle extras;
    private final int mode;

    j(i owner, Context context, String action, Bundle extras, int mode) {
        this.owner = owner;
        this.context = context;
        this.action = action;
        this.extras = extras;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1) {
            i.handleAction(owner, action, extras);
        } else {
            i.startPushService(owner, context, action, extras);
        }
    }
}
