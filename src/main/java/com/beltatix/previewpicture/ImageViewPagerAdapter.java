/*
 * Pages through a list of picture strings, one fragment per picture. The picture string is stored
 * in the fragment's arguments, and the fragment builds a full-size ImageView in onCreateView.
 * FragmentStatePagerAdapter only keeps the saved state of pages that are off screen.
 */
package com.beltatix.previewpicture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * One page per picture. Entries starting with "http" load as URLs, all others as files.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> list;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when a page is first needed, so each page's fragment is built on demand.
        return ImageFragment.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return list == null ? 0 : list.size();
    }

    public static class ImageFragment extends Fragment {

        public ImageFragment() {
        }

        public static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            // Kept in arguments so the framework can rebuild the fragment with the empty
            // constructor and still find its picture.
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Missing arguments or a missing URL leave an empty ImageView.
            String url = getArguments() == null ? null : getArguments().getString("url");
            if (url != null && url.startsWith("http")) {
                Glide.with(this).load(url).into(imageView);
            } else if (url != null) {
                Glide.with(this).load(new File(url)).into(imageView);
            }
            return imageView;
        }
    }
}
