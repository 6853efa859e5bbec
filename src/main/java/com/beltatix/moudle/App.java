/*
 * Sets up the process-wide application object. It keeps itself and its context in static fields,
 * initializes the chat helper and JPush push service in onCreate, and holds a session ID in memory
 * only. Multidex is installed in attachBaseContext, which runs before onCreate.
 */
package com.beltatix.moudle;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;

public class App extends Application {


    private static final int OTHER_DEVICE = 2312;
    private EMMessage message;
    private String sessionId;
    /**
     * Null until onCreate runs, so getInstance returns null before that point.
     */
    private static App instance;
    public static Context applicationContext;
    public static String currentUserNick = "";
    public final String PREF_USERNAME = "username";
    private int popupBug = 0;
    public static App getInstance(){
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        getSeionId();
        MultiDex.install(this);
        applicationContext = this;
        instance = this;
        // Runs after applicationContext is assigned, because it receives that field.
        DemoHelper.getInstance().init(applicationContext);
        JPushInterface.setDebugMode(false);// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     // 初始化 JPush

    }

    /**
     * Returns null until setSessionId is called, and the value is lost when the process ends.
     */
    public String getSeionId() {
        return sessionId;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex classes are available by the
        // time onCreate executes.
        MultiDex.install(base);
    }

}
