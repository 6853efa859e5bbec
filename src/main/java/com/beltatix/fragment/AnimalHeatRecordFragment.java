/*
 * Fragment that inflates fragment_blood_record and returns it unchanged; its data setup and click
 * handler are empty, so the screen shows only that layout.
 */
package com.beltatix.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.beltatix.R;
import com.beltatix.base.BaseFragment;

public class AnimalHeatRecordFragment extends BaseFragment implements View.OnClickListener{
	
	
	 @Override
		public View initView(LayoutInflater inflater) {
			View view = inflater.inflate(R.layout.fragment_blood_record,
					null);
		return view;
		}
	@Override
	public void initData() {
		
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

}
