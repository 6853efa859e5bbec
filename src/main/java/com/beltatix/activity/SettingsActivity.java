/*
 * Settings screen whose rows open the change-password and version screens, and whose logout row
 * asks for confirmation in a popup. Confirming clears the stored user data in the "doc_userInfo"
 * preferences and in SharedPreferencesUtils, and logs out of the EMClient chat session. It then
 * calls setAlias with an empty string, closes this screen and opens LoginActivity. While the popup
 * is up the window is dimmed, and the popup's dismiss listener restores full opacity.
 */
package com.beltatix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.SharedPreferencesUtils;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView go_back;
    private TextView title;
    private PopupWindow popupWindow;
    private TextView pop_tishi,pop_message;
    /**
     * Kept so the dismiss listener can restore the same window attributes that were dimmed when
     * the popup was shown.
     */
    private WindowManager.LayoutParams params;
    private TextView tv_logout;
    /**
     * Preferences file "doc_userInfo", opened in initView and wiped on logout.
     */
    private SharedPreferences sp;
    @Override
    public void initView() {
        setContentView(R.layout.act_settings);
        title=(TextView)findViewById(R.id.title);
        sp = getSharedPreferences("doc_userInfo", MODE_PRIVATE);
        title.setText("设置与帮助");
        go_back=(ImageView)findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        tv_logout=(TextView)findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);
        findViewById(R.id.tv_alter_password).setOnClickListener(this);
        findViewById(R.id.tv_version).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_logout:
                showExitPopup(this, v, "提示", "退出应用？");
                break;
            case R.id.go_back:
                finish();
                break;
            case R.id.tv_alter_password:
                openActivity(DeletePasswordActivity.class);
                break;
            case R.id.tv_version:
                openActivity(VersionSetActivity.class);
                break;
        }
    }

    /**
     * Builds a focusable popup from toast_pop_window with the given title and message, centred on
     * the window of the anchor view. It stores the popup in popupWindow so the button listeners
     * can dismiss it; each call creates a new popup.
     */
    protected PopupWindow showExitPopup(final Context mContext, final View v, String title, String message) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_pop_window, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);


        // Dims the activity's whole window to 90% opacity while the popup is shown.
        params = getWindow().getAttributes();
        params.alpha = 0.9f;
        getWindow().setAttributes(params);
        pop_tishi = (TextView) contentView.findViewById(R.id.pop_tishi);
        pop_message = (TextView) contentView.findViewById(R.id.pop_message);
        pop_tishi.setText(title);
        pop_message.setText(message);
        Button cancel = (Button) contentView.findViewById(R.id.pop_cancel);
        Button certain = (Button) contentView.findViewById(R.id.pop_centain);

        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString("ID", "") != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    // commit writes synchronously, so the cleared preferences are saved before the
                    // code goes on to the login screen.
                    editor.clear();
                    editor.commit();
                    // Logout runs asynchronously with empty callbacks, so the code below neither
                    // waits for it nor learns whether it failed.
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
                    SharedPreferencesUtils.clearData(SettingsActivity.this);
                    setAlias("");
                    // Dismissing before finish lets the dismiss listener restore the window alpha
                    // and removes the popup from the closing activity.
                    popupWindow.dismiss();
                    finish();

                    openActivity(LoginActivity.class);
                }
            }
        });
        // Runs on every dismissal, whether by cancel, confirm, or a touch outside or Back once the
        // background below is set, so the dimming is undone however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_white));
        // 设置好参数之后再show
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

}
