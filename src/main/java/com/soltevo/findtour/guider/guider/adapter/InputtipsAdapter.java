/*
 * Binds a replaceable list of place-search tips to a list view, inflating a row only when no
 * recycled one is passed in.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.soltevo.findtour.guider.R;

import java.util.List;

/**
 * Input tips of the place search, one row each with the name and the district, in list order.
 */
public class InputtipsAdapter extends BaseAdapter {
    private Context context;
    private List<Tip> tips;

    public InputtipsAdapter(Context context, List<Tip> tips) {
        this.context = context;
        this.tips = tips;
    }

    /**
     * Swaps the reference instead of copying it, so later changes to the caller's list show up
     * only after another refresh. Null is accepted and shows an empty list.
     */
    public void refreshList(List<Tip> tips) {
        this.tips = tips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tips == null ? 0 : tips.size();
    }

    @Override
    public Object getItem(int position) {
        // The list view calls this only for positions below getCount, which is 0 for a null list.
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_inputtips_item, parent, false);
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous tip's name
        // or district.
        Tip tip = tips.get(position);
        ((TextView) convertView.findViewById(R.id.tip_name_text)).setText(tip.getName());
        ((TextView) convertView.findViewById(R.id.tip_district_text)).setText(tip.getDistrict());
        return convertView;
    }
}
