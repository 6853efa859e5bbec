/*
 * Lists a patient's medical records, one recycled row each, with a holder caching the row's views.
 * When a record has pictures, the first one is loaded into the row. Tapping the row or the picture
 * opens all of its pictures in PreviewPictureActivity.
 */
package com.beltatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltatix.R;
import com.beltatix.client.info.RowsInfo;
import com.beltatix.previewpicture.PreviewPictureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Medical records of a patient: treatment time, hospital and the first picture. Tapping a record
 * with pictures opens them in PreviewPictureActivity.
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<RowsInfo> list;

    public MessageAdapter(Context context, List<RowsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medical_record, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.tv_treatment_time);
            holder.hospital = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_record_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RowsInfo info = list.get(position);
        holder.time.setText(info.getTreatmentTime());
        holder.hospital.setText(info.getHospitalName());
        // Final so the click listener below can capture this record's array; each bind captures
        // the array of its own row.
        final String[] imgs = info.getImgURL();
        if (imgs != null && imgs.length > 0) {
            holder.img.setVisibility(View.VISIBLE);
            // Only the first picture is shown in the list; the others appear only in the preview.
            Glide.with(context).load(imgs[0]).centerCrop().into(holder.img);
        } else {
            // The view may be recycled from a row that had a picture, so its pending load is
            // cancelled before hiding it.
            Glide.clear(holder.img);
            holder.img.setVisibility(View.GONE);
        }
        // A new listener on every bind replaces the one from the row's previous record, so a
        // recycled view never opens the wrong pictures.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgs == null || imgs.length == 0) {
                    // Records without pictures ignore taps.
                    return;
                }
                Intent intent = new Intent(context, PreviewPictureActivity.class);
                // The array is copied into an ArrayList, which is Serializable and is passed in
                // the intent.
                intent.putExtra("imgList", new ArrayList<String>(Arrays.asList(imgs)));
                intent.putExtra("ID", 0);
                context.startActivity(intent);
            }
        };
        convertView.setOnClickListener(listener);
        // Setting a listener on the picture makes it clickable, so it gets the same action as the
        // row.
        holder.img.setOnClickListener(listener);
        return convertView;
    }

    class Holder {
        TextView time;
        TextView hospital;
        ImageView img;
    }
}
