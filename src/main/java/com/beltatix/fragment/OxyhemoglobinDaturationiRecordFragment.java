/*
 * Inflates the shared fragment_blood_record layout and returns it as is; unlike the BMI and
 * fasting-sugar screens it sends no request, and initData and onClick do nothing.
 */
package com.beltatix.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.beltatix.R;
import com.beltatix.base.BaseFragment;

/**
 * 血氧饱和度记录页面
 */
public class OxyhemoglobinDaturationiRecordFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_blood_record,null);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
