/*
 * Fetches one patient's post-meal blood sugar records and shows them in an expandable list, with
 * one group per record set and one child row per reading. initView takes the patient ID from the
 * "session" argument, or from the ID stored in the "doc_userInfo" preferences when that argument
 * is absent, and getPBG posts it with COUNT as JSON. On a successful reply the response rows
 * become mRecordInfoList, and CartElvAdapter reads that list directly for every count, item and
 * row it binds. Child rows colour readings outside 3.9 to 11.1 red and rewrite the creation time
 * as day plus hour:minute.
 */
package com.beltatix.fragment;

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
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.client.info.RowsInfo;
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

public class PBGRecordFragment extends BaseFragment implements View.OnClickListener {
	private SharedPreferences sp;
	private String bundles;
	private ExpandableListView expandableListView;
	private CartElvAdapter mAdapter;
	private List<RowsInfo> mRecordInfoList;
	private TextView creatTime, textView1, textView2, textView3;
	private ImageView jiantou;
	/**
	 * Scratch values that getChildView overwrites for each child row it binds; they carry nothing
	 * between rows that is meant to be read.
	 */
	private String stringtime, ms;
	private int day, hh, mm;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_blood_record, null);
		sp = getActivity().getSharedPreferences("doc_userInfo",
				getActivity().MODE_PRIVATE);
		expandableListView = (ExpandableListView) view.findViewById(R.id.expand);
		expandableListView.setGroupIndicator(null);
		// A missing "session" argument yields null here, and getPBG then falls back to the stored
		// user ID.
		bundles = getArguments().getString("session");
		// The request is asynchronous, so the view returns empty and the adapter is attached later
		// in the callback.
		getPBG();
		return view;
	}

	@Override
	public void initData() {

	}

	private void getPBG() {
		final Map<String, String> paramsInt = new HashMap<String, String>();
		// A non-null session ID takes precedence; otherwise the stored ID is used, or an empty
		// string if none was saved.
		if (bundles != null) {
			paramsInt.put("ID", bundles);
			paramsInt.put("Count", COUNT);
		} else {
			paramsInt.put("ID", sp.getString("ID", ""));
			paramsInt.put("Count", COUNT);
		}

		showProgress();
		OkHttpClientManager.gsonpostAsyn(Url.Url_PBGRECORD,
				new OkHttpClientManager.ResultCallback<DoctorInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgress();
						Utils.show(mContext, "连接服务器失败");
					}

					@Override
					public void onResponse(DoctorInfo result) {
						dismissProgress();
						// The adapter is created only once rows exist, so CartElvAdapter never
						// reads an unset list; a false flag or null rows leaves the list without
						// an adapter and shows a prompt to add data.
						if (result.getSuccess() && result.getRows() != null) {
							mRecordInfoList = result.getRows();
							mAdapter = new CartElvAdapter();
							expandableListView.setAdapter(mAdapter);
						} else {
							Utils.show(getActivity(),
									"您还没有添加餐后血糖数据，请添加");
						}
					}
				}, new Gson().toJson(paramsInt));
	}

	/**
	 * Caches a group row's views in its tag, so a recycled row skips findViewById.
	 */
	class Holder {
		TextView creatTime;
		ImageView jiantou;
	}

	public class CartElvAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mRecordInfoList.size();
		}

		@Override
		public int getChildrenCount(int grounp) {
			return mRecordInfoList.get(grounp).getData().size();
		}

		@Override
		public Object getGroup(int grounp) {
			return mRecordInfoList.get(grounp);
		}

		@Override
		public Object getChild(int grounp, int child) {
			return mRecordInfoList.get(grounp).getData().get(child);
		}

		@Override
		public long getGroupId(int grounp) {
			// Group and child IDs are simply their positions.
			return grounp;
		}

		@Override
		public long getChildId(int grounp, int child) {
			return child;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int grounp, boolean isExpand, View convertView,
				ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.expand_item_list, null);
				holder.creatTime = (TextView) convertView
						.findViewById(R.id.tv_creat_time);
				holder.jiantou = (ImageView) convertView
						.findViewById(R.id.iv_jiantou);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The arrow image follows the expanded state on every bind, new or recycled row.
			if (isExpand) {
				holder.jiantou.setImageResource(R.mipmap.bottom_sanjiao);
			} else {
				holder.jiantou.setImageResource(R.mipmap.right_sanjiao);
			}
			holder.creatTime.setText(mRecordInfoList.get(grounp).getGroupName());

			return convertView;
		}

		@Override
		public View getChildView(int grounp, int child, boolean lastChild,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.expand_list_chid, null);
				textView1 = (TextView) convertView.findViewById(R.id.tv_text1);
				textView2 = (TextView) convertView.findViewById(R.id.tv_text2);
				textView3 = (TextView) convertView.findViewById(R.id.tv_text3);
				// Child rows cache their three views under keyed tags instead of a holder, and a
				// recycled row reads them back into the fragment fields.
				convertView.setTag(R.id.tv_text1, textView1);
				convertView.setTag(R.id.tv_text2, textView2);
				convertView.setTag(R.id.tv_text3, textView3);
			} else {
				textView1 = (TextView) convertView.getTag(R.id.tv_text1);
				textView2 = (TextView) convertView.getTag(R.id.tv_text2);
				textView3 = (TextView) convertView.getTag(R.id.tv_text3);
			}

			textView1.setText(mRecordInfoList.get(grounp).getData().get(child)
					.getCreateTime());
			textView2.setText(mRecordInfoList.get(grounp).getData().get(child)
					.getBloodSugarCount());
			// The reading string is parsed as a float; for example "12.0" or "3.5" turns red,
			// while "5.6" gets the normal text colour. A non-numeric string makes Float.valueOf
			// throw NumberFormatException.
			if ((Float.valueOf(mRecordInfoList.get(grounp).getData().get(child)
					.getBloodSugarCount()) > 11.1)
					|| (Float.valueOf(mRecordInfoList.get(grounp).getData()
							.get(child).getBloodSugarCount()) < 3.9)) {
				textView2.setTextColor(getResources().getColor(R.color.red));
			} else {
				textView2.setTextColor(getResources()
						.getColor(R.color.text_6));
			}
			// The third text view is hidden on every child row.
			textView3.setVisibility(View.GONE);
			stringtime = String.valueOf(mRecordInfoList.get(grounp).getData()
					.get(child).getCreateTime());

			// The createTime string must match year/month/day hour:minute:second with slashes, or
			// parse throws ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			try {

				Date myDate = sdf.parse(stringtime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(myDate);
				day = calendar.get(Calendar.DATE);
				hh = calendar.get(Calendar.HOUR_OF_DAY);
				mm = calendar.get(Calendar.MINUTE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Minutes are zero-padded: 5 becomes "05" and 30 stays "30".
			if (mm > 9) {
				ms = String.valueOf(mm);
			} else {
				ms = "0" + mm;
			}
			// Day and hour are padded the same way: day 15, hour 14, minute 30 gives "15日14:30";
			// day 7, hour 8, minute 5 first gives "07日8:05", and the inner branch then replaces it
			// with "07日08:05".
			if (day > 9) {
				if (hh > 9) {
					textView1.setText(day + "日" + hh + ":" + ms);
				} else {
					textView1.setText(day + "日" + "0" + hh + ":" + ms);
				}

			}
			if (day < 10) {
				textView1.setText("0" + day + "日" + hh + ":" + ms);
				if (hh < 10) {
					textView1.setText("0" + day + "日" + "0" + hh + ":" + ms);
				}

			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int grounp, int child) {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
	}


}
