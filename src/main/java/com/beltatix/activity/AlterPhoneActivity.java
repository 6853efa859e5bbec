/*
 * Screen for changing a bound phone number, which currently requests an SMS verification code for
 * the old number. Both the menu action and the code button check that the old-number field holds
 * exactly 11 characters, then call getSms. getSms starts a 60-second countdown and posts the
 * request as JSON. The countdown disables the code button and shows the seconds left on each tick,
 * then re-enables it when it finishes; onDestroy cancels it. A successful reply stores the first
 * row's code in smsYZM, and a failed one shows the server's error message.
 */
package com.beltatix.activity;

import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.moudle.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class AlterPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView go_back;
    private TextView menu;
    private EditText oldPhone;
    private EditText phone;
    private EditText phones;
    private EditText sms;
    private TextView smsBt;
    /**
     * Set only from the first row of a successful SMS reply; null until then.
     */
    private String smsYZM;
    private TimeCount time;
    private TextView title;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_alter_phone);
        this.menu = (TextView) findViewById(R.id.menu);
        this.title = (TextView) findViewById(R.id.title);
        this.go_back = (ImageView) findViewById(R.id.go_back);
        this.smsBt = (TextView) findViewById(R.id.tv_sms);
        this.oldPhone = (EditText) findViewById(R.id.old_phone);
        this.sms = (EditText) findViewById(R.id.et_sms);
        this.phone = (EditText) findViewById(R.id.new_phone);
        this.phones = (EditText) findViewById(R.id.new_phone_s);
        this.title.setText(R.string.alter_bind);
        this.menu.setText(R.string.alterphome_menu);
        this.smsBt.setOnClickListener(this);
        this.go_back.setOnClickListener(this);
        this.menu.setOnClickListener(this);
        // 60 s countdown, ticking every second
        this.time = new TimeCount(60000L, 1000L);
        // The code field also gets the phone input type, so every field here opens a phone-style
        // keypad.
        this.oldPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        this.sms.setInputType(InputType.TYPE_CLASS_PHONE);
        this.phone.setInputType(InputType.TYPE_CLASS_PHONE);
        this.phones.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                return;
            case R.id.menu:
                // The two checks reduce to requiring exactly 11 characters, and an empty field
                // fails the != 11 test as well. For example, "1380013800" (10 characters) shows
                // the prompt and sends nothing.
                if (this.oldPhone.getText().toString().length() <= 0 || this.oldPhone.getText().length() != 11) {
                    Utils.show(this, "请输入11位手机账号");
                    return;
                } else {
                    getSms();
                    return;
                }
            case R.id.tv_sms:
                if (this.oldPhone.getText().toString().length() <= 0 || this.oldPhone.getText().length() != 11) {
                    Utils.show(this, "请输入11位手机账号");
                    return;
                } else {
                    getSms();
                    return;
                }
            default:
                return;
        }
    }

    private void getSms() {
        Map<String, Object> map = new HashMap<>();
        map.put("SmsFreeSignName", "身份验证");
        map.put("SmsTemplate", "身份验证验证码");
        map.put("phone", this.oldPhone.getText().toString());
        map.put("item", "");
        // The countdown starts before the request is sent, so the button stays locked for 60
        // seconds even when the request fails.
        this.time.start();
        OkHttpClientManager.gsonpostAsyn(Url.Url_sms, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.show(AlterPhoneActivity.this, "连接服务器失败");
            }

            @Override
            public void onResponse(DoctorInfo response) {
                if (response.getSuccess()) {
                    // Relies on a successful reply carrying at least one row, since get(0) reads
                    // the first.
                    AlterPhoneActivity.this.smsYZM = response.getRows().get(0).getCode();
                } else {
                    Utils.show(AlterPhoneActivity.this, response.getErrorMsg());
                }
            }
        }, new Gson().toJson(map));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick and onFinish calls from writing to the button of a
        // destroyed screen.
        this.time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            AlterPhoneActivity.this.smsBt.setText("获取验证码");
            AlterPhoneActivity.this.smsBt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            AlterPhoneActivity.this.smsBt.setClickable(false);
            // Integer division floors the remaining time, so 45300 ms left shows 45.
            AlterPhoneActivity.this.smsBt.setText((millisUntilFinished / 1000) + "S后重新发送");
        }
    }
}
