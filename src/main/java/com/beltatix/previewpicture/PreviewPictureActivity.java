/*
 * Shows a swipeable image preview. It reads the "imgList" intent extra and keeps entries that
 * begin with "http" unchanged. Every other entry is turned into an absolute file path, and the
 * resulting list is handed to ImageViewPagerAdapter. The pager opens at the index passed in the
 * "ID" extra, defaulting to the first page, and the back button finishes the activity.
 */
package com.beltatix.previewpicture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.R;
import com.beltatix.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPictureActivity extends BaseActivity implements View.OnClickListener {
    private ImageView go_back;
    HackyViewPager pager;
    ImageViewPagerAdapter adapter;
    List<String> list;
    private int position;
    private TextView title;
    private String path;
    private List<String> imgUrlList;

    @Override
    public void initView() {
        setContentView(R.layout.act_gallery);
        go_back = (ImageView) findViewById(R.id.go_back);
        list = new ArrayList<>();
        imgUrlList = new ArrayList<>();
        title = (TextView) findViewById(R.id.title);
        // Replaces the empty list created above. The "imgList" extra must be present, since the
        // loop below reads its size.
        imgUrlList = (List<String>) getIntent().getSerializableExtra("imgList");
        for (int i = 0; i < imgUrlList.size(); i++) {
            // Each entry must be at least four characters long, or substring throws. An "https"
            // entry also starts with "http", so it is kept as a URL.
            String head = imgUrlList.get(i).substring(0, 4);
            if (head.equals("http")) {
                path = imgUrlList.get(i);
            } else {
                File file = new File(imgUrlList.get(i));
                // A relative entry is resolved against the process working directory. An absolute
                // entry stays as it is.
                path = file.getAbsolutePath();
            }
            list.add(path);
        }
        position = getIntent().getIntExtra("ID", 0);
        pager = (HackyViewPager) findViewById(R.id.pagerssss);
        adapter = new ImageViewPagerAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // Called after setAdapter so the pager already has pages to move to; an index beyond the
        // last page is clamped by ViewPager.
        pager.setCurrentItem(position);
    }

    @Override
    public void initData() {
        go_back.setOnClickListener(this);
        title.setText("预览");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
        }
    }

}
