/*
 * Shows a doctor's profile from intent extras. initView reads the name, hospital, position,
 * speciality, summary and image URL and finds the views, then initData fills them in. The summary
 * is parsed as HTML, and Glide loads the photo from the URL or from a bundled placeholder.
 */
package com.beltatix.activity;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.tools.RoundImageView;

public class IntroduceTuijianActivity extends BaseActivity implements View.OnClickListener {
    private TextView doc_name;
    private ImageView go_back;
    private String goodAt;
    private String hospital;
    private String imgUrl;
    private RoundImageView img_header;
    Spanned introduce;
    private LinearLayout ll_two;
    private String name;
    private String professional;
    private String summary;
    private TextView title;
    private TextView tv_goodAt;
    private TextView tv_hospital;
    private TextView tv_introduce;
    private TextView tv_position;

    @Override
    public void initView() {
        setContentView(R.layout.activity_introduce);
        this.ll_two = (LinearLayout) findViewById(R.id.ll_two);
        // ll_two and tv_hospital are made visible here, whatever the layout sets by default.
        this.ll_two.setVisibility(View.VISIBLE);
        this.go_back = (ImageView) findViewById(R.id.go_back);
        this.title = (TextView) findViewById(R.id.title);
        this.img_header = (RoundImageView) findViewById(R.id.img_header);
        this.name = getIntent().getStringExtra("doc_name");
        this.hospital = getIntent().getStringExtra("doc_hospital");
        this.professional = getIntent().getStringExtra("doc_prosition");
        this.imgUrl = getIntent().getStringExtra("imgUrl");
        this.goodAt = getIntent().getStringExtra("doc_goodAt");
        this.summary = getIntent().getStringExtra("doc_summary");
        this.doc_name = (TextView) findViewById(R.id.doc_name);
        this.tv_position = (TextView) findViewById(R.id.tv_position);
        this.tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        this.tv_hospital.setVisibility(View.VISIBLE);
        this.tv_goodAt = (TextView) findViewById(R.id.goodAt);
        this.tv_introduce = (TextView) findViewById(R.id.tv_introduce);
    }

    @Override
    public void initData() {
        this.title.setText("名医简介");
        this.doc_name.setText(this.name);
        this.tv_position.setText(this.professional);
        this.tv_hospital.setText(this.hospital);
        this.tv_goodAt.setText(this.goodAt);
        // With a null summary, introduce stays null and the introduction view keeps its layout
        // text.
        if (this.summary != null) {
            this.introduce = Html.fromHtml(this.summary);
            this.tv_introduce.setText(this.introduce);
        }
        // The background is cleared so only the Glide image is drawn in the round view.
        this.img_header.setBackground(null);
        // A null or empty URL falls back to the bundled user_photo image.
        if (this.imgUrl == null || "".equals(this.imgUrl)) {
            Glide.with(this).load(R.mipmap.user_photo).into(this.img_header);
        } else {
            Glide.with(this).load(this.imgUrl).into(this.img_header);
        }
        // The back listener is attached only in initData, so the back button does nothing until
        // initData has run.
        this.go_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                return;
            default:
                return;
        }
    }
}
