/*
 * Loads a blood pressure history from the server and shows it in an expandable list, with one
 * group per row and one child per reading. initView inflates the layout, reads the session
 * argument and preferences, then calls getBlood. getBlood posts the ID and count as JSON and, on a
 * successful reply with rows, stores them and attaches the adapter. The adapter formats each
 * reading's time into fragment fields and colours either pressure red when it falls outside its
 * normal range.
 */
package com.beltatix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.base.BaseFragment;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DataInfo;
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.client.info.RowsInfo;
import com.beltatix.moudle.Trace;
import com.beltatix.moudle.Utils;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.beltatix.moudle.Extras.COUNT;

public class BloodRecordFragment extends BaseFragment implements View.OnClickListener {

	private CartElvAdapter mAdapter;
	/**
	 * Set only by a successful reply, and the adapter is created only after it is non-null, so
	 * every adapter call sees a list.
	 */
	private List<RowsInfo> mRecordInfoList;
	/**
	 * Patient ID passed as the session argument; when it is absent, the ID stored in preferences
	 * is used instead.
	 */
	private String  bundles;
	private ExpandableListView  expandableList;
	private String time,ms;
	private TextView creatTime;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private ImageView jiantou;
	private  Date times;
	private SharedPreferences  sp;
	 /**
	  * Day, hour and minute of the last parsed reading; they start at 0 and are shared across all
	  * child rows.
	  */
	 private int hh,mm,day;
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_blood_record,
				null);
		expandableList = (ExpandableListView) view.findViewById(R.id.expand);
		sp = getActivity().getSharedPreferences("doc_userInfo", Context.MODE_PRIVATE);
		//去掉默认的箭头
		expandableList.setGroupIndicator(null);
		// getArguments must be non-null here or this throws; a missing session key only yields
		// null, which selects the preferences ID.
		bundles = getArguments().getString("session");
		getBlood();

		return view;
	}
	private void getBlood() {
		Map<String,String> map = new HashMap<String, String>();
		if (bundles!=null){
			map.put("ID", bundles);
			map.put("Count", COUNT);
		}else {
			// Falls back to an empty ID when none is stored, and the request is still sent.
			map.put("ID", sp.getString("ID",""));
			map.put("Count", COUNT);
		}

		// Both callbacks dismiss the progress, so it is hidden whatever the outcome.
		showProgress();
		OkHttpClientManager.gsonpostAsyn(Url.Url_BLOODRECORD,
				new OkHttpClientManager.ResultCallback<DoctorInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgress();
						Utils.show(mContext, "连接服务器失败");
					}

					@Override
					public void onResponse(DoctorInfo response) {
						dismissProgress();
						// When success is false nothing more is shown, and the list keeps whatever
						// adapter it already had.
						if (response.getSuccess()) {
							mRecordInfoList = response.getRows();
							if (mRecordInfoList==null){
								Utils.show(getActivity(), "您的血压记录为空，请添加");
							}else {
								mAdapter = new CartElvAdapter();
								expandableList.setAdapter(mAdapter);
							}
						}
					}
				}, new Gson().toJson(map));

	}
	@Override
	public void initData() {
		
	
	}

	 class GroupHolder{
		 TextView  creattime;
		 ImageView  jiantou;
	 }
	class ChildHolder{
		TextView textView1;
		TextView textView2;
		TextView textView3;

	}

	/**
	 * Reads the outer list and each row's data list by position on every call, keeping only the
	 * last time string in a field of its own.
	 */
	public class CartElvAdapter extends BaseExpandableListAdapter {


		String stringtime;

		@Override
		public int getGroupCount() {
			return mRecordInfoList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mRecordInfoList.get(groupPosition).getData().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mRecordInfoList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mRecordInfoList.get(groupPosition).getData().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		//创建一个父标签的视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			// Inflates a view and tags it with a holder only when none is recycled; a recycled
			// view reuses the holder from its tag.
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.expand_item_list,null);
				holder.creattime = (TextView) convertView.findViewById(R.id.tv_creat_time);
				holder.jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);

				convertView.setTag(holder);
			}else {
				holder = (GroupHolder) convertView.getTag();
			}
			// The arrow points down when the group is expanded and right when it is collapsed; it
			// is reset on every bind because views are recycled.
			if (isExpanded){
				holder.jiantou.setImageResource(R.mipmap.bottom_sanjiao);
			}else {
				holder.jiantou.setImageResource(R.mipmap.right_sanjiao);
			}
			//设置组目录里面的数据
			holder.creattime.setText(mRecordInfoList.get(groupPosition).getGroupName());

			return convertView;
		}
		//子item里面的数据
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView==null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.expand_list_chid,null);
				textView1 = (TextView) convertView.findViewById(R.id.tv_text1);
				textView2 = (TextView) convertView.findViewById(R.id.tv_text2);
				textView3 = (TextView) convertView.findViewById(R.id.tv_text3);
				ChildHolder childHolder = new ChildHolder();
				childHolder.textView1 = textView1;
				childHolder.textView2 = textView2;
				childHolder.textView3 = textView3;
				convertView.setTag(childHolder);
			}else {
				ChildHolder childHolder = (ChildHolder) convertView.getTag();
				textView1 = childHolder.textView1;
				textView2 = childHolder.textView2;
				textView3 = childHolder.textView3;

			}
			// String.valueOf turns a null time into the text null, which then fails the parse
			// below.
			stringtime = String.valueOf(mRecordInfoList.get(groupPosition).getData().get(childPosition).getCreateTime());
			SimpleDateFormat formats = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			try {
				Date date = formats.parse(stringtime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				day = calendar.get(Calendar.DAY_OF_MONTH);
				hh=calendar.get(Calendar.HOUR_OF_DAY);
				mm= calendar.get(Calendar.MINUTE);
			}catch (ParseException e){
				e.printStackTrace();
			}
			Trace.d("TTTTTTTTTTTTTTTTTTTTTTTTTT",String.valueOf(times));
			// Pads the minute to two digits: 3 becomes 03, while 30 stays 30.
			if (mm>9){
				ms = String.valueOf(mm);
			}else {
				ms = "0"+mm;
			}
			// Days of 10 and up pad only the hour: day 12, hour 8, minute 5 gives 12日08:05.
			if (day>9){
				if (hh>9){
					textView1.setText(day+"日"+hh+":"+ms);
				}else {
					textView1.setText(day+"日"+ "0" +hh+":"+ms);
				}
			}
			// Days below 10 get a leading zero, and the inner check overwrites the text when the
			// hour also needs one: day 5, hour 8, minute 3 gives 05日08:03, while hour 14 gives
			// 05日14:03.
			if (day<10){
				textView1.setText("0" +day+"日"+hh+":"+ms);
				if (hh<10){
					textView1.setText("0" +day+"日"+ "0" +hh+":"+ms);
				}
			}
			textView2.setText(String.valueOf(mRecordInfoList.get(groupPosition).getData().get(childPosition).getSBP()));
			textView3.setText(String.valueOf(mRecordInfoList.get(groupPosition).getData().get(childPosition).getDBP()));
			// Systolic 90 to 140 inclusive uses the normal text colour and anything else red, so
			// 140 is normal while 141 and 89 are red.
			if (mRecordInfoList.get(groupPosition).getData().get(childPosition).getSBP()<=140&&mRecordInfoList.get(groupPosition).getData().get(childPosition).getSBP()>=90){
				textView2.setTextColor(getResources().getColor(R.color.text_6));
			}else {
				textView2.setTextColor(getResources().getColor(R.color.red));
			}
			// Diastolic 60 to 90 inclusive is normal and anything else red, so 60 is normal while
			// 59 is red.
			if (mRecordInfoList.get(groupPosition).getData().get(childPosition).getDBP()<=90&&mRecordInfoList.get(groupPosition).getData().get(childPosition).getDBP()>=60){

				textView3.setTextColor(getResources().getColor(R.color.text_6));
			}else {
				textView3.setTextColor(getResources().getColor(R.color.red));
			}
			return convertView;
		}
		//允许选中点击状态的item
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	@Override
	public void onClick(View v) {
		
	}
	
	
	
	

}
