/*
 * Loads a patient's pulse-rate history from the server and shows it as a two-level expandable
 * list. initView inflates the layout and reads the optional "session" argument, and initData then
 * posts the record request. The ID sent is that argument, or the saved "ID" preference when the
 * argument is absent. On a successful reply the rows are stored in mRecordInfoList and a new
 * CartElvAdapter is attached. The adapter reads that field directly: group rows show each record
 * group's name, and child rows show a shortened time and a pulse value colored by range.
 */
package com.beltatix.fragment;

import android.app.Activity;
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

public class PulseRateRecordFragment extends BaseFragment implements View.OnClickListener {

    private ExpandableListView expandableListView;//展开列表
    private CartElvAdapter mAdapter;
    private List<RowsInfo> mRecordInfoList;//编取到的所有信息
    private String bundles;
    private String stringtime;
    /**
     * Day of month, hour and minute from the last parsed create time; each getChildView call
     * overwrites them before building the time label.
     */
    private int day,hh,mm;
    private String ms;
    private TextView textView1,textView2,textView3;
    private TextView createTime;//创建时间
    private ImageView jiantou;
    private SharedPreferences sp;



    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_blood_record, null);
        sp = getActivity().getSharedPreferences("doc_userInfo", Activity.MODE_PRIVATE);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expand);//获取ExpandableListView
        expandableListView.setGroupIndicator(null);//去掉默认带的箭头

        // When no "session" argument is given, bundles stays null and the request falls back to
        // the stored user ID.
        bundles = this.getArguments().getString("session");
        return view;
    }

    @Override
    public void initData() {
        getPulseRateRecord();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 获取脉率记录
     */
    private void getPulseRateRecord() {
        final Map<String, String> params = new HashMap<String, String>();//map集合
        // Only the ID source differs between the branches; a missing preference sends an empty
        // string as ID, and Count is the same in both.
        if (bundles != null){
            params.put("ID", bundles);
            params.put("Count",COUNT);//默认显示35条
        }else {
            params.put("ID", sp.getString("ID", ""));
            params.put("Count",COUNT);//默认显示35条
        }


        // The body is the params map as JSON. A failed request leaves the list as it was and says
        // so.
        OkHttpClientManager.gsonpostAsyn(Url.Url_PULSER_RECORD_EPLIST, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.show(mContext,"连接服务器失败");
            }

            @Override
            public void onResponse(DoctorInfo response) {

                // Only a reply flagged as successful changes the list; any other reply is ignored
                // without a message.
                if (response.getSuccess()==true){

                    mRecordInfoList = response.getRows();
                    // A null row list only shows a toast and attaches no adapter; an empty but
                    // non-null list attaches an adapter with zero groups and no toast.
                    if (mRecordInfoList == null){
                        Utils.show(getActivity(),"您的脉率记录为空，请添加");
                    }else {
                        //开始对扩展列表进行适配和显示
                        mAdapter = new CartElvAdapter();
                        // The adapter keeps no copy of the data, so every count and lookup reads
                        // mRecordInfoList as it is at that moment.
                        expandableListView.setAdapter(mAdapter);
                    }

                }

            }
        },new Gson().toJson(params));


    }

    /**
     * 优化显示（缓存组视图控件）
     */
    class Holder {
        ImageView jiantou;//箭头
        TextView createTime;//创建时间
    }


    public class CartElvAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Safe to call only while mRecordInfoList is non-null, which holds because the adapter
            // is created only after the null check.
            return mRecordInfoList.size();
        }

        @Override
        public int getChildrenCount(int grounp) {
            // Each group's data list must be non-null, or counting its children fails.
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
            // IDs are plain positions; a child ID is its index within its group, so the same child
            // ID repeats across groups.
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

        /**
         * 设置第一层视图显示的内容
         */
        @Override
        public View getGroupView(int grounp, boolean isExpand, View convertView, ViewGroup viewGroup) {

            //只加载一份布局文件到内存当中，首次加载
            Holder holder = null;
            if (convertView == null){
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.expand_item_list, null); //转换布局文件
                holder.createTime = (TextView) convertView.findViewById(R.id.tv_creat_time);//与布局中的名字对应 组名
                holder.jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);//箭头
                // Tagging the new row lets later calls that pass it back as convertView take the
                // else branch.
                convertView.setTag(holder);//打上holder的标记
            }else {
                holder = (Holder) convertView.getTag();
            }

            //点击的时候显示和隐藏
            if (isExpand){//展开
                 // The arrow image follows the expanded state, pointing down when the group is
                 // open and right when it is closed.
                 holder.jiantou.setImageResource(R.mipmap.bottom_sanjiao);
            }else {
                holder.jiantou.setImageResource(R.mipmap.right_sanjiao);
            }

             holder.createTime.setText(mRecordInfoList.get(grounp).getGroupName());

            return convertView;
        }

        /**
         * 设置第二层视图显示的内容
         */
        @Override
        public View getChildView(int grounp, int child, boolean isLastChild, View convertView, ViewGroup viewGroup) {

            //只加载一份布局文件到内存当中，首次加载
            if (convertView == null){
                // Child rows keep no holder, so their three views are looked up on every call.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.expand_list_chid, null);
            }

            textView1 = (TextView) convertView.findViewById(R.id.tv_text1);
            textView2 = (TextView) convertView.findViewById(R.id.tv_text2);
            textView3 = (TextView) convertView.findViewById(R.id.tv_text3);

            textView1.setText(String.valueOf(mRecordInfoList.get(grounp).getData().get(child).getCreateTime()));
            textView2.setText(String.valueOf(mRecordInfoList.get(grounp).getData().get(child).getPulesCount()));

            // The pulse is read as a float and shown in red outside 60–100. For example, 55 and
            // 101 are red, while 60 and 100 keep the normal color.
            if (Float.valueOf(mRecordInfoList.get(grounp).getData().get(child).getPulesCount()) > 100 || Float.valueOf(mRecordInfoList.get(grounp).getData().get(child).getPulesCount()) < 60){
                textView2.setTextColor(getResources().getColor(R.color.red));
            }else {
                textView2.setTextColor(getResources().getColor(R.color.text_6));
            }

            // The third column is always hidden in this list.
            textView3.setVisibility(View.GONE);
            /**
             * 末尾时间判断
             */
            stringtime = String.valueOf(mRecordInfoList.get(grounp).getData().get(child).getCreateTime());
            // Parses with the device's default time zone. The create time must match this pattern
            // exactly, or parse throws.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            try {
                Date date = format.parse(stringtime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                day = calendar.get(Calendar.DATE);
                hh = calendar.get(Calendar.HOUR_OF_DAY);
                mm = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Pads the minute to two digits, so 5 becomes "05" and 30 stays "30".
            if (mm>9){
                ms = String.valueOf(mm);
            }else {
                ms = "0"+mm;
            }

            // Builds a label of two-digit day, "日", two-digit hour and minute. For example, day
            // 15, hour 9 and minute 30 give "15日09:30".
            if (day>9){
                if (hh>9){
                    textView1.setText(day+"日"+hh+":"+ms);
                }else {
                    textView1.setText(day+"日0"+hh+":"+ms);
                }
            }
            // For a single-digit day the first text is set, then replaced when the hour is also
            // single-digit. Day 3, hour 7 and minute 5 end as "03日07:05", while hour 14 leaves
            // "03日14:05".
            if (day<10){
                textView1.setText("0"+day+"日"+hh+":"+ms);
                if (hh<10){
                    textView1.setText("0"+day+"日0"+hh+":"+ms);
                }
            }

            return convertView;
        }

        /**
         * 第二层的子节点是否能够被选中
         */
        @Override
        public boolean isChildSelectable(int grounp, int child) {
            return true;
        }

    }
}
