/*
 * Changes the logged-in user's password. onClick validates the menu tap: the old password must be
 * non-empty, and the new password must be non-empty and equal to its confirmation field; otherwise
 * a hint string is shown. delete then shows a progress indicator and posts the stored user ID with
 * the trimmed old and new passwords as JSON. It dismisses the indicator in both callbacks, opens
 * LoginActivity on success and shows a failure toast otherwise.
 */
package com.beltatix.activity;

import android.content.SharedPreferences;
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
import com.beltatix.client.info.LoginInfo;
import com.beltatix.moudle.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class DeletePasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView go_back;
    private TextView menu;
    private EditText newPassword;
    private EditText newPasswords;
    private EditText oldPassword;
    private SharedPreferences sp;
    private TextView title;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_delete_password);
        this.go_back = (ImageView) findViewById(R.id.go_back);
        this.newPassword = (EditText) findViewById(R.id.new_password);
        this.oldPassword = (EditText) findViewById(R.id.old_password);
        // Only the old-password field gets the phone input type, which gives it a phone-style
        // keypad.
        this.oldPassword.setInputType(InputType.TYPE_CLASS_PHONE);
        this.newPasswords = (EditText) findViewById(R.id.new_passwords);
        this.go_back.setOnClickListener(this);
        this.title = (TextView) findViewById(R.id.title);
        this.title.setText(R.string.advance_password);
        this.menu = (TextView) findViewById(R.id.menu);
        this.menu.setText(R.string.commit);
        this.menu.setOnClickListener(this);
        // Preferences file that holds the user ID sent as ID in delete.
        this.sp = getSharedPreferences("doc_userInfo", MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        boolean newPasswordInvalid = false;
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                return;
            case R.id.menu:
                if (this.oldPassword.length() < 1) {
                    Utils.show(this, getString(R.string.hint_old_null));
                    return;
                }
                // The comparison uses untrimmed text, while delete sends trimmed values. So "abc "
                // and "abc " match and "abc" is sent, but "abc" and "abc " differ and show the
                // hint.
                if (this.newPassword.length() < 1 || !this.newPassword.getText().toString().equals(this.newPasswords.getText().toString())) {
                    newPasswordInvalid = true;
                }
                if (newPasswordInvalid) {
                    Utils.show(this, getString(R.string.hint_new_null));
                    return;
                } else {
                    delete();
                    return;
                }
            default:
                return;
        }
    }

    private void delete() {
        showProgress();
        Map<String, Object> map = new HashMap<>();
        // A missing stored ID is sent as an empty string, not null.
        map.put("ID", this.sp.getString("ID", ""));
        map.put("OldPassword", this.oldPassword.getText().toString().trim());
        map.put("NewPassword", this.newPassword.getText().toString().trim());
        OkHttpClientManager.gsonpostAsyn(Url.Url_delete, new OkHttpClientManager.ResultCallback<LoginInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks dismiss the indicator first, so it never stays on screen after
                // the request ends.
                DeletePasswordActivity.this.dismissProgress();
                Utils.show(DeletePasswordActivity.this, "连接服务器失败");
            }

            @Override
            public void onResponse(LoginInfo response) {
                DeletePasswordActivity.this.dismissProgress();
                if (response.getSuccess()) {
                    Utils.show(DeletePasswordActivity.this, "修改成功");
                    DeletePasswordActivity.this.openActivity(LoginActivity.class);
                    return;
                }
                Utils.show(DeletePasswordActivity.this, "修改失败");
            }
        }, new Gson().toJson(map));
    }
}
