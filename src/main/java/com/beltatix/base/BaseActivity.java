/*
 * Base for every screen. onCreate registers the activity with ActivityCollector, then calls
 * initView and then initData, so subclasses set their content view and find their views before
 * loading data. onDestroy removes it again. The rest are shared helpers: a reused progress dialog,
 * a centered popup that dims the window, the request signature, the push alias, and
 * pull-to-refresh labels.
 */
package com.beltatix.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hyphenate.chatuidemo.widget.ActivityCollector;
import com.hyphenate.easeui.Url;
import com.beltatix.R;

import java.math.BigInteger;
import java.security.MessageDigest;

import cn.jpush.android.api.JPushInterface;

/**
 * 所有页面的基类：先 initView 再 initData，并提供进度框、提示弹窗、签名、别名和下拉刷新的公用方法。
 */
public abstract class BaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Created on first showProgress and reused afterwards, so one activity shows at most one
     * dialog.
     */
    private ProgressDialog progressDialog;
    protected PullToRefreshBase pullToRefresh;
    /**
     * Paging state for subclasses' lists: page numbers start at 1, with 10 rows per page.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;
    protected boolean IsPullUpToRefresh = false;

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // initView runs first; subclasses may call finish() in it, and initData still runs
        // afterwards.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public BaseActivity getContext() {
        return this;
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Calling this when nothing is showing does nothing, so error and success paths can both
        // call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 签名：AppId 与秒级时间戳拼接后的 MD5
     */
    public static String getSign() {
        try {
            // The seconds are read again here, so the value matches the caller's timestamp only
            // when both reads fall in the same second.
            String source = Url.AppId + System.currentTimeMillis() / 1000;
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so "%032x" pads back to 32 hex digits; a digest
            // starting with 0x0a prints "0a…" rather than "a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Checked exceptions from MessageDigest and getBytes are rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设置极光推送别名，空字符串表示清除
     */
    public void setAlias(String alias) {
        JPushInterface.setAlias(getApplicationContext(), 1, alias);
    }

    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Alpha of the whole window: 1.0 is opaque and 0.6 dims the screen behind the popup.
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    public void hidesoftKey() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected PopupWindow showToastPopup(Context mContext, View v, String title, String message) {
        return showPopup(mContext, v, title, message, R.layout.toast_pop_window);
    }

    protected PopupWindow showToastPopupNoCancel(Context mContext, View v, String title, String message) {
        return showPopup(mContext, v, title, message, R.layout.toast_pop_window_no_cancel);
    }

    private PopupWindow showPopup(Context mContext, View v, String title, String message, int layout) {
        View contentView = LayoutInflater.from(mContext).inflate(layout, null);
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) contentView.findViewById(R.id.pop_tishi)).setText(title);
        ((TextView) contentView.findViewById(R.id.pop_message)).setText(message);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        };
        contentView.findViewById(R.id.pop_centain).setOnClickListener(dismiss);
        Button cancel = (Button) contentView.findViewById(R.id.pop_cancel);
        // The no-cancel layout has no pop_cancel view, so the lookup can return null there.
        if (cancel != null) {
            cancel.setOnClickListener(dismiss);
        }
        // The window comes back to full opacity however the popup is dismissed, whether by button
        // or otherwise.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // Dimming happens just before showing, and is undone only by the dismiss listener above.
        backgroundAlpha(0.6f);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_white));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    public void initPullToRefresh(PullToRefreshBase refreshView) {
        // BOTH allows pulling down at the start and pulling up at the end.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(true, false) covers only the start (pull-down) layout; (false,
        // true) below covers only the end layout.
        refreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        refreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        refreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
        refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
    }

    public void setUpdateTime(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The no-argument proxy covers both ends, so both show the same last-updated time.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
    }
}
