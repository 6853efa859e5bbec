/*
 * Shows a user's fasting blood sugar history as an expandable list of groups with timed readings,
 * loaded from the server when the view is built. initView inflates the shared blood-record layout,
 * reads the optional "session" argument and calls getFBG. getFBG posts an ID and a count as JSON;
 * on a successful response with rows it stores them in mRecordInfoList and attaches a new
 * CartElvAdapter. The adapter shows each reading as received, colours it by a normal range, and
 * reduces its creation time to day and hour:minute. Child TextViews and parsed time parts are
 * fragment fields that every getChildView call overwrites.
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

/**
 * 空腹血糖记录页面
 */
public class FBGRecordFragment extends BaseFragment implements View.OnClickListener {

    private ExpandableListView expandableListView;
    /**
     * Null until a successful response arrives; the adapter is only built after this is assigned,
     * so it never reads an unset list.
     */
    private List<RowsInfo> mRecordInfoList;
    private CartElvAdapter mAdapter;
    private SharedPreferences sp;
    private TextView creatTime;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ImageView jiantou;
    private String stringtime;
    /**
     * Scratch state for getChildView: the parsed day, hour and minute of the row being bound,
     * reused from row to row.
     */
    private int day;
    private int hh;
    private int mm;
    private String ms;
    private String bundles;

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_blood_record,null);
        sp = getActivity().getSharedPreferences("doc_userInfo", Context.MODE_PRIVATE);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expand);
        expandableListView.setGroupIndicator(null);
        //从初始界面传过来的session值
        bundles = getArguments().getString("session");
        // getArguments() must return a Bundle, or the line above throws; the list stays empty
        // until the request's callback runs.
        getFBG();
        return view;
    }

    /**
     * 获取空腹血糖页面展示的数据
     */
    private void getFBG() {

        Map<String, String> mapp = new HashMap<String, String>();
        // A session ID from the arguments wins; otherwise the ID saved in doc_userInfo is sent, or
        // an empty string if none is stored. Count is identical in both branches.
        if (bundles != null) {
            mapp.put("ID", bundles);
            mapp.put("Count", COUNT);//设定查询参数
        }else{
            mapp.put("ID", sp.getString("ID",""));
            mapp.put("Count", COUNT);//设定查询参数
        }
        // Each callback dismisses the indicator shown here, so it is hidden after failure as well
        // as success.
        showProgress();
        OkHttpClientManager.gsonpostAsyn(Url.Url_FBGRECORD,new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Utils.show(mContext,"连接服务器失败");
            }
            @Override
            public void onResponse(DoctorInfo response) {
                dismissProgress();
                // The adapter is only replaced on a true success flag with non-null rows;
                // otherwise any earlier list stays and the empty-record message is shown.
                if (response.getSuccess()&&response.getRows()!=null){
                    mRecordInfoList=response.getRows();
                    mAdapter=new CartElvAdapter();
                    expandableListView.setAdapter(mAdapter);

                }else{
                    Utils.show(getActivity(),"您的空腹血糖记录为空，请添加");
                }
            }
        },new Gson().toJson(mapp));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Holder for group rows, kept as the row's tag so recycled rows reuse their looked-up views.
     */
    class Holder {
        TextView createTime;
        ImageView jiantou;
    }

    public class CartElvAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Group count follows the rows of the last successful response; each row's getData()
            // gives that group's readings.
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
            // Ids are plain positions, so child ids repeat from one group to the next.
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
        public View getGroupView(final int grounp, final boolean isExpand, View convertView, ViewGroup viewGroup) {
            Holder hoder;
            if (convertView == null) {
                hoder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.expand_item_list, null);
                hoder.createTime = (TextView) convertView.findViewById(R.id.tv_creat_time);//组名
                hoder.jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);//图片
                convertView.setTag(hoder);
            } else {
                hoder = (Holder) convertView.getTag();
            }
            //观察孩子是否展开，动态改变箭头的方向
            if (isExpand) {
                hoder.jiantou.setImageResource(R.mipmap.bottom_sanjiao);
            } else {
                hoder.jiantou.setImageResource(R.mipmap.right_sanjiao);
            }
            //设置组名
            hoder.createTime.setText(mRecordInfoList.get(grounp).getGroupName());
            return convertView;
        }

        @Override
        public View getChildView(int grounp, int child, final boolean isLastChild, View convertview, final ViewGroup viewGroup) {

            // Only inflation depends on convertview being null; the three TextViews are looked up
            // on every call and stored in fields shared by all rows.
            if (convertview == null) {
                convertview = getActivity().getLayoutInflater().inflate(R.layout.expand_list_chid, null);
            }
            textView1= (TextView) convertview.findViewById(R.id.tv_text1);
            textView2= (TextView) convertview.findViewById(R.id.tv_text2);
            textView3= (TextView) convertview.findViewById(R.id.tv_text3);

            //参数都需要从网络请求数据
            textView1.setText(String.valueOf(mRecordInfoList.get(grounp).getData().get(child).getCreateTime()));
            // The reading is shown as received; Float.valueOf is only used for the range check
            // below.
            textView2.setText(String.valueOf(mRecordInfoList.get(grounp).getData().get(child).getBloodSugarCount()));
            // Readings above 6.1 or below 3.9 turn red, the rest use text_6: 5.2 stays text_6,
            // while 7.0 and 3.5 turn red.
            if(Float.valueOf(mRecordInfoList.get(grounp).getData().get(child).getBloodSugarCount())>6.1||Float.valueOf(mRecordInfoList.get(grounp).getData().get(child).getBloodSugarCount())<3.9){
                textView2.setTextColor(getResources().getColor(R.color.red));
            }else{
                textView2.setTextColor(getResources().getColor(R.color.text_6));
            }
            // Only the time and reading columns are shown for these rows.
            textView3.setVisibility(View.GONE);
            stringtime= String.valueOf(mRecordInfoList.get(grounp).getData().get(child).getCreateTime());//得到字符串
            //变为date型的数据
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // createTime must match yyyy/MM/dd HH:mm:ss; on a ParseException the trace is printed
            // and day, hh and mm keep their last stored values.
            try {
                Date date=dateFormat.parse(stringtime);//date型
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(date);
                day= calendar.get(Calendar.DAY_OF_MONTH);
                hh=calendar.get(Calendar.HOUR_OF_DAY);
                mm=calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Minutes are zero-padded: 4 becomes "04", while 30 stays "30".
            if(mm>9){
                ms=String.valueOf(mm);
            }else {
                ms="0"+mm;
            }
            //下面这段代码是设置创建时间显示的是17日 23:16  没有年月那些
            if(day>9){
                // These branches replace the raw createTime text set earlier; a two-digit day only
                // pads the hour, so day 21, hour 6, minute 30 gives "21日06:30".
                if (hh>9){
                    textView1.setText(day+"日"+hh+":"+ms);
                }else {
                    textView1.setText(day+"日"+0+hh+":"+ms);
                }
            }
            // Single-digit days get a leading zero, and a one-digit hour triggers a second setText
            // that replaces the first: day 3, hour 6, minute 4 ends as "03日06:04", while hour 19
            // gives "03日19:04".
            if (day<10){
                textView1.setText("0"+day+"日"+hh+":"+ms);
                if (hh<10){
                    textView1.setText("0"+day+"日"+0+hh+":"+ms);
                }
            }
            return convertview;
        }

        @Override
        public boolean isChildSelectable(int grounp, int child) {
            return true;
        }
    }
}
