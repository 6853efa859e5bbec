/*
 * Shows a list of messages for the user whose ID is stored in the "doc_userInfo" preferences.
 * getMessageList posts that ID as RecipientID, with Readed set to 0, as a JSON body. The reply is
 * parsed into DoctorInfo, and only when it reports success are its rows put into a ListAdapter and
 * shown. MessageViewHolder draws each row, and the back arrow closes the screen.
 */
package com.beltatix.activity;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.adapter.ListAdapter;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.client.info.RowsInfo;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterActivty extends BaseActivity implements View.OnClickListener{

    private ListView mListView;
    private TextView title;
    private ImageView back;
    private ListAdapter mAdapter;
    /**
     * Set in initView and read in getMessageList, so initView must run before initData.
     */
    private SharedPreferences sp;
    @Override
    public void initData() {
        getMessageList();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_message_center);
        back= (ImageView) findViewById(R.id.go_back);
        title= (TextView) findViewById(R.id.title);
        back.setOnClickListener(this);
        title.setText(R.string.message_center);
        mListView= (ListView) findViewById(R.id.list_view);
        sp=getSharedPreferences("doc_userInfo",MODE_PRIVATE);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getMessageList() {
        // A missing ID is sent as an empty string; Readed is serialized by Gson as the number 0,
        // not a string.
        Map map = new HashMap<>();
        map.put("RecipientID", sp.getString("ID", ""));
        map.put("Readed", 0);
        // The request is asynchronous, so the list stays empty until onResponse runs; an error or
        // an unsuccessful reply leaves it empty.
        OkHttpClientManager.gsonpostAsyn(Url.Url_MESSAGE_LIST, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(DoctorInfo response) {
                if (response.getSuccess()) {
                    // Each successful reply builds a fresh adapter; setting it on the list
                    // replaces any earlier one rather than adding to it.
                    mAdapter = new ListAdapter<RowsInfo>(new ListAdapter.ViewHolderCreator<RowsInfo>() {
                        @Override
                        public ListAdapter.ViewHolderBase<RowsInfo> createViewHolder() {
                            return new MessageViewHolder();
                        }
                    });
                    // Rows are appended to the adapter's own list before it is attached, so the
                    // first layout already has the data.
                    mAdapter.getDataList().addAll(response.getRows());
                    mListView.setAdapter(mAdapter);
                }
            }
        }, new Gson().toJson(map));
    }

    /**
     * 消息行：标题、内容和时间
     */
    static class MessageViewHolder extends ListAdapter.ViewHolderBase<RowsInfo> {
        /**
         * Filled once in createView and reused by showData, so each holder only updates the one
         * row view it inflated.
         */
        private TextView name, content, time;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_message, null);
            name = (TextView) view.findViewById(R.id.tv_message_title);
            content = (TextView) view.findViewById(R.id.tv_message_content);
            time = (TextView) view.findViewById(R.id.tv_message_time);
            return view;
        }

        @Override
        public void showData(View convertView, int position, RowsInfo itemData) {
            // The title shows the row's name, the body its remark, and the time its createTime
            // text as received.
            name.setText(itemData.getName());
            content.setText(itemData.getRemark());
            time.setText(itemData.getCreateTime());
        }
    }
}
