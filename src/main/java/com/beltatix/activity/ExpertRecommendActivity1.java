/*
 * Shows a pageable list of recommended doctors, filtered by a category taken from the "type"
 * extra, with pull-down refresh and pull-up load-more. The paging state (pageNum, pageSize,
 * IsPullUpToRefresh) and the pullToRefresh view are inherited fields. The refresh callbacks post
 * message 258 or 259 to HandlerPullToRefresh, which adjusts that state and calls getDoctorList.
 * Each successful reply is stored in listNew and handed back as message 257, where it either
 * replaces or extends listTotal; the adapter is then notified and the refresh indicator completed.
 * onDestroy drops any queued messages.
 */
package com.beltatix.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.easeui.Url;
import com.beltatix.R;
import com.beltatix.adapter.ExperRecommendAdapter;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.PersonDetailInfo;
import com.beltatix.client.info.RowsInfo;
import com.beltatix.view.NoScrollListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertRecommendActivity1 extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private ExperRecommendAdapter adapter;
    private String docType;
    private ImageView go_back;
    private HandlerPullToRefresh handlerPullToRefresh;
    /**
     * Latest page from the server, read only when message 257 is handled.
     */
    protected List<RowsInfo> listNew;
    /**
     * Rows gathered across pages; this is the list given to the adapter, so it is changed in place
     * and followed by notifyDataSetChanged.
     */
    protected List<RowsInfo> listTotal;
    private NoScrollListView mListView;
    private TextView title;
    private String type;

    @Override
    public void initView() {
        setContentView(R.layout.avtivity_expert_recommend);
        this.go_back = (ImageView) findViewById(R.id.go_back);
        this.go_back.setOnClickListener(this);
        this.title = (TextView) findViewById(R.id.title);
        this.type = getIntent().getStringExtra("type");
        this.mListView = (NoScrollListView) findViewById(R.id.lv_expert);
        // Types "1" to "4" each map to a category used both as the title and as the Classification
        // filter. Any other value, including a missing extra, gets a general title and the
        // all-categories value.
        if ("1".equals(this.type)) {
            this.title.setText("胃肠肿瘤");
            this.docType = "胃肠肿瘤";
        } else if ("2".equals(this.type)) {
            this.title.setText("肺部肿瘤");
            this.docType = "肺部肿瘤";
        } else if ("3".equals(this.type)) {
            this.title.setText("乳腺肿瘤");
            this.docType = "乳腺肿瘤";
        } else if ("4".equals(this.type)) {
            this.title.setText("妇科肿瘤");
            this.docType = "妇科肿瘤";
        } else {
            this.title.setText("名医推荐");
            this.docType = "全部";
        }
        this.pullToRefresh = (PullToRefreshScrollView) findViewById(R.id.pulltorefresh_listView);
        initPullToRefresh(this.pullToRefresh);
        this.listTotal = new ArrayList<>();
        this.listNew = new ArrayList<>();
        this.pullToRefresh.setOnRefreshListener(this);
        this.handlerPullToRefresh = new HandlerPullToRefresh();
        this.adapter = new ExperRecommendAdapter(this, this.listTotal);
        this.mListView.setAdapter(this.adapter);
        getDoctorList();
    }

    @Override
    public void initData() {
    }

    private void getDoctorList() {
        Map<String, Object> map = new HashMap<>();
        map.put("AppId", Url.AppId);
        // Timestamp in whole seconds, sent with the AppId and the signature from getSign.
        map.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        map.put("sign", getSign());
        map.put("Classification", this.docType);
        map.put("PageIndex", this.pageNum);
        map.put("PageSize", this.pageSize);
        OkHttpClientManager.gsonpostAsyn(Url.URL_getDoctor_byType, new OkHttpClientManager.ResultCallback<PersonDetailInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed load-more rolls pageNum back, so the next pull-up asks for the same
                // page again.
                if (ExpertRecommendActivity1.this.IsPullUpToRefresh) {
                    ExpertRecommendActivity1.this.pageNum--;
                }
                ExpertRecommendActivity1.this.adapter.notifyDataSetChanged();
                ExpertRecommendActivity1.this.pullToRefresh.onRefreshComplete();
                Toast.makeText(ExpertRecommendActivity1.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(PersonDetailInfo response) {
                // An unsuccessful reply posts nothing, so the list and refresh indicator are left
                // as they are.
                if (response.getSuccess()) {
                    ExpertRecommendActivity1.this.listNew = response.getRows();
                    // The reply reaches the list through the handler rather than being applied
                    // here in the callback.
                    ExpertRecommendActivity1.this.handlerPullToRefresh.sendEmptyMessage(257);
                }
            }
        }, new Gson().toJson(map));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setUpdateTime(refreshView);
        this.handlerPullToRefresh.sendEmptyMessage(258);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setUpdateTime(refreshView);
        this.handlerPullToRefresh.sendEmptyMessage(259);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.handlerPullToRefresh != null) {
            // Removing queued messages keeps a pending refresh or load-more from calling
            // getDoctorList after the screen is destroyed.
            this.handlerPullToRefresh.removeMessages(257);
            this.handlerPullToRefresh.removeMessages(259);
            this.handlerPullToRefresh.removeMessages(258);
        }
    }

    // 257: data loaded, 258: pull-down refresh, 259: pull-up load more
    class HandlerPullToRefresh extends Handler {

        /**
         * Runs on the handler's thread and is the only place where paging state changes after a
         * pull gesture.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    // During load-more, an empty or null page undoes the earlier increment. For
                    // example, if page 3 returns no rows, pageNum goes back to 2 and the next
                    // pull-up requests page 3 again.
                    if (ExpertRecommendActivity1.this.IsPullUpToRefresh) {
                        if (ExpertRecommendActivity1.this.listNew != null && ExpertRecommendActivity1.this.listNew.size() > 0) {
                            ExpertRecommendActivity1.this.listTotal.addAll(ExpertRecommendActivity1.this.listNew);
                        } else {
                            Toast.makeText(ExpertRecommendActivity1.this, "无更多数据", Toast.LENGTH_SHORT).show();
                            ExpertRecommendActivity1.this.pageNum--;
                        }
                    } else {
                        // A refresh or the first load replaces the whole list with the new page.
                        ExpertRecommendActivity1.this.listTotal.clear();
                        ExpertRecommendActivity1.this.listTotal.addAll(ExpertRecommendActivity1.this.listNew);
                    }
                    ExpertRecommendActivity1.this.adapter.notifyDataSetChanged();
                    ExpertRecommendActivity1.this.pullToRefresh.onRefreshComplete();
                    return;
                case 258:
                    // Refresh restarts paging at page 1 and clears the rows before the request.
                    // Its toast appears when the request is sent, not when the reply arrives.
                    ExpertRecommendActivity1.this.pageNum = 1;
                    ExpertRecommendActivity1.this.IsPullUpToRefresh = false;
                    ExpertRecommendActivity1.this.listTotal.clear();
                    ExpertRecommendActivity1.this.getDoctorList();
                    Toast.makeText(ExpertRecommendActivity1.this, "刷新成功", Toast.LENGTH_SHORT).show();
                    return;
                case 259:
                    // The page is advanced before the request, and message 257 or onError undoes
                    // it when nothing comes back.
                    ExpertRecommendActivity1.this.pageNum++;
                    ExpertRecommendActivity1.this.IsPullUpToRefresh = true;
                    ExpertRecommendActivity1.this.getDoctorList();
                    return;
                default:
                    return;
            }
        }
    }
}
