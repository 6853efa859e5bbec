/*
 * Lists a patient's medical records of one kind, chosen by the "tag" intent extra. initView reads
 * the patient ID from the "clientele" extra and the tag. initData maps tags "1" to "4" to a title
 * and calls getMedicalRecordList, which posts the ID and tag as Customer_ID and Type. A successful
 * reply with rows fills the list through a new MessageAdapter, and one with no rows shows a
 * tag-specific hint instead. Connection errors show a toast, and an unsuccessful reply leaves the
 * screen unchanged.
 */
package com.beltatix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.adapter.MessageAdapter;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.client.info.RowsInfo;
import com.beltatix.moudle.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckOutpatientRecordActivity extends BaseActivity implements View.OnClickListener {
    private MessageAdapter adapter;
    private ImageView back;
    private TextView hint;
    private Intent intent;
    private List<RowsInfo> list;
    private ListView mListView;
    private String patientID;
    private String tags;
    private TextView title;

    @Override
    public void initView() {
        setContentView(R.layout.activity_check_outpatient_record);
        this.title = (TextView) findViewById(R.id.title);
        this.back = (ImageView) findViewById(R.id.go_back);
        this.mListView = (ListView) findViewById(R.id.detail_record_list);
        this.back.setOnClickListener(this);
        this.hint = (TextView) findViewById(R.id.tv_hint);
        this.intent = getIntent();
        this.patientID = this.intent.getStringExtra("clientele");
        this.mListView = (ListView) findViewById(R.id.detail_record_list);
        // The tag must be present, because initData calls equals on it directly.
        this.tags = getIntent().getStringExtra("tag");
    }

    @Override
    public void initData() {
        // Only tags "1" to "4" set a title and load data. Any other value leaves the title unset
        // and sends no request.
        if (this.tags.equals("1")) {
            this.title.setText(R.string.the_outpatient_list);
            getMedicalRecordList(this.tags, this.patientID);
        } else if (this.tags.equals("2")) {
            this.title.setText(R.string.hospitalization_list);
            getMedicalRecordList(this.tags, this.patientID);
        } else if (this.tags.equals("3")) {
            this.title.setText(R.string.inspection_list);
            getMedicalRecordList(this.tags, this.patientID);
        } else if (this.tags.equals("4")) {
            this.title.setText(R.string.medical_list);
            getMedicalRecordList(this.tags, this.patientID);
        }
    }

    private void getMedicalRecordList(String tag, String patientID) {
        Map<String, Object> map = new HashMap<>();
        map.put("Customer_ID", patientID);
        // The tag is passed unchanged as Type, so the server filters by the same "1" to "4" code
        // that picked the title.
        map.put("Type", tag);
        OkHttpClientManager.gsonpostAsyn(Url.Url_GET_MEDICAL_RECORD_LIST, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.show(CheckOutpatientRecordActivity.this, "连接服务器失败");
            }

            @Override
            public void onResponse(DoctorInfo response) {
                if (response.getSuccess()) {
                    // Null and empty row lists both fall through to the hint branch.
                    if (response.getRows() != null && response.getRows().size() > 0) {
                        // A new adapter is built for each reply instead of updating an existing
                        // one.
                        CheckOutpatientRecordActivity.this.adapter = new MessageAdapter(CheckOutpatientRecordActivity.this, response.getRows());
                        CheckOutpatientRecordActivity.this.mListView.setAdapter(CheckOutpatientRecordActivity.this.adapter);
                    } else if (CheckOutpatientRecordActivity.this.tags.equals("1")) {
                        CheckOutpatientRecordActivity.this.hint.setVisibility(View.VISIBLE);
                        CheckOutpatientRecordActivity.this.hint.setText(R.string.check_one);
                    } else if (CheckOutpatientRecordActivity.this.tags.equals("2")) {
                        CheckOutpatientRecordActivity.this.hint.setVisibility(View.VISIBLE);
                        CheckOutpatientRecordActivity.this.hint.setText(R.string.check_two);
                    } else if (CheckOutpatientRecordActivity.this.tags.equals("3")) {
                        CheckOutpatientRecordActivity.this.hint.setVisibility(View.VISIBLE);
                        CheckOutpatientRecordActivity.this.hint.setText(R.string.check_three);
                    } else if (CheckOutpatientRecordActivity.this.tags.equals("4")) {
                        CheckOutpatientRecordActivity.this.hint.setVisibility(View.VISIBLE);
                        CheckOutpatientRecordActivity.this.hint.setText(R.string.check_four);
                    }
                }
            }
        }, new Gson().toJson(map));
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
