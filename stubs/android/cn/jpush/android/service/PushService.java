// Stand-in for the JPush SDK's push service (not served here); cn/jiguang/c/d/i.java names it in an Intent.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
