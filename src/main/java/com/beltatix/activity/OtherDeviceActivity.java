/*
 * Signs the user out and closes the app's screens from a full-screen prompt with an exit choice
 * and a log-in-again choice. Every path out runs the same cleanup: it closes all activities
 * tracked by ActivityCollector, clears the "doc_userInfo" preferences, calls setAlias(""), clears
 * SharedPreferencesUtils data and logs out of EMClient. The buttons and back press set Flag before
 * or while running this cleanup. onDestroy reads Flag and repeats the cleanup only when neither
 * has run. The log-in-again choice then opens LoginActivity.
 */
package com.beltatix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.widget.ActivityCollector;
import com.hyphenate.easeui.SharedPreferencesUtils;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;

public class OtherDeviceActivity extends BaseActivity implements View.OnClickListener {

    private TextView pop_exit;
    private TextView pop_login;
    private Intent intent;
    private RelativeLayout rl_main;
    /**
     * Holds the "doc_userInfo" preferences; each cleanup path wipes them.
     */
    private SharedPreferences sp;
    /**
     * Decides whether onDestroy runs the cleanup. It starts as "exit", so the session is cleared
     * even if the screen is destroyed with no button pressed. "reLogin" and "done" skip it, as the
     * buttons and back have run it already.
     */
    private String Flag="exit";

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.act_login_other);
        rl_main= (RelativeLayout) findViewById(R.id.rl_main);
        sp=getSharedPreferences("doc_userInfo", Context.MODE_PRIVATE);
        pop_exit= (TextView) findViewById(R.id.pop_exit);
        pop_login= (TextView) findViewById(R.id.pop_login);
        pop_login.setOnClickListener(this);
        pop_exit.setOnClickListener(this);
        // Returning true marks every touch on the root layout as handled, so taps on the
        // background go no further.
        rl_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the log-in-again branch uses this intent.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.pop_exit:
                // Exit opens nothing new; it closes the tracked activities and then falls through
                // to the shared cleanup below.
                Flag="done";
                ActivityCollector.finishAll();
                break;
            case R.id.pop_login: {
                // Closes the tracked activities, marks Flag so onDestroy skips its cleanup, and
                // starts LoginActivity.
                ActivityCollector.finishAll();
                Flag="reLogin";
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
            }
        }
        // Clicks from either button reach this cleanup. commit writes the cleared preferences
        // synchronously before logout starts. The logout callbacks are empty, so its result is not
        // awaited or checked.
        if (sp.getString("ID", "") != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            setAlias("");
            SharedPreferencesUtils.clearData(this);
            EMClient.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
            // Runs after the cleanup; Flag is already "done" or "reLogin", so onDestroy will not
            // clean up a second time.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. Flag is set to "done" right after, so
        // the onDestroy that follows skips its copy of the cleanup.
        super.onBackPressed();
        Flag="done";
        ActivityCollector.finishAll();
        if (sp.getString("ID", "") != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            setAlias("");
            SharedPreferencesUtils.clearData(this);
            EMClient.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Covers leaving the screen by any route other than the two buttons or back, for example
        // when the system destroys it.
        super.onDestroy();
        // Flag is still "exit" only when neither a button nor a back press has run the cleanup.
        if("exit".equals(Flag)){
            ActivityCollector.finishAll();
            if (sp.getString("ID", "") != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                setAlias("");
                SharedPreferencesUtils.clearData(this);
                EMClient.getInstance().logout(true, new EMCallBack() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
            // Also requests finish on an activity that is already being destroyed.
            finish();
        }
    }
}
