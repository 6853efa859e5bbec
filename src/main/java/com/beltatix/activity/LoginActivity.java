/*
 * Logs in a doctor by phone and password. On a launcher start with a saved ID, initView skips the
 * form and opens MainActivity. Otherwise onClick checks both fields and calls login, which posts a
 * signed JSON body through OkHttpClientManager. On success it saves the first returned row to the
 * "doc_userInfo" preferences, sets the push alias to the doctor's ID, and moves on to
 * MainActivity.
 */
package com.beltatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.LoginInfo;
import com.beltatix.client.info.RowsInfo;
import com.beltatix.moudle.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号和密码提交服务器，成功后保存医生信息并进入主页；从桌面启动且已登录时直接进入主页。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private SharedPreferences sp;

    @Override
    public void initView() {
        // The same preferences file and "ID" key are written in login, so a saved ID here means an
        // earlier login succeeded.
        sp = getSharedPreferences("doc_userInfo", MODE_PRIVATE);
        // Only a start with ACTION_MAIN skips the form; any other action always shows it, even
        // with a saved ID.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && !TextUtils.isEmpty(sp.getString("ID", ""))) {
            openActivity(MainActivity.class);
            finish();
            // Returning here skips setContentView and the view lookups, because this activity is
            // already finishing.
            return;
        }
        setContentView(R.layout.act_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        Button bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget_password) {
            openActivity(ResetPwdActivity.class);
            return;
        }
        // Values are trimmed first, so input of only spaces counts as empty and is rejected below.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (phone.isEmpty()) {
            Utils.show(this, "手机号码不能为空");
        } else if (password.isEmpty()) {
            Utils.show(this, "密码不能为空");
        } else {
            login(phone, password);
        }
    }

    private void login(String phone, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("MobilePhone", phone);
        map.put("Password", password);
        map.put("AppId", Url.AppId);
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("sign", getSign());
        showProgress();
        OkHttpClientManager.gsonpostAsyn(Url.Url_LOGIN, new OkHttpClientManager.ResultCallback<LoginInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Utils.show(LoginActivity.this, "连接服务器失败");
            }

            @Override
            public void onResponse(LoginInfo response) {
                dismissProgress();
                if (response.getSuccess()) {
                    RowsInfo doctor = response.getRows().get(0);
                    // commit() writes to disk before returning, so the profile is stored before
                    // MainActivity opens.
                    sp.edit().putString("ID", doctor.getID())
                            .putString("DoctorName", doctor.getName())
                            .putString("HeadPortrait", doctor.getHeadPortrait())
                            .putString("Hospital", doctor.getHospital())
                            .putString("position", doctor.getPosition())
                            .putString("summary", doctor.getSummary())
                            .commit();
                    // The alias is the server's doctor ID, the same value just stored under "ID".
                    setAlias(doctor.getID());
                    openActivity(MainActivity.class);
                    finish();
                } else {
                    Utils.show(LoginActivity.this, response.getErrorMsg());
                }
            }
        }, new Gson().toJson(map));
    }
}
