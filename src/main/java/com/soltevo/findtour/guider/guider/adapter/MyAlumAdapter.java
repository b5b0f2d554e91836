/*
 * Shows album pictures by URL and opens PreActivity when a row is tapped, passing the whole URL
 * list, the tapped index, the parallel mids list and gid. The adapter itself is the one click
 * listener for every row. A row's position reaches the click through the view tag set during
 * binding.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.PreActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAlumAdapter extends RecyclerView.Adapter<MyAlumAdapter.AlumViewHolder> implements View.OnClickListener {
    private List<String> imgs;
    private Context context;
    /**
     * Passed on to PreActivity unchanged alongside imgs; the adapter never reads it itself.
     */
    private List<String> mids;
    private String gid;

    public MyAlumAdapter(Context context, List<String> imgs, String gid, List<String> mids) {
        this.context = context;
        this.imgs = imgs;
        this.gid = gid;
        this.mids = mids;
    }

    @Override
    public AlumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlumViewHolder(LayoutInflater.from(context).inflate(R.layout.myalum_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final AlumViewHolder holder, int position) {
        // Loading into the holder's ImageView clears it and cancels the load it had before, so a
        // recycled row shows only its new picture.
        Glide.with(context).load(imgs.get(position)).asBitmap().into(holder.imageView);
        // onClick reads this tag back as the picture index; it is reset on every bind, so a
        // recycled row carries its new position rather than the one it had before.
        holder.linearLayout.setTag(position);
        holder.linearLayout.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    public class AlumViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private ImageView imageView;

        public AlumViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.alum_liner);
            imageView = (ImageView) itemView.findViewById(R.id.myalum);
        }
    }

    /**
     * Only clicks on a row's alum_liner layout act; the switch ignores any other view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alum_liner:
                Intent intent=new Intent(context,PreActivity.class);
                // The casts require imgs and mids to have been passed in as ArrayList instances;
                // any other List type throws ClassCastException here.
                intent.putStringArrayListExtra("urls", (ArrayList<String>) imgs);
                intent.putExtra("pos", (int)view.getTag());
                intent.putStringArrayListExtra("mids", (ArrayList<String>) mids);
                intent.putExtra("gid", gid);
                context.startActivity(intent);
                break;
        }
    }
}
