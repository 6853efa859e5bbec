/*
 * Hosts a patient's measurement history, with a radio group choosing among seven record types:
 * blood pressure, pulse, temperature, fasting and post-meal blood sugar, BMI and oxygen
 * saturation. Each selection relabels the shared text views with column names and a unit, and
 * shows or hides the ll_fragment block and the tLate view. It then swaps the matching fragment
 * into R.id.fragment_all through switchFragment. The patient ID from the "clientele" extra reaches
 * every fragment in a Bundle under the key "session". initView must run before initData, because
 * initData uses the views and the ID that initView looks up.
 */
package com.beltatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.base.BaseFragment;
import com.beltatix.fragment.AnimalHeatRecordFragment;
import com.beltatix.fragment.BloodRecordFragment;
import com.beltatix.fragment.BmiRecordFragment;
import com.beltatix.fragment.FBGRecordFragment;
import com.beltatix.fragment.OxyhemoglobinDaturationiRecordFragment;
import com.beltatix.fragment.PBGRecordFragment;
import com.beltatix.fragment.PulseRateRecordFragment;

public class RecordTestActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    /**
     * Shown only for temperature and oxygen saturation, the two cases that hide the ll_fragment
     * block; every other case hides it.
     */
    private TextView tLate;
    /**
     * Block holding the column labels; it is hidden for temperature and oxygen saturation, whose
     * fragments are shown without it.
     */
    private LinearLayout fragment_gone;
    private RadioGroup grop;
    /**
     * textView1 and textView2 hold column names and textView3 holds the unit; textView2 is visible
     * only for blood pressure, which has two labels (detect_sbp and detect_dbp).
     */
    private TextView textView1, textView2, textView3;
    /**
     * Created once in initData and reused each time blood pressure is reselected, unlike the other
     * six fragments, which are rebuilt on every selection.
     */
    private BloodRecordFragment bloodRecordFragment;
    private PulseRateRecordFragment pulseRateRecordFragment;
    private AnimalHeatRecordFragment animalHeatRecordFragment;
    private OxyhemoglobinDaturationiRecordFragment oxyhemoglobinDaturationiRecordFragment;
    private BmiRecordFragment bmiRecordFragment;
    private FBGRecordFragment fbgRecordFragment;
    private PBGRecordFragment pbgRecordFragment;

    private Intent intent;
    /**
     * Patient ID from the "clientele" extra, forwarded to each fragment as "session".
     */
    private String patienId;

    @Override
    public void initView() {
        setContentView(R.layout.activity_test_record);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.go_back);
        back.setOnClickListener(this);
        tLate = (TextView) findViewById(R.id.tv_late);
        fragment_gone = (LinearLayout) findViewById(R.id.ll_fragment);
        title = (TextView) findViewById(R.id.title);
        grop = (RadioGroup) findViewById(R.id.fragment_health_group);
        intent = getIntent();
        // Read here rather than in initData because initData builds the first fragment's arguments
        // from it.
        patienId = intent.getStringExtra("clientele");
        textView1 = (TextView) findViewById(R.id.tv_text1);
        textView2 = (TextView) findViewById(R.id.tv_text2);
        textView3 = (TextView) findViewById(R.id.text3);
        title.setText(R.string.test_record);
    }

    @Override
    public void initData() {
        //      设置默认布局
        bloodRecordFragment = new BloodRecordFragment();
        // Checking rb_blood before the listener is attached means this default selection does not
        // trigger onCheckedChanged, so the blood-pressure setup below is done by hand.
        grop.check(R.id.rb_blood);
        textView1.setText(R.string.detect_sbp);
        textView2.setText(R.string.detect_dbp);
        textView2.setVisibility(View.VISIBLE);
        // Same labels and unit as the rb_blood case in the listener, so the first screen matches a
        // later reselection of blood pressure.
        textView3.setText("(mmHg)");
        Bundle bundle = new Bundle();
        bundle.putString("session", patienId);
        bloodRecordFragment.setArguments(bundle);
        switchFragment(bloodRecordFragment);
        grop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case follows the same pattern: set the labels and the visibility of tLate
                // and ll_fragment, replace the fragment, then give it a Bundle carrying the
                // patient ID under "session". A new case needs all of these, or it keeps whatever
                // the previous selection left behind, such as the last unit in textView3.
                switch (checkedId) {
//                   血压
                    case R.id.rb_blood:
                        tLate.setVisibility(View.GONE);
                        textView1.setText(R.string.detect_sbp);
                        textView2.setText(R.string.detect_dbp);
                        textView2.setVisibility(View.VISIBLE);
                        textView3.setText("(mmHg)");
                        fragment_gone.setVisibility(View.VISIBLE);
                        switchFragment(bloodRecordFragment);
                        Bundle bundle = new Bundle();
                        bundle.putString("session", patienId);
                        bloodRecordFragment.setArguments(bundle);
                        break;
//                     脉搏
                    case R.id.rb_pulse_rate:
                        textView1.setText(R.string.pulses);
                        textView2.setVisibility(View.GONE);
                        textView3.setText("(次/分)");
                        tLate.setVisibility(View.GONE);
                        pulseRateRecordFragment = new PulseRateRecordFragment();
                        fragment_gone.setVisibility(View.VISIBLE);
                        switchFragment(pulseRateRecordFragment);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("session", patienId);
                        pulseRateRecordFragment.setArguments(bundle1);
                        break;
//                      体温
                    case R.id.rb_animal_heat:
                        // Temperature leaves the labels untouched and hides the whole ll_fragment
                        // block instead, showing tLate.
                        tLate.setVisibility(View.VISIBLE);
                        animalHeatRecordFragment = new AnimalHeatRecordFragment();
                        fragment_gone.setVisibility(View.GONE);
                        switchFragment(animalHeatRecordFragment);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("session", patienId);
                        animalHeatRecordFragment.setArguments(bundle2);
                        break;
//                   空腹血糖
                    case R.id.rb_fbg:
                        fragment_gone.setVisibility(View.VISIBLE);
                        textView1.setText(R.string.bloodsugarcount);
                        tLate.setVisibility(View.GONE);
                        textView3.setText("(mmol/L)");
                        textView2.setVisibility(View.GONE);
                        fbgRecordFragment = new FBGRecordFragment();
                        switchFragment(fbgRecordFragment);
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("session", patienId);
                        fbgRecordFragment.setArguments(bundle3);
                        break;
                    //  BMI
                    case R.id.rb_bmi:
                        fragment_gone.setVisibility(View.VISIBLE);
                        textView1.setText(R.string.bmi);
                        tLate.setVisibility(View.GONE);
                        textView3.setText("(kg/m²)");
                        textView2.setVisibility(View.GONE);
                        bmiRecordFragment = new BmiRecordFragment();
                        switchFragment(bmiRecordFragment);
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("session", patienId);
                        bmiRecordFragment.setArguments(bundle4);
                        break;
//                      餐后血糖
                    case R.id.rb_pbg:
                        tLate.setVisibility(View.GONE);
                        fragment_gone.setVisibility(View.VISIBLE);
                        textView1.setText(R.string.bloodsugarcount);
                        textView2.setVisibility(View.GONE);
                        textView3.setText("(mmol/L)");
                        pbgRecordFragment = new PBGRecordFragment();
                        switchFragment(pbgRecordFragment);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("session", patienId);
                        pbgRecordFragment.setArguments(bundle5);
                        break;
//                       血氧饱和度
                    case R.id.rb_ox_sat:
                        // Oxygen saturation is handled like temperature: the label block is hidden
                        // and tLate is shown.
                        fragment_gone.setVisibility(View.GONE);
                        tLate.setVisibility(View.VISIBLE);
                        oxyhemoglobinDaturationiRecordFragment = new OxyhemoglobinDaturationiRecordFragment();
                        switchFragment(oxyhemoglobinDaturationiRecordFragment);
                        Bundle bundle6 = new Bundle();
                        bundle6.putString("session", patienId);
                        oxyhemoglobinDaturationiRecordFragment.setArguments(bundle6);
                        break;
                }
            }
        });
    }


    /**
     * Puts the given fragment in place of whatever is in R.id.fragment_all. commit schedules the
     * transaction instead of running it at once. Nothing is added to the back stack, so Back does
     * not step through earlier record types.
     */
    public void switchFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_all, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; the radio group uses its own
        // OnCheckedChangeListener.
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
        }
    }
}
