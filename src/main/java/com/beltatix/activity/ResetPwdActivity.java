/*
 * Runs a password reset in two steps. The send button validates the phone number, starts a
 * 60-second cooldown and asks the server for an SMS code, storing the code from the reply in
 * codeUrl. The commit button then checks the typed code against codeUrl, the new password's length
 * and its confirmation before posting the reset. Countdown ticks travel from the CountDownTimer
 * through the handler to the send button's label. Both requests go through
 * OkHttpClientManager.gsonpostAsyn with the map serialized to JSON by Gson, and results are
 * reported in popups.
 */
package com.beltatix.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DoctorInfo;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView go_back;
    /**
     * codeUrl stays null until an SMS request succeeds, so a reset attempted before that fails the
     * code check; codeLocal is overwritten by the typed code before it is sent.
     */
    String mobileNo, pwd, codeLocal = "1", yanzhegna, rePwd, codeUrl;
    private View viewP;
    private EditText et_1, et_2, et_3, et_4;
    private Button commit_resets, ret_send;
    private CountDownTimer timer;
    /**
     * The 'what' value the handler uses to recognise countdown ticks.
     */
    private static final int CUTTIMER = 32;

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the activity,
     * which lets handleMessage change the button text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CUTTIMER:
                    int time = msg.getData().getInt("cutTimer");
                    Log.d("reset", time + "");
                    ret_send.setText(time + "");
                    break;
            }
        }
    };

    @Override
    public void initView() {
        viewP = LayoutInflater.from(this).inflate(R.layout.activity_reset_pwd, null);
        setContentView(viewP);
        title = (TextView) findViewById(R.id.title);
        go_back = (ImageView) findViewById(R.id.go_back);
        title.setText("找回密码");
        et_1 = (EditText) findViewById(R.id.et_1);
        et_2 = (EditText) findViewById(R.id.et_2);
        et_3 = (EditText) findViewById(R.id.et_3);
        et_4 = (EditText) findViewById(R.id.et_4);
        commit_resets = (Button) findViewById(R.id.commit_resets);
        ret_send = (Button) findViewById(R.id.ret_send);
    }

    @Override
    public void initData() {
        go_back.setOnClickListener(this);
        commit_resets.setOnClickListener(this);
        ret_send.setOnClickListener(this);
    }

    private void startCountDownTime(long time) {
        // Total time and tick interval are in milliseconds, so time=60 gives a 60000 ms countdown
        // ticking every 1000 ms.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59990 ms left is shown as 59 rather than 60.
                int cutTimer = (int) (millisUntilFinished / 1000);
                Log.d(TAG, "onTick  " + millisUntilFinished / 1000);
                Message msg = new Message();
                msg.what = CUTTIMER;
                Bundle bundle = new Bundle();
                bundle.putInt("cutTimer", cutTimer);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish -- 倒计时结束");
                timer.cancel();
                ret_send.setEnabled(true);
                ret_send.setBackgroundResource(R.drawable.rectangle_blue);
                ret_send.setText("获取验证码");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from reaching the handler once the activity is gone; the
        // null check covers a screen closed before any code was requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ret_send:
                mobileNo = et_1.getText().toString().trim();
                if (mobileNo.isEmpty()) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (isMobileNO(mobileNo)) {
                    // The timer starts and the button is disabled before the request is sent, so
                    // another tap cannot request a second SMS until onFinish re-enables it, even
                    // if the request fails.
                    startCountDownTime(60);
                    ret_send.setEnabled(false);
                    ret_send.setBackgroundResource(R.drawable.pop_time);
                    sendMessageToUser();
                } else {Toast.makeText(this, "请确认您输入的手机格式正确", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.commit_resets:
                mobileNo = et_1.getText().toString().trim();
                if (mobileNo.isEmpty()) { Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (isMobileNO(mobileNo)) {
                    codeLocal = et_2.getText().toString().trim();
                    // equals returns false against a null codeUrl, so no reset request is sent
                    // without a code from a successful SMS reply.
                    if (codeLocal.equals(codeUrl)) {
                        pwd = et_3.getText().toString().trim();
                        // Length is counted after trim, so leading or trailing spaces do not count
                        // toward the minimum of 6.
                        if (pwd.length() < 6) {
                            Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
                        } else {
                            rePwd = et_4.getText().toString().trim();
                            if (rePwd.equals(pwd)) {
                                sendRestPwd();
                            }else{
                                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();}
                            }
                        } else { Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();}
                        } else { Toast.makeText(this, "请确认您输入的手机格式正确", Toast.LENGTH_SHORT).show();}
                        break;
            case R.id.go_back:
                finish();
                break;
        }
    }

    //重置密码
    private void sendRestPwd() {

        // MobilePhone, NewPassword and Code become the field names of the JSON body sent to
        // Url.Url_resetPwd.
        HashMap hashMap = new HashMap();
        hashMap.put("MobilePhone", mobileNo);
        hashMap.put("NewPassword", pwd);
        hashMap.put("Code", codeLocal);
        final Gson gson = new Gson();
        OkHttpClientManager.gsonpostAsyn(Url.Url_resetPwd, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                showToastPopup(ResetPwdActivity.this, viewP, "提示", "连接服务器失败");
            }

            @Override
            public void onResponse(DoctorInfo response) {

                // Success only shows a popup; the activity stays open.
                if (response.getSuccess()) {
                    showToastPopup(ResetPwdActivity.this, viewP, "提示", "重置密码成功");
                } else {
                    showToastPopup(ResetPwdActivity.this, viewP, "提示", response.getErrorMsg());
                }

            }
        }, gson.toJson(hashMap));
    }

    //发送验证码
    private void sendMessageToUser() {
        final HashMap hashMap = new HashMap();
        hashMap.put("SmsFreeSignName", "身份验证");
        hashMap.put("SmsTemplate", "身份验证验证码");
        hashMap.put("phone", mobileNo);
        hashMap.put("item", "");
        Gson gson = new Gson();
        OkHttpClientManager.gsonpostAsyn(Url.Url_sms, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Unlike the other error paths, this one anchors the popup on a new, unattached
                // View rather than viewP.
                View v = new View(ResetPwdActivity.this);
                showToastPopup(ResetPwdActivity.this, v, "提示", "连接服务器失败");
            }

            @Override
            public void onResponse(DoctorInfo response) {
                if (response.getSuccess()) {
                    // The first row of a successful reply carries the code that the commit_resets
                    // branch compares with what the user typed.
                    codeUrl = response.getRows().get(0).getCode();
                } else {
                    showToastPopup(ResetPwdActivity.this, viewP, "提示", response.getErrorMsg());
                }

            }
        }, gson.toJson(hashMap));

    }

    /**
     * 判断输入手机号码合格不
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: a 1, then a digit from 3 to 9, then nine more; for example 13000000000
        // matches, while 12000000000 and any ten-digit entry do not.
        String telRegex = "[1][3-9]\\d{9}";
        // matches requires the whole string to fit the pattern, so any extra character, such as a
        // leading +, fails.
        return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
    }

}
