/*
 * Shows the guide's media of type "1" in a three-column grid and reports how many there are.
 * getmedia posts the "gid" argument to the getMedias endpoint and refills imgs and mids, the lists
 * the adapter was given in onActivityCreated, so notifyDataSetChanged shows the new contents. It
 * runs on every onResume, which follows onActivityCreated, so the adapter exists before a reply
 * arrives. The host must set a NormalInterface before the first successful reply, because the
 * count is passed to it without a check.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.MyAlumAdapter;
import com.soltevo.findtour.guider.guider.utils.NormalInterface;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAlumFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Paths and media ids sit at matching indexes, both filled from the same "rs" entries.
     */
    private List<String> imgs=new ArrayList<>();
    private MyAlumAdapter adapter;
    private List<String> mids=new ArrayList<>();
    private String gid;
    private NormalInterface normalInterface;
    public MyAlumFragment() {

    }
    public void setNormalInterface(NormalInterface normalInterface){
        this.normalInterface=normalInterface;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_alum, container, false);
        // Falls back to the empty string when the key is missing; getArguments() itself must not
        // be null.
        gid=getArguments().getString("gid","");
        recyclerView= (RecyclerView) view.findViewById(R.id.alum_recycle);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // GridLayoutManager extends LinearLayoutManager, which allows this declared type; the grid
        // has three columns and scrolls vertically.
        LinearLayoutManager manager=new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        adapter=new MyAlumAdapter(getActivity(),imgs,gid,mids);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        getmedia();
    }

    public void getmedia(){
        Map<String,String> map=new HashMap<>();
        map.put("gid",gid);
        map.put("type","1");
        OkUtiles.stringcallbackutils("https://api.guideapp.example/api/common/getMedias.do", map, new StringCallback() {
            // Errors are ignored, so the previously loaded images stay on screen.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    if (code==1){
                        // Cleared in place rather than replaced, because the adapter holds these
                        // same list objects. Each resume shows only the latest reply, with no
                        // duplicates.
                        imgs.clear();
                        mids.clear();
                        JSONArray jsonArray=jsonObject.getJSONArray("rs");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            imgs.add(jsonObject1.getString("path"));
                            mids.add(jsonObject1.getString("id"));
                        }
                       if (jsonArray!=null) {
                           // Passes the number of entries in this reply; 7 images gives getnum(7).
                           normalInterface.getnum(jsonArray.length());
                       }
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showToast(getActivity(),"",true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
