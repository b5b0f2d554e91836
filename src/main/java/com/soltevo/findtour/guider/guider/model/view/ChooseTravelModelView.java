/*
 * Drives the trip picker that returns the chosen trips to the screen that opened it. The
 * constructor reads the guide id; findViewByIds must run before initView and initData, which build
 * the adapter over an initially empty trips list and then show loading while getTravelList fetches
 * this guide's trips. Checking a row adds it to selecttrip under its checkbox tag, and unchecking
 * removes it. Send copies the selection into four parallel string lists, returns them with result
 * code 1 and finishes; cancel just finishes.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.ChooseTravelListAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Trip;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChooseTravelModelView implements BaseModelView,View.OnClickListener {

   private BaseActivity baseActivity;

    public ChooseTravelModelView(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        gid=PreferencesUtils.getString(baseActivity,"id");
    }

    private String gid;
    private List<Trip> trips;
    /**
     * Keyed by the row index carried in each checkbox tag, so re-checking a row replaces its entry
     * and the map size equals the number of distinct checked rows.
     */
    public Map<Integer,Trip> selecttrip=new HashMap<>();
    private TextView cancelBtn;
    private TextView sendBtn;
    private RecyclerView travelListView;
    public ChooseTravelListAdapter adapter;
    @Override
    public void findViewByIds() {
        cancelBtn = (TextView) baseActivity.findViewById(R.id.choose_travel_cancel_btn);
        sendBtn = (TextView) baseActivity.findViewById(R.id.choose_travel_send_btn);
        travelListView = (RecyclerView) baseActivity.findViewById(R.id.chooseTravelListView);
        sendBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Starts empty so the adapter has a list to show before the request completes.
        if (trips == null) {
            trips = new ArrayList<>();
        }
        adapter=new ChooseTravelListAdapter(baseActivity, trips, new ChooseTravelListAdapter.getcheckListener() {
                @Override
                public CompoundButton.OnCheckedChangeListener getlistener() {
                    return new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            OakLog.d(compoundButton.getTag()+"---"+b);
                            if (b) {
                                // The tag, cast to Integer, is both the map key and the index into
                                // trips; the field is read when the box changes, so after
                                // getTravelList replaces trips, the index points into the fetched
                                // list.
                                selecttrip.put((Integer) compoundButton.getTag(),trips.get((Integer)compoundButton.getTag()));
                            } else {
                                selecttrip.remove((Integer) compoundButton.getTag());
                            }
                        }
                    };
                }
            });
        RecyclerView.LayoutManager myLayout=new LinearLayoutManager(baseActivity);
        travelListView.setLayoutManager(myLayout);
        travelListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Loading stays on screen until the callback calls showContent or showError.
        baseActivity.progressActivity.showLoading();
        getTravelList();
    }

    /**
     * Selects every trip, rows not shown yet included, and checks their boxes.
     */
    public void selectAll() {
        for (int i = 0; i < trips.size(); i++) {
            // Uses the same index keys as the check listener, so unchecking a row afterwards
            // removes exactly its entry.
            selecttrip.put(i, trips.get(i));
        }
        adapter.setallcheck();
    }

    private void getTravelList() {
        Map<String,String> maps=new HashMap<>();
        maps.put("gid",gid);
        OkUtiles.stringcallbackutils("https://api.tourapp.example/api/guide/tripList.do",maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Each error state offers a retry that reissues the same request with the same
                // gid.
                baseActivity.progressActivity.showError("网络请求异常", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getTravelList();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    Type jsonType = new TypeToken<Base<List<Trip>>>() {
                    }.getType();
                    // Gson reads the body as a Base whose rs is a trip list; an unparsable body,
                    // or an empty one that makes fromJson return null, ends in the catch, which
                    // shows the exception message.
                    Base<List<Trip>> trip = new Gson().fromJson(response, jsonType);
                    trips = trip.getRs();
                    // A missing rs leaves trips null and shows the server's msg with a retry.
                    if (trips == null) {
                        baseActivity.progressActivity.showError(trip.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               getTravelList();
                            }
                        });
                        return;
                    }
                    // The list passed to refresh is the same object the check listener reads
                    // through trips.
                    adapter.refresh(trips);
                    baseActivity.progressActivity.showContent();
                } catch (Exception ex) {
                    baseActivity.progressActivity.showError(ex.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getTravelList();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.choose_travel_cancel_btn:
                baseActivity.finish();
                break;
            case R.id.choose_travel_send_btn:
                if (selecttrip.size()==0){
                    ToastUtil.showToast(baseActivity,"请选择行程",true);
                }else {
                    List<String> lists = new ArrayList<>();
                    List<String> tids=new ArrayList<>();
                    List<String> titles=new ArrayList<>();
                    List<String> pics=new ArrayList<>();


                    // All four lists are filled in the same pass, so index i in each describes the
                    // same trip; their order follows HashMap iteration over selecttrip, not row
                    // order.
                    for (Trip trip:selecttrip.values()){
                        lists.add(trip.getDescription());
                        tids.add(trip.getId());
                        titles.add(trip.getTitle());
                        pics.add(trip.getPic_url());

                    }
                    Intent intent = new Intent();
                    // The casts hold because each list was created as an ArrayList just above.
                    intent.putStringArrayListExtra("des", (ArrayList<String>) lists);
                    intent.putStringArrayListExtra("tids", (ArrayList<String>) tids);
                    intent.putStringArrayListExtra("titles", (ArrayList<String>) titles);
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) pics);

                    // Result code 1 is used rather than RESULT_OK, so the caller has to test for
                    // 1.
                    baseActivity.setResult(1, intent);
                    baseActivity.finish();
                }
                break;
        }
    }
}
