/*
 * Shows every MediaStore image path in a grid and hands the user's picks back through the static
 * Bimp.tempSelectBitmap list rather than through the result intent. onCreate clears that list,
 * loads the paths once and binds the adapter; each tap toggles a path in selected and redraws the
 * grid so the check marks follow. Only the ok button copies selected into Bimp and sets RESULT_OK.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beltatix.R;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures, newest first. Tapping a picture selects or unselects it. Opening
 * the album empties Bimp.tempSelectBitmap; 完成 fills it with the selection (in tap order) and
 * returns RESULT_OK, so 取消 and the back key hand back no pictures.
 */
public class AlbumActivity extends Activity implements View.OnClickListener {
    /**
     * Image file paths in query order, newest first; grid positions index straight into this list.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Ticked paths in tap order; a second tap on the same path removes it, so no path appears
     * twice.
     */
    private List<String> selected = new ArrayList<>();
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_album);
        Bimp.tempSelectBitmap.clear();
        GridView grid = (GridView) findViewById(R.id.album_grid);
        Button ok = (Button) findViewById(R.id.album_ok);
        Button back = (Button) findViewById(R.id.album_back);
        ok.setOnClickListener(this);
        back.setOnClickListener(this);
        loadImages();
        adapter = new AlbumAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // remove returns false when the path was not ticked, so one call both unticks and
                // detects a new pick; tapping positions 2, 1, 0, 1 leaves selected holding
                // position 2's path, then position 0's.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            // Only the DATA column is read; query can return null, which the loop condition treats
            // as no rows.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped so the adapter never builds a File from null.
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            // no storage permission: the grid stays empty
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_ok:
                for (String path : selected) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    Bimp.tempSelectBitmap.add(item);
                }
                // Because onCreate emptied the shared list, this count equals the number of ticked
                // paths.
                Bimp.max = Bimp.tempSelectBitmap.size();
                setResult(RESULT_OK);
                finish();
                break;
            // No setResult here, so the caller gets the activity default RESULT_CANCELED.
            case R.id.album_back:
                finish();
                break;
        }
    }

    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.item_album, parent, false);
                holder.img = (ImageView) convertView.findViewById(R.id.album_img);
                holder.check = convertView.findViewById(R.id.album_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String path = paths.get(position);
            Glide.with(AlbumActivity.this).load(new File(path)).centerCrop().into(holder.img);
            // Visibility is set on every bind, so a recycled cell never keeps another path's check
            // mark.
            holder.check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Child views of one grid cell, kept in the cell view's tag so recycled cells skip the
     * lookups.
     */
    class Holder {
        ImageView img;
        View check;
    }
}
