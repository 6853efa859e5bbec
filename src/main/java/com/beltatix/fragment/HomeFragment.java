/*
 * Builds the home screen's navigation tiles and opens a different activity for each one tapped.
 * initView inflates fragment_home and registers this fragment as click listener on seven views,
 * and initData adds tv_order, so eight ids reach the single onClick switch. Each click builds a
 * fresh Intent and starts the matching activity. tv_order and the four type tiles all open
 * ExpertRecommendActivity1, but only the tiles add a "type" extra.
 */
package com.beltatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltatix.R;
import com.beltatix.activity.AppointmentActivity;
import com.beltatix.activity.ExpertRecommendActivity1;
import com.beltatix.activity.MessageCenterActivty;
import com.beltatix.activity.PesonCenterActivity;
import com.beltatix.activity.SettingsActivity;
import com.beltatix.base.BaseFragment;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Rebuilt at the start of every click, so no class or extras from an earlier click carry over.
     */
    private Intent intent;
    private SharedPreferences sp;
    private TextView tv_order;

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_home, null);
        // Only tv_order is kept as a field because its listener is set later in initData; until
        // initData runs, taps on it do not reach onClick.
        tv_order = (TextView) v.findViewById(R.id.tv_order);
        v.findViewById(R.id.tv_message_center).setOnClickListener(this);
        v.findViewById(R.id.tv_appointment).setOnClickListener(this);
        v.findViewById(R.id.tv_person_center).setOnClickListener(this);
        v.findViewById(R.id.tv_settings).setOnClickListener(this);
        v.findViewById(R.id.tv_type1).setOnClickListener(this);
        v.findViewById(R.id.tv_type2).setOnClickListener(this);
        v.findViewById(R.id.tv_type3).setOnClickListener(this);
        v.findViewById(R.id.tv_type4).setOnClickListener(this);
        sp = getActivity().getSharedPreferences("doc_userInfo", Context.MODE_PRIVATE);

        return v;
    }

    @Override
    public void initData() {
        tv_order.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_message_center:
                intent.setClass(getActivity(), MessageCenterActivty.class);
                startActivity(intent);
                break;
            // Opens the expert screen without a type extra, unlike the classification tiles below.
            case R.id.tv_order:
                intent.setClass(getActivity(), ExpertRecommendActivity1.class);
                startActivity(intent);
                break;
            // The four classification tiles carry their type (1-4) as their tag in the layout.
            case R.id.tv_type1:
            case R.id.tv_type2:
            case R.id.tv_type3:
            case R.id.tv_type4:
                intent.setClass(getActivity(), ExpertRecommendActivity1.class);
                // The cast requires each tile's tag to be a String; a tile with no tag puts a null
                // extra.
                intent.putExtra("type", (String) v.getTag());
                startActivity(intent);
                break;
            case R.id.tv_appointment:
                intent.setClass(getActivity(), AppointmentActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_person_center:
                intent.setClass(getActivity(), PesonCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_settings:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
        }
    }

}
