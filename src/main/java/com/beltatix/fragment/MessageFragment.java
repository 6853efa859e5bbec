/*
 * Inflates the message screen and sets its toolbar title from the my_session string resource;
 * nothing is loaded into the list in initView or initData.
 */
package com.beltatix.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatix.R;
import com.beltatix.base.BaseFragment;

/**
 * 消息页面
 */
public class MessageFragment extends BaseFragment {

    private ListView messageList;
    private ImageView back;
    private TextView title;
    private TextView button;

    @Override
    public View initView(LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.fragment_messaege,null);
        title= (TextView) view.findViewById(R.id.toobar_title);
        // Setting the title by resource id makes the text follow the app's localised strings.
        title.setText(R.string.my_session);

        return view;
    }

    @Override
    public void initData() {

    }

}
