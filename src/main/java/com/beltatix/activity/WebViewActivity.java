/*
 * Shows a page chosen by the "type" intent extra in one WebView, with a title bar and a back image
 * that finishes the activity. Types "a", "b" and "c" load a bundled PNG from the assets folder
 * through localImage, with zoom turned on. Type "d" loads a bundled HTML agreement and swallows
 * long presses. Any other value, including a missing extra, loads the URL given in the "html"
 * extra.
 */
package com.beltatix.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.R;
import com.beltatix.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private String html;
    private TextView title;
    private ImageView go_back;
    private Intent intent;
    private WebView webView;
    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_webview);
        go_back= (ImageView) findViewById(R.id.go_back);
        title= (TextView) findViewById(R.id.title);
        webView= (WebView) findViewById(R.id.wb_webview);
        String type = getIntent().getStringExtra("type");
        // Calling equals on the literal lets a null type fall through to the final else instead of
        // throwing.
        if ("a".equals(type)){
            title.setText("A套餐");
            localImage("medical_report_one");

        }else if ("b".equals(type)){
            title.setText("B套餐");
            localImage("medical_report_two");
        }else if ("c".equals(type)){
            title.setText("C套餐");
            localImage("medical_report_three");
        }else if("d".equals(type)){
            title.setText("预约就医服务协议");
            // Returning true marks the long press as consumed, so the WebView does no default
            // long-press handling on the agreement page.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.loadUrl("file:///android_asset/five_agreement.html");
        }else {
            title.setText("详情");
            intent = getIntent();
            html = intent.getStringExtra("html");
            webView.loadUrl(html);
        }
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void localImage(String imgName) {
        try {
            String url = "file:///android_asset/" + imgName + ".png";
            webView.loadUrl(url);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setInitialScale(5);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
