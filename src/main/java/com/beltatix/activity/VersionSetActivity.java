/*
 * Lets the user type a version string and, on a tap of tv_verison, posts it as JSON to
 * Url.Url_Version_set, then shows the outcome in a toast. onClick reads and trims the field into
 * versionType before it dispatches, so setVersion sends the text as it stood at tap time. The
 * request goes through OkHttpClientManager.gsonpostAsyn, whose callback receives the reply as a
 * DoctorInfo.
 */
package com.beltatix.activity;

import android.view.View;
import android.widget.EditText;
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
import java.util.Map;

public class VersionSetActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_version;
    private TextView tv_verison;

    /**
     * Set by onClick just before setVersion runs; an empty field sends an empty string.
     */
    private String versionType;

    @Override
    public void initView() {
        setContentView(R.layout.act_verion_set);

        et_version = (EditText) findViewById(R.id.et_version);
        tv_verison = (TextView) findViewById(R.id.tv_verison);

        tv_verison.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

        // Read on every click, before the switch, so it is set even for ids the switch ignores.
        versionType = et_version.getText().toString().trim();

        switch (v.getId()) {
            case R.id.tv_verison:
                setVersion();

                break;
        }

    }

    private void setVersion() {

        // Type is fixed at 2 and timestamp is whole seconds as a string; for example 12345678 ms
        // becomes "12345".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Type", 2);
        map.put("Version", versionType);
        map.put("AppId", Url.AppId);
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("sign", getSign());
        // onError covers failure to reach the server; onResponse shows a success toast or the
        // server's getErrorMsg text.
        OkHttpClientManager.gsonpostAsyn(Url.Url_Version_set, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(VersionSetActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DoctorInfo response) {
                if (response.getSuccess()) {
                    Toast.makeText(VersionSetActivity.this, "修改版本号成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VersionSetActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Gson().toJson(map));
    }
}
