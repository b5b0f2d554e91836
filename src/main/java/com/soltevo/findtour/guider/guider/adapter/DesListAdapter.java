/*
 * Backs a list of editable description entries, each laid out by its addTag as a picture grid with
 * text, a picture grid alone, or text alone. Each row's EditText writes its text back into the
 * same Description object in the shared descriptions list, so getLinkedList returns the user's
 * edits. Picture rows hand their URL list to a GridImageAdapter together with the row position,
 * which that adapter sends with the events it posts. Before handing the list over, an empty
 * placeholder string is put at the front when the list has fewer than four entries and does not
 * already start with one, so the grid shows an add cell.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.Description;

import java.util.LinkedList;

public class DesListAdapter extends BaseAdapter {

    /**
     * Rows in display order; getCount, getItem and getView all index into it, and the text
     * watchers write edits back into it.
     */
    private LinkedList<Description> descriptions;
    private Context context;

    public  DesListAdapter(Context context, LinkedList<Description> descriptions){
        this.context=context;
        this.descriptions=descriptions;
    }

    public LinkedList<Description> getLinkedList(){
        return descriptions;
    }

    /**
     * Replaces the entry at position and redraws. If the list is null, a new list is made holding
     * only the given description, whatever position was passed.
     */
    public void refresh(int position,Description description){
        if (descriptions!=null){
            descriptions.set(position,description);
            notifyDataSetChanged();
        }else {
            descriptions=new LinkedList<Description>();
            descriptions.add(0,description);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the end, so the new row shows last. The list must already exist here; unlike
     * refresh, this does not create it.
     */
    public void addDes(Description description){
        descriptions.add(description);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return descriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return descriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        GridView gridView;
        EditText introText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated layout are made on each call, chosen by the row's
        // addTag; any convertView passed in is replaced.
        ViewHolder viewHolder=new ViewHolder();
        final Description currentItem=descriptions.get(position);
        // addTag: 0 = pictures and text, 1 = pictures only, 2 = text only
        switch (currentItem.addTag){
            case 0:
                convertView=LayoutInflater.from(context).inflate(R.layout.layout_des_pat,parent,false);
                viewHolder.gridView=(GridView)convertView.findViewById(R.id.des_grid_view);
                viewHolder.introText=(EditText)convertView.findViewById(R.id.adapter_travel_des_edit);
                if (currentItem.description!=null){
                    viewHolder.introText.setText(currentItem.description);
                }
                viewHolder.introText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes the edit into the row's own Description, so the text survives the
                        // row being redrawn; the set call stores that same object back at
                        // position.
                        currentItem.description=s.toString();
                        descriptions.set(position,currentItem);
                    }
                });
                // picUrl is changed in place here, so the placeholder added below is stored in the
                // Description itself. When picUrl is null, a new list is used and nothing is
                // stored back.
                LinkedList<String> urlList=currentItem.picUrl;
                if (urlList==null){
                    urlList=new LinkedList<String>();
                    urlList.addFirst("");
                }
                if (urlList.size()==0){
                    urlList.addFirst("");
                }else {
                    // Example: with two URLs the list becomes placeholder plus two, three cells.
                    // With four URLs, or when the first entry is already empty from an earlier
                    // draw, nothing is added, so repeated redraws do not stack placeholders.
                    if (urlList.size()<4&&!TextUtils.isEmpty(urlList.getFirst())){
                        urlList.addFirst("");
                    }
                }

                // The row position travels with the grid so its add and remove events name this
                // row.
                viewHolder.gridView.setAdapter(new GridImageAdapter(context,urlList,position));
                break;
            case 1:
                convertView= LayoutInflater.from(context).inflate(R.layout.layout_des_p,parent,false);
                viewHolder.gridView=(GridView)convertView.findViewById(R.id.des_grid_view);
                // Same placeholder rule as the picture-and-text case, also changing picUrl in
                // place.
                LinkedList<String> urlLists=currentItem.picUrl;
                if (urlLists==null){
                    urlLists=new LinkedList<String>();
                    urlLists.addFirst("");
                }
                if (urlLists.size()==0){
                    urlLists.addFirst("");
                }else {
                    if (urlLists.size()<4&&!TextUtils.isEmpty(urlLists.getFirst())){
                        urlLists.addFirst("");
                    }
                }
                viewHolder.gridView.setAdapter(new GridImageAdapter(context,urlLists,position));
                break;
            case 2:
                // Text-only rows have no grid; the watcher below keeps the text in the Description
                // as in case 0.
                convertView=LayoutInflater.from(context).inflate(R.layout.layout_des_t,parent,false);
                viewHolder.introText=(EditText)convertView.findViewById(R.id.adapter_travel_des_edit);
                if (currentItem.description!=null){
                    viewHolder.introText.setText(currentItem.description);
                }
                viewHolder.introText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        currentItem.description=s.toString();
                        descriptions.set(position,currentItem);
                    }
                });
                break;
        }

        // For an addTag other than 0, 1 or 2 no case runs, and the passed convertView, possibly
        // null, is returned unchanged.
        return convertView;
    }
}
