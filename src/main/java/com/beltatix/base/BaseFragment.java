/*
 * Base for page fragments. The view comes from initView in onCreateView, and initData runs in
 * onActivityCreated, after the host activity has been created. The shared helpers forward to the
 * host, which must be a BaseActivity.
 */
package com.beltatix.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 所有页面碎片的基类：先 initView 再 initData；公用方法交给所在的 BaseActivity。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;
    protected PullToRefreshListView pullToRefresh;
    protected int pageNum = 1;
    protected int pageSize = 10;
    protected boolean IsPullUpToRefresh = false;

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so views from initView exist by the time initData loads.
        initData();
    }

    private BaseActivity base() {
        // The cast throws ClassCastException if the host is not a BaseActivity; it returns null
        // when detached.
        return (BaseActivity) getActivity();
    }

    public void showProgress() {
        base().showProgress();
    }

    public void dismissProgress() {
        // A request callback can arrive after the fragment is detached, when getActivity() is
        // null; this call then does nothing. The other helpers have no such check and need an
        // attached fragment.
        if (getActivity() != null) {
            base().dismissProgress();
        }
    }

    public String getSign() {
        return BaseActivity.getSign();
    }

    public void hideKey() {
        base().hidesoftKey();
    }

    public void initPullToRefresh(PullToRefreshBase refreshView) {
        base().initPullToRefresh(refreshView);
    }

    public void setUpdateTime(PullToRefreshBase refreshView) {
        base().setUpdateTime(refreshView);
    }
}
