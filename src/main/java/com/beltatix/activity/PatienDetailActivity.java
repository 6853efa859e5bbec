/*
 * Shows one patient's details, all taken from extras on the launching Intent, and opens the
 * test-record and medical-record screens. initView binds the views and copies the extras into
 * fields. initData writes those fields into the text views and loads the head image with Glide, so
 * it depends on initView having run first. Both record screens receive the patient id under the
 * "clientele" key.
 */
package com.beltatix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.tools.RoundImageView;

public class PatienDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView title;

    private RoundImageView head_img;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_duedate;
    private String patientId;
    private String head;
    private String age;
    private String name;
    private String phone;
    private String duedate;
    private Intent intent;
    private RelativeLayout testRecord;
    private RelativeLayout medicalRecord;
    @Override
    public void initData() {
        // A missing extra is null, and string concatenation then shows it as the text "null", e.g.
        // "姓名:null".
        tv_name.setText("姓名:" + name);
        tv_age.setText("年龄:" + age);
        tv_phone.setText("手机号码:" + phone);
        if (duedate==null){
            tv_duedate.setText("结束时间:");
        }else {
            // Keeps only the first ten characters of DueTime. Any non-null value shorter than ten
            // characters makes substring throw StringIndexOutOfBoundsException.
            tv_duedate.setText("结束时间: " + duedate.substring(0,10));
        }
        // head is whatever the HeadPortrait extra held; Glide loads it asynchronously into the
        // round image view.
        Glide.with(this).load(head).into(head_img);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_patient_detail);
        title= (TextView) findViewById(R.id.title);
        title.setText(R.string.patien_detail);
        tv_name= (TextView) findViewById(R.id.pa_name);
        tv_age= (TextView) findViewById(R.id.age);
        tv_phone= (TextView) findViewById(R.id.mphone);
        tv_duedate= (TextView) findViewById(R.id.duedate);
        head_img= (RoundImageView) findViewById(R.id.user_head);
        testRecord= (RelativeLayout)findViewById(R.id.rl_text_record);
        medicalRecord=(RelativeLayout) findViewById(R.id.rl_medical_record);
        testRecord.setOnClickListener(this);
        medicalRecord.setOnClickListener(this);

        back=(ImageView) findViewById(R.id.go_back);
        back.setOnClickListener(this);
        // The launching intent is read here, before onClick reuses the intent field for outgoing
        // intents.
        intent=this.getIntent();
        patientId=intent.getStringExtra("clientele");
        head=getIntent().getStringExtra("HeadPortrait");
        name=getIntent().getStringExtra("Name");
        age=getIntent().getStringExtra("Age");
        phone=getIntent().getStringExtra("Mphone");
        duedate=getIntent().getStringExtra("DueTime");
    }

    @Override
    public void onClick(View view) {
        // A fresh intent replaces the launching one in this field; every extra was already copied
        // in initView, so nothing is lost.
        intent=new Intent();
        switch (view.getId()){
            case R.id.rl_text_record:
                intent.setClass(this,RecordTestActivity.class);
                // The id is passed on unchanged, under the same key it arrived with.
                intent.putExtra("clientele",patientId);
                startActivity(intent);
                break;
            case R.id.rl_medical_record:
                intent.setClass(this,RecordMedicalActivity.class);
                intent.putExtra("clientele",patientId);
                startActivity(intent);
                break;
            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }
    }
}
