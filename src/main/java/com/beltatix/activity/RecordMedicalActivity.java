/*
 * Shows a menu of four medical-record categories for one patient and opens
 * CheckOutpatientRecordActivity for whichever row is tapped. It passes a tag of "1" to "4" naming
 * the category, along with the patient ID received under the "clientele" extra. initData wires the
 * rows and the back button and captures that ID, which onClick then forwards.
 */
package com.beltatix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.R;
import com.beltatix.base.BaseActivity;

public class RecordMedicalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private LinearLayout outpatientRecord,hospitalizationNote,inspectionRecord,medicalRecords;
    /**
     * Holds the launching intent after initData, then is replaced by a fresh outgoing intent on
     * every click.
     */
    private Intent intent;
    /**
     * Patient ID read from the "clientele" extra; it is null if the launcher did not supply one,
     * and is forwarded unchanged either way.
     */
    private String patientID;

    @Override
    public void initView() {
        setContentView(R.layout.activity_medical_record);
    }

    @Override
    public void initData() {
        title= (TextView) findViewById(R.id.title);
        title.setText(R.string.medical_record);
        back= (ImageView) findViewById(R.id.go_back);
        back.setOnClickListener(this);
        outpatientRecord=(LinearLayout)findViewById(R.id.ll_outpatient_record);
        hospitalizationNote=(LinearLayout)findViewById(R.id.ll_hospitalization_note);
        inspectionRecord=(LinearLayout)findViewById(R.id.ll_inspection_record);
        medicalRecords=(LinearLayout)findViewById(R.id.ll_medical_records);
        outpatientRecord.setOnClickListener(this);
        hospitalizationNote.setOnClickListener(this);
        inspectionRecord.setOnClickListener(this);
        medicalRecords.setOnClickListener(this);
        intent=getIntent();
        patientID=intent.getStringExtra("clientele");
    }

    @Override
    public void onClick(View v) {
        // Overwriting the field is harmless because patientID was already copied out of the
        // incoming intent in initData.
        intent=new Intent();
        switch (v.getId()){
            case R.id.ll_outpatient_record:
                intent.setClass(RecordMedicalActivity.this, CheckOutpatientRecordActivity.class);
                // Tags "1" to "4" match the outpatient, hospitalization, inspection and
                // medical-records rows; the tag and the patient ID are the only extras the target
                // screen is given.
                intent.putExtra("tag","1");
                intent.putExtra("clientele", patientID);
                startActivity(intent);
                break;
            case R.id.ll_hospitalization_note:
                intent.setClass(this,CheckOutpatientRecordActivity.class);
                intent.putExtra("tag","2");
                intent.putExtra("clientele", patientID);
                startActivity(intent);
                break;
            case R.id.ll_inspection_record:
                intent.setClass(this,CheckOutpatientRecordActivity.class);
                intent.putExtra("tag","3");
                intent.putExtra("clientele", patientID);
                startActivity(intent);
                break;
            case R.id.ll_medical_records:
                intent.setClass(this,CheckOutpatientRecordActivity.class);
                intent.putExtra("tag","4");
                intent.putExtra("clientele", patientID);
                startActivity(intent);
                break;
            // The back arrow shares this listener, so it is handled in the same switch.
            case R.id.go_back:
                finish();
                break;
        }
    }
}
