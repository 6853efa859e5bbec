/*
 * Lists patients from a RowsInfo list, one row each, with name, age, gender, a portrait loaded by
 * Glide and an unread marker. Row views are reused, with a Holder kept in the view's tag. Each
 * bind sets the marker from getReaded: visible for null or "false", gone for "true". Age and
 * gender are shown after fixed text labels.
 */
package com.beltatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.beltatix.R;
import com.beltatix.client.info.RowsInfo;
import com.beltatix.tools.RoundImageView;

import java.util.List;

public class PatientAdapter extends BaseAdapter {
    private Context context;
    private List<RowsInfo> list;

    public PatientAdapter(Context context, List<RowsInfo> list) {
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
            // Inflated with a null parent; the child views are looked up once and kept in the
            // Holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_patient, null);
            holder.img_uncheck = (ImageView) convertView.findViewById(R.id.img_uncheck);
            holder.name = (TextView) convertView.findViewById(R.id.patient_name);
            holder.tv_age = (TextView) convertView.findViewById(R.id.patient_age);
            holder.img = (RoundImageView) convertView.findViewById(R.id.patient_img);
            holder.sex = (TextView) convertView.findViewById(R.id.patient_gender);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if (list.get(position).getReaded()==null||"false".equals(list.get(position).getReaded())){
            holder.img_uncheck.setVisibility(View.VISIBLE);
        }
        // A readed value other than null, "false" or "true" matches neither test and leaves the
        // marker as the recycled view last had it.
        if ("true".equals(list.get(position).getReaded())){
            holder.img_uncheck.setVisibility(View.GONE);
        }
        holder.name.setText(list.get(position).getName());
        holder.tv_age.setText("年龄:"+list.get(position).getAge());
        holder.sex.setText("性别:"+list.get(position).getGender());

        // A null portrait URL loads the bundled user_photo image; both paths use
        // DiskCacheStrategy.ALL, so Glide caches these images on disk.
        if (list.get(position).getHeadPortrait()==null){
            Glide.with(context).load(R.mipmap.user_photo).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
        }else {
            Glide.with(context).load(list.get(position).getHeadPortrait()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
        }


        return convertView;
    }

    /**
     * Holds one row's child views; a new Holder is made for each newly inflated row and read back
     * from the tag when the row is reused.
     */
    class Holder {
        TextView name;
        TextView tv_age;
        TextView sex;
        RoundImageView img;
        ImageView img_uncheck;
    }

}
