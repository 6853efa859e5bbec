/*
 * Shows a paged, searchable patient list for the ID stored in the "doc_userInfo" preferences.
 * getPatientList posts that ID with the page index, page size and search text. The pull gestures
 * and a successful reply post messages to HandlerPullToRefresh, which resets or advances pageNum
 * and either replaces listTotal or appends the new page to it. pageNum, pageSize,
 * IsPullUpToRefresh and pullToRefresh are inherited from BaseFragment, and initData uses the views
 * that initView finds, so initView has to run first. Tapping a row posts a status check for that
 * patient and opens the detail screen with the patient's fields as extras.
 */
package com.beltatix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.activity.PatienDetailActivity;
import com.beltatix.adapter.PatientAdapter;
import com.beltatix.base.BaseFragment;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.client.info.EntringGetTokenInfo;
import com.beltatix.client.info.RowsInfo;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 患者页面
 */
public class PatientFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, TextView.OnEditorActionListener{
	private SharedPreferences sp;
	private EditText et_search;

	private ImageButton img_cancel;

	/**
	 * listTotal backs the adapter and holds every page loaded so far; listNew holds only the last
	 * page returned.
	 */
	protected List<RowsInfo> listTotal, listNew;

	private PatientAdapter mAdapter;

	/**
	 * The trimmed search text, sent as SearchText; it stays empty until the user types.
	 */
	private String serachStr = "";
	private HandlerPullToRefresh handlerPullToRefresh;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_patient, null);
		pullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefresh_listView);
		initPullToRefresh(pullToRefresh);

		et_search = (EditText) view.findViewById(R.id.et_search);
		img_cancel = (ImageButton) view.findViewById(R.id.search_clear);
		img_cancel.setVisibility(View.GONE);
		sp = getActivity().getSharedPreferences("doc_userInfo", getActivity().MODE_PRIVATE);

		return view;
	}

	@Override
	public void initData() {
		listTotal = new ArrayList<RowsInfo>();
		listNew = new ArrayList<RowsInfo>();

		pullToRefresh.setOnRefreshListener(this);
		pullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// List positions are one ahead of listTotal indices, so position - 1 maps the
				// tapped row back to its patient.
				postStatus(listTotal.get(position - 1).getID());
				Intent intent = new Intent();

						intent.setClass(getActivity(), PatienDetailActivity.class);
						intent.putExtra("clientele", listTotal.get(position - 1)
								.getID());
						intent.putExtra("HeadPortrait", listTotal.get(position - 1)
								.getHeadPortrait());
						intent.putExtra("Name", listTotal.get(position - 1)
								.getName());
						intent.putExtra("Age", listTotal.get(position - 1)
								.getAge());
						intent.putExtra("Mphone", listTotal.get(position - 1)
								.getMobilePhone());
						intent.putExtra("DueTime", listTotal.get(position - 1)
								.getDueDate());
						startActivity(intent);

			}
		});

		handlerPullToRefresh = new HandlerPullToRefresh();

		mAdapter = new PatientAdapter(getActivity(), listTotal);
		pullToRefresh.setAdapter(mAdapter);

		getPatientList();

		initEvent();

	}
	  /**
	   * Posts the patient ID with AppId, a timestamp and a signature from getSign. Errors are
	   * ignored, and success only redraws the list.
	   */
	  private void postStatus(String ID) {
		  Map<String, String> paramsInt = new HashMap<String, String>();
			paramsInt.put("ID",ID);
		  paramsInt.put("AppId", Url.AppId);
          // The timestamp is in whole seconds.
          paramsInt.put("timestamp", System.currentTimeMillis() / 1000 + "");
          paramsInt.put("sign", getSign());
			OkHttpClientManager.gsonpostAsyn(Url.Url_postStatus_check,
					new OkHttpClientManager.ResultCallback<DoctorInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							
						}

						@Override
						public void onResponse(DoctorInfo result) {
							if (result.getSuccess()) {
								mAdapter.notifyDataSetChanged();
							}
							
						}
					}, new Gson().toJson(paramsInt));
		  
		  
	}
	private void initEvent() {

		et_search.setOnEditorActionListener(this);
		et_search.addTextChangedListener(tw);
		img_cancel.setOnClickListener(this);

	}

	private void getPatientList() {
		// Object values let the page numbers keep their own types in the JSON instead of becoming
		// strings.
		final Map<String, Object> paramsInt = new HashMap<String, Object>();
		paramsInt.put("ID", sp.getString("ID", ""));
		paramsInt.put("PageIndex", pageNum);
		paramsInt.put("PageSize", pageSize);
		paramsInt.put("SearchText", serachStr);
		OkHttpClientManager.gsonpostAsyn(Url.Url_PATIENT,
				new OkHttpClientManager.ResultCallback<EntringGetTokenInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						// A failed pull-up gives its page back, so the next pull-up asks it again.
						if (IsPullUpToRefresh) {
							pageNum--;
						}
						pullToRefresh.onRefreshComplete();
						Toast.makeText(mContext, "连接服务器失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(EntringGetTokenInfo result) {
						if (result.getSuccess()) {
							
							// Only the raw page is stored here; merging it into listTotal happens
							// in the handler.
							listNew = result.getRows();
							handlerPullToRefresh.sendEmptyMessage(HandlerPullToRefresh.REQUESTSUCCESS);
						} else {
							if (IsPullUpToRefresh) {
								pageNum--;
							}
							pullToRefresh.onRefreshComplete();
							Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Gson().toJson(paramsInt));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setUpdateTime(refreshView);
		// Pull gestures go through the handler, which owns all changes to the page number and the
		// list.
		handlerPullToRefresh.sendEmptyMessage(HandlerPullToRefresh.PULLDOWNREFRESH);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		setUpdateTime(refreshView);
		handlerPullToRefresh.sendEmptyMessage(HandlerPullToRefresh.PULLUPTOREFRESH);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Returning true consumes every editor action, so the keyboard action key gets no default
		// handling; it hides the keyboard.
		hideKey();
		return true;
	}

	/**
	 * Each text change requests page 1 with the trimmed text, and the reply replaces the list; an
	 * empty field clears both lists first.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every text change sends a request for page 1 with the trimmed text, which replaces the
			// list. An empty field clears both lists first.
			serachStr = et_search.getText().toString().trim();
			pageNum = 1;
			IsPullUpToRefresh = false;
			if (s.length() > 0) {
				img_cancel.setVisibility(View.VISIBLE);
			} else {
				img_cancel.setVisibility(View.GONE);
				listTotal.clear();
				listNew.clear();
				mAdapter.notifyDataSetChanged();
			}
			getPatientList();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			// Clearing the field also runs the text watcher, which resets paging and requests page
			// 1 before this method requests again.
			et_search.setText(null);
			img_cancel.setVisibility(View.GONE);
			listTotal.clear();
			listNew.clear();
			getPatientList();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Dropping queued messages stops a pending reply or gesture from touching the list, or
		// starting a request, once the fragment is destroyed.
		super.onDestroy();
		if(handlerPullToRefresh != null){
			handlerPullToRefresh.removeMessages(HandlerPullToRefresh.REQUESTSUCCESS);
			handlerPullToRefresh.removeMessages(HandlerPullToRefresh.PULLUPTOREFRESH);
			handlerPullToRefresh.removeMessages(HandlerPullToRefresh.PULLDOWNREFRESH);
		}
	}

	
	/**
	 * Runs list updates and paging changes in message order on the thread the handler was created
	 * on.
	 */
	class HandlerPullToRefresh extends Handler{
		public static final int REQUESTSUCCESS = 0x101;
		public static final int PULLDOWNREFRESH = 0x102;
		public static final int PULLUPTOREFRESH = 0x103;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTSUCCESS:
				// A pull-up appends the page. A null or empty page shows "no more data" and rolls
				// pageNum back, so with pageNum at 3 it returns to 2 and the next pull-up asks for
				// page 3 again.
				if (IsPullUpToRefresh) {
					
					if (listNew != null && listNew.size() > 0) {
						listTotal.addAll(listNew);
					}else{
						Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
						pageNum--;
					}
				} else {
					// A first load, a search or a pull-down replaces the whole list with the
					// returned page.
					listTotal.clear();
					listTotal.addAll(listNew);
				}

				mAdapter.notifyDataSetChanged();
				pullToRefresh.onRefreshComplete();
				break;
			case PULLDOWNREFRESH:
				// A pull-down clears the list at once and requests page 1; the toast shows as soon
				// as the request is sent, before any reply arrives.
				pageNum = 1;
				IsPullUpToRefresh = false;
				listTotal.clear();
				mAdapter.notifyDataSetChanged();
				getPatientList();
				Toast.makeText(mContext, "刷新成功", Toast.LENGTH_SHORT).show();
				break;
			case PULLUPTOREFRESH:
				// The page number is advanced before the request, and the error paths undo it.
				pageNum++;
				IsPullUpToRefresh = true;
				getPatientList();
				break;
			}
		}
	}
}
