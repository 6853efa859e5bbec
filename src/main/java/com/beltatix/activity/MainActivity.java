/*
 * Hosts the three main tabs and shows one fragment for the checked tab in main_content.
 */
package com.beltatix.activity;

import android.widget.RadioGroup;

import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.base.BaseFragment;
import com.beltatix.fragment.HomeFragment;
import com.beltatix.fragment.MessageFragment;
import com.beltatix.fragment.PatientFragment;

/**
 * 主页：底部栏切换首页、患者和消息。
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        ((RadioGroup) findViewById(R.id.main_tabs)).check(R.id.rb_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseFragment fragment;
        if (checkedId == R.id.rb_patient) {
            fragment = new PatientFragment();
        } else if (checkedId == R.id.rb_message) {
            fragment = new MessageFragment();
        } else {
            // Any id other than patient or message falls back to the home tab.
            fragment = new HomeFragment();
        }
        // Every switch builds a new fragment and replaces the old one, so a tab's state is not
        // kept.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
