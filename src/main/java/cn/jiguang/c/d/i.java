/*
 * Routes named actions and their Bundle extras for the push layer through one shared instance of
 * i. On first use, b(Context) records the application context, two flags from cn.jiguang.f.a, and
 * whether the current process is the app's main process. The public a(...) and b(...) entry points
 * either start PushService with an explicit Intent or pass the action and extras to
 * cn.jiguang.c.f.d.a().a inside a new j, with flag 1 or 0. handleAction matches an action against
 * entries of z and forwards the extras to cn.jiguang.c.b.e.
 */
package cn.jiguang.c.d;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

import java.util.Iterator;

public final class i {
    /**
     * Guards creation of instance. It is assigned in the static initializer after z, so it exists
     * before a() can run.
     */
    private static Object lock;
    private static i instance;
    static final String[] z;
    private boolean initialized;
    Context appContext;
    boolean isMainProcess;
    private boolean e_3;
    private boolean f_2;

    // The strings are stored XOR-obfuscated with a five-value rotating key
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            decoded[n] = new String(chars).intern();
        }
        z = decoded;
        lock = new Object();
    }

    /**
     * Creates the single instance lazily under lock, so concurrent first calls still get one
     * object, and returns the same object every time after.
     */
    public static i a() {
        synchronized (lock) {
            if (instance == null) {
                instance = new i();
            }
        }
        return instance;
    }

    // Handles an action together with its extras
    static void handleAction(i owner, String action, Bundle extras) {
        cn.jiguang.d.d.c(z[0], z[6] + action + z[1] + extras);
        cn.jiguang.c.b.e.a().a(owner.appContext);
        if (action.equals(z[11])) {
            // A zero value in cn.jiguang.c.b.g.a_4 makes this branch call f() and do nothing more.
            if (cn.jiguang.c.b.g.a_4.get() == 0L) {
                cn.jiguang.c.b.e.a().f();
            }
        } else if (action.equals(z[10])) {
            // With a zero a_4, this branch calls f() instead of sending. Otherwise it sends the
            // bytes returned by cn.jiguang.c.e.a.a.b.a (called with mode 1) under the int command
            // read from extras, using a_4 as the first argument.
            if (cn.jiguang.c.b.g.a_4.get() == 0L) {
                cn.jiguang.c.b.e.a().f();
            } else {
                byte[] data = cn.jiguang.c.e.a.a.b.a(extras.getByteArray(z[2]), 1);
                int command = extras.getInt(z[4]);
                Protocol.SendData(cn.jiguang.c.b.g.a_4.get(), data, command);
            }
        } else if (z[7].equals(action)) {
            cn.jiguang.c.b.e.a().b(extras);
        } else if (z[12].equals(action)) {
            cn.jiguang.c.b.e.a().a(extras);
        } else if (action.equals(z[5])) {
            String target = extras.getString(z[13]);
            a.a();
            a.a(owner.appContext, target, cn.jiguang.c.b.g.a_4.get(), extras, cn.jiguang.c.b.e.a().b());
        } else if (action.equals(z[3])) {
            String target = extras.getString(z[13]);
            cn.jiguang.c.b.e.a().a(target, extras, a_2.f);
        } else if (action.equals(z[9])) {
            String target = extras.getString(z[13]);
            cn.jiguang.c.b.e.a().a(target, extras);
        } else if (action.equals(z[15])) {
            byte[] data = extras.getByteArray(z[2]);
            int number = extras.getInt(z[14]);
            String target = extras.getString(z[13]);
            cn.jiguang.c.b.e.a();
            cn.jiguang.c.b.e.a(data, target, number);
        } else {
            cn.jiguang.d.d.g(z[0], z[8] + action);
        }
    }

    /**
     * Ignores owner and delegates to c.
     */
    static boolean startPushService(i owner, Context context, String action, Bundle extras) {
        return c(context, action, extras);
    }

    /**
     * Returns false only when startService throws SecurityException, which is logged with its
     * message. Any other exception propagates to the caller. A null extras starts the service with
     * the action alone.
     */
    static boolean c(Context context, String action, Bundle extras) {
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(action);
            if (extras != null) {
                intent.putExtras(extras);
            }
            context.startService(intent);
            return true;
        } catch (SecurityException e) {
            cn.jiguang.d.d.h(z[0], z[16] + e.getMessage());
            return false;
        }
    }

    /**
     * Runs its body once per instance, guarded by initialized. When p reports false, q is skipped,
     * f_2 becomes false and cn.jiguang.c.b.b.a_4 is reset to 0. Whenever f_2 is false,
     * f.a().a(context) is called.
     */
    private void b(Context context) {
        if (!this.initialized) {
            this.appContext = context.getApplicationContext();
            this.e_3 = cn.jiguang.f.a.p(context);
            if (this.e_3) {
                this.f_2 = cn.jiguang.f.a.q(context);
            } else {
                cn.jiguang.c.b.b.a_4 = 0;
                this.f_2 = false;
            }
            if (!this.f_2) {
                f.a().a(context);
            }
            // Finds this process's name by matching its pid in the running-process list. If there
            // is no match, the name stays empty and the process is treated as not the main one.
            int pid = android.os.Process.myPid();
            String processName = "";
            Iterator<ActivityManager.RunningAppProcessInfo> localIterator = ((ActivityManager) this.appContext.getSystemService(z[19])).getRunningAppProcesses().iterator();
            while (localIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = localIterator.next();
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
            String mainProcess = this.appContext.getPackageName();
            // The main process is the one whose name equals the package name. For example,
            // "com.example.app:remote" under package "com.example.app" gives false.
            if (processName == null || mainProcess == null || !this.appContext.getPackageName().equals(processName)) {
                this.isMainProcess = false;
            } else {
                this.isMainProcess = true;
            }
            this.initialized = true;
        }
    }

    /**
     * Logs the call, ensures one-time setup, then passes the work along inside a new j with flag 1
     * rather than starting the service here.
     */
    public final void a(Context context, String action, Bundle extras) {
        cn.jiguang.d.d.c(z[0], z[18] + action + z[1] + (extras == null ? z[17] : extras.toString()));
        b(context);
        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
        }
        cn.jiguang.c.f.d.a().a(new j(this, context, action, extras, 1));
    }

    /**
     * Returns the p flag captured at first setup. Later calls do not re-query it.
     */
    public final boolean a(Context context) {
        b(context);
        return this.e_3;
    }

    /**
     * Proceeds only if JCoreInterface.init(context, false) succeeds, otherwise it logs z[20]. When
     * cn.jiguang.c.b.b.c() is true the service is started at once and the result is discarded.
     * Otherwise the work is passed along inside a new j with flag 0.
     */
    public final void b(Context context, String action, Bundle extras) {
        cn.jiguang.d.d.c(z[0], z[22] + action + z[1] + (extras == null ? z[17] : extras.toString()));
        if (JCoreInterface.init(context, false)) {
            b(context);
            if (context == null) {
                cn.jiguang.d.d.g(z[0], z[21]);
            } else if (cn.jiguang.c.b.b.c()) {
                c(context, action, extras);
            } else {
                cn.jiguang.c.f.d.a().a(new j(this, context, action, extras, 0));
            }
        } else {
            cn.jiguang.d.d.g(z[0], z[20]);
        }
    }
}
