/*
 * Lists recommended experts from a RowsInfo list, one row per entry, showing name, position,
 * hospital, a shortened good-at text and a photo loaded by Glide. Each row keeps its expanded
 * state as the text of the flag TextView. Tapping the arrow image or the good-at area switches
 * between the 17-character preview and the full text split over two lines. The intro link opens
 * IntroduceTuijianActivity and the order button opens SickEditActivity, each with the expert's
 * fields as intent extras. Row views are recycled with a Holder stored as the view's tag, so every
 * bind resets the arrow, the flag and the text.
 */
package com.beltatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltatix.R;
import com.beltatix.activity.IntroduceTuijianActivity;
import com.beltatix.activity.SickEditActivity;
import com.beltatix.client.info.RowsInfo;
import com.beltatix.tools.RoundImageView;

import java.util.List;

public class ExperRecommendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Assigned directly, not copied; getCount and every bind read it, so changes appear once the
     * adapter is notified.
     */
    private List<RowsInfo> list;


    public ExperRecommendAdapter(Context context, List<RowsInfo> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;

        // On the first use of a row view it inflates the layout with a null parent and caches the
        // child views in a Holder; a recycled view takes its Holder from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expert_recommend, null);
            holder.tv_expert_position = (TextView) convertView.findViewById(R.id.tv_expert_position);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.flag = (TextView) convertView.findViewById(R.id.flag);
            holder.expert_goodAt = (TextView) convertView.findViewById(R.id.expert_goodAt);
            holder.hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            holder.photo = (RoundImageView) convertView.findViewById(R.id.cv_photo);
            holder.rl_order = (Button) convertView.findViewById(R.id.rl_order);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.expand_img= (ImageView) convertView.findViewById(R.id.expand_img);
            holder.rl_goodAt= (RelativeLayout) convertView.findViewById(R.id.rl_goodAt);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }


        // These tags record the position, but the listeners below read the captured final position
        // instead.
        holder.expand_img.setTag(position);
        holder.tv_intro.setTag(position);
        // Every bind starts collapsed, with the right arrow and the flag set to "false", because a
        // recycled view may still show another row's expanded state.
        holder.expand_img.setImageResource(R.drawable.right_icon_image);
        holder.flag.setText("false");
        holder.name.setText(list.get(position).getName());
        holder.tv_expert_position.setText(list.get(position).getPosition());
        holder.hospital.setText(list.get(position).getHospital());
        // A null value shows nothing. Up to 17 characters the text is shown whole; more keep the
        // first 17 plus "...". For example, 20 characters show 17 + "...".
        if (list.get(position).getGoodAt()==null){
            holder.expert_goodAt.setText("");
        }else {
            if (list.get(position).getGoodAt().length() <= 17) {
                holder.expert_goodAt.setText("擅长:" + list.get(position).getGoodAt());
            } else {
                holder.expert_goodAt.setText("擅长:" + list.get(position).getGoodAt().substring(0, 17) + "...");
            }
        }

        // A null portrait URL loads the bundled user_photo image instead.
        if (list.get(position).getHeadPortrait()!=null){
            Glide.with(context).load(list.get(position).getHeadPortrait()).into(holder.photo);
        }else {
            Glide.with(context).load(R.mipmap.user_photo).into(holder.photo);
        }



        // Listeners are set again on each bind and replace those from the row this view showed
        // before, so a click always uses the current position.
        holder.tv_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes hospital, name, good-at, position, summary and photo URL, each read from
                // the row's RowsInfo at click time.
                Intent intent = new Intent(context, IntroduceTuijianActivity.class);
                intent.putExtra("doc_hospital", list.get(position).getHospital());
                intent.putExtra("doc_name", list.get(position).getName());
                intent.putExtra("doc_goodAt", list.get(position).getGoodAt());
                intent.putExtra("doc_prosition", list.get(position).getPosition());
                intent.putExtra("doc_summary", list.get(position).getSummary());
                intent.putExtra("imgUrl", list.get(position).getHeadPortrait());
                context.startActivity(intent);
            }
        });

        holder.rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the intro link, this passes the position under "doc_pro", adds the expert
                // ID as "doc_id" and sends no summary.
                Intent intent = new Intent(context, SickEditActivity.class);
                intent.putExtra("doc_hospital", list.get(position).getHospital());
                intent.putExtra("doc_name", list.get(position).getName());
                intent.putExtra("doc_goodAt", list.get(position).getGoodAt());
                intent.putExtra("doc_pro", list.get(position).getPosition());
                intent.putExtra("imgUrl", list.get(position).getHeadPortrait());
                intent.putExtra("doc_id", list.get(position).getID());
                context.startActivity(intent);

            }
        });


        // The flag's text holds the toggle state: only "true" counts as expanded, so any other
        // text, including the starting "false", expands on the next tap.
        holder.expand_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Collapsing restores the first 17 characters plus "..."; a null text, or one of
                // 17 characters or fewer, is left unchanged. For example, a 20-character text
                // shows its first 17 characters and then "...".
                if (holder.flag.getText().toString().trim().equals("true")){
                    holder.expand_img.setImageResource(R.drawable.right_icon_image);
                    holder.flag.setText("flase");
                    if (list.get(position).getGoodAt() != null) {
                        if (list.get(position).getGoodAt().length() > 17) {
                            holder.expert_goodAt.setText("擅长:" + list.get(position).getGoodAt().substring(0, 17) + "..." );
                        }
                    }
                }else {
                    // Expanding shows the first 17 characters, a newline, then the rest; a
                    // 20-character text shows 17 characters, then 3 on the next line.
                    holder.expand_img.setImageResource(R.drawable.down);
                    if (list.get(position).getGoodAt() != null) {
                        if (list.get(position).getGoodAt().length() > 17) {

                            holder.expert_goodAt.setText("擅长:" + list.get(position).getGoodAt().substring(0, 17) + "\n" + list.get(position).getGoodAt().substring(17, list.get(position).getGoodAt().length()));

                        }
                    }
                    holder.flag.setText("true");
                }

            }

        });

        // Repeats the arrow's toggle so a tap anywhere on the good-at area acts the same; only the
        // order of the last two steps differs.
        holder.rl_goodAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.flag.getText().toString().trim().equals("true")){
                    holder.expand_img.setImageResource(R.drawable.right_icon_image);
                    holder.flag.setText("flase");
                    if (list.get(position).getGoodAt() != null) {
                        if (list.get(position).getGoodAt().length() > 17) {
                            holder.expert_goodAt.setText("擅长:" + list.get(position).getGoodAt().substring(0, 17) + "..." );
                        }
                    }
                }else {

                    if (list.get(position).getGoodAt() != null) {
                        if (list.get(position).getGoodAt().length() > 17) {

                            holder.expert_goodAt.setText("擅长:" + list.get(position).getGoodAt().substring(0, 17) + "\n" + list.get(position).getGoodAt().substring(17, list.get(position).getGoodAt().length()));

                        }
                    }
                    holder.flag.setText("true");
                    holder.expand_img.setImageResource(R.drawable.down);
                }



            }
        });





        return convertView;
    }

    /**
     * Caches one row's child views so a bind needs no findViewById lookups.
     */
    class Holder {
        TextView name;
        TextView hospital;
        TextView expert_goodAt;
        Button rl_order;
        RoundImageView photo;
        ImageView userPhoto;
        TextView tv_intro;
        TextView tv_expert_position;
        TextView flag;
        ImageView expand_img;
        RelativeLayout rl_goodAt;
    }


}
