/*
 * Shows the guide's trip list in a pull-to-refresh RecyclerView, loads it from the tripList
 * endpoint for the guide id read from preferences at construction, and sends status changes for
 * single trips. The host is expected to call findViewByIds before initView, since initView wires
 * listeners onto the views that method looks up, and then getTravel to load data. Each successful
 * response replaces the trips field and pushes it into the adapter, while errors switch the
 * ProgressActivity to an error state whose retry click repeats the request. Both status calls
 * reload the list through getTravel once the server reports code 1.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.MyTravelActivity;
import com.soltevo.findtour.guider.guider.adapter.TravelListAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Trip;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.ProgressActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *  我的行程
 */

public class TravelModelView implements BaseModelView, View.OnClickListener {
    /**
     * Created in initView over the trips list; later loads hand it each new list through refresh.
     */
    TravelListAdapter travelListAdapter;
    LoadingDialog loadingDialog;
    RecyclerView tripRecyclerView;
    private ImageView addTravelBtn1;
    private ImageView addTravelBtn2;
    private ImageView addTravelBtn3;
    private SwipeRefreshLayout travel_swipe_layout;
    private ProgressActivity travelProgresssActivity;
    private View view;
    private BaseActivity baseActivity;
    /**
     * Starts empty in initView and is replaced by the rs list of each parsed response; when a
     * response has no rs it becomes null and the adapter is not refreshed, so it keeps showing its
     * previous list.
     */
    private List<Trip> trips;
    /**
     * Guide id read once from preferences under "id", with null as the default when none is
     * stored; it is sent with every request.
     */
    private String gid;

    public TravelModelView(BaseActivity baseActivity, View view) {
        this.baseActivity = baseActivity;
        this.view = view;
        gid = PreferencesUtils.getString(baseActivity, "id", null);
    }

    @Override
    public void findViewByIds() {
        addTravelBtn1 = view.findViewById(R.id.add_travel_btn);
        addTravelBtn2 = view.findViewById(R.id.add_travel2_btn);
        addTravelBtn3 = view.findViewById(R.id.add_travel3_btn);
        tripRecyclerView = view.findViewById(R.id.travel_recycler_view);
        travel_swipe_layout = view.findViewById(R.id.travel_swipe_layout);
        travelProgresssActivity = view.findViewById(R.id.travel_progress);
        loadingDialog = new LoadingDialog(baseActivity);
    }

    @Override
    public void initView() {
        addTravelBtn1.setOnClickListener(this);
        addTravelBtn2.setOnClickListener(this);
        addTravelBtn3.setOnClickListener(this);
        //构建空的行程列表
        if (trips == null) {
            trips = new ArrayList<>();
        }
        travelListAdapter = new TravelListAdapter(baseActivity, trips);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        tripRecyclerView.setLayoutManager(mLayoutManager);
        tripRecyclerView.setAdapter(travelListAdapter);
        travel_swipe_layout.setProgressViewOffset(true, -20, 100);//设置进度条开始 结束的位置
        // A pull gesture reloads the list; both request callbacks turn the spinner off again.
        travel_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTravelList();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Public entry to load or reload the list; the status methods also call it after a successful
     * change.
     */
    public void getTravel() {
        getTravelList();
    }

    @Override
    public void onClick(View view) {
        // All three add buttons act the same way: they open MyTravelActivity only when
        // CheckStatus.ifpass returns true for the activity.
        switch (view.getId()) {
            case R.id.add_travel_btn:
                if (CheckStatus.ifpass(baseActivity)) {
                    baseActivity.startActivity(MyTravelActivity.class);
                }
                break;
            case R.id.add_travel2_btn:
                if (CheckStatus.ifpass(baseActivity)) {
                    baseActivity.startActivity(MyTravelActivity.class);
                }
                break;
            case R.id.add_travel3_btn:
                if (CheckStatus.ifpass(baseActivity)) {
                    baseActivity.startActivity(MyTravelActivity.class);
                }
                break;
        }
    }

    /**
     * Posts gid to the trip list endpoint and renders the result asynchronously; every error view
     * it shows installs a retry that calls this method again.
     */
    private void getTravelList() {
        Map<String, String> maps = new HashMap<>();
        maps.put("gid", gid);
        OkUtiles.stringcallbackutils("https://api.travelhost.example/api/guide/tripList.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops the refresh spinner first, so it does not keep spinning after a failed
                // request.
                travel_swipe_layout.setRefreshing(false);
                travelProgresssActivity.showError("网络请求异常", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTravelList();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                // Done before parsing, so the spinner also stops when parsing throws below.
                travel_swipe_layout.setRefreshing(false);
                OakLog.d(response);
                try {
                    Type jsonType = new TypeToken<Base<List<Trip>>>() {
                    }.getType();
                    // Parses the Base envelope whose rs field holds the trips; a body that fails
                    // to parse, or an exception from using the result, lands in the catch below.
                    Base<List<Trip>> base = new Gson().fromJson(response, jsonType);
                    trips = base.getRs();
                    // A missing rs shows the server's msg as the error text and skips the height
                    // and adapter updates.
                    if (trips == null) {
                        travelProgresssActivity.showError(base.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getTravelList();
                            }
                        });
                        return;
                    }
                    // The RecyclerView is given a fixed height of 120dp per trip, at full width.
                    // For example, 3 trips at 2 pixels per dp give 240 × 3 = 720 px. An
                    // empty list gives height 0.
                    tripRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(baseActivity, 120) * trips.size()));
                    travelListAdapter.refresh(trips);
                    // The progress view switches to the list only after its height and data have
                    // been set.
                    travelProgresssActivity.showContent();
                } catch (Exception e) {
                    // The exception message becomes the error text, with the same retry as above.
                    travelProgresssActivity.showError(e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTravelList();
                        }
                    });
                }


            }
        });
    }

    /**
     * Shows the loading dialog, then posts the trip id, gid and status "0" to altTripStatus; the
     * dialog is dismissed on every path, and code 1 triggers a list reload through getTravel.
     */
    public void xiajia(String id) {
        loadingDialog.show();
        Map<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("gid", gid);
        maps.put("status", "0");
        OkUtiles.stringcallbackutils("https://api.travelhost.example/api/guide/altTripStatus.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(baseActivity, "下架失败", true);
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    Type jsonType = new TypeToken<Base>() {
                    }.getType();
                    Base base = new Gson().fromJson(response, jsonType);
                    // Only code 1 counts as success; any other code appends the server's msg to
                    // the failure toast.
                    if (base.getCode() == 1) {
                        ToastUtil.showToast(baseActivity, "下架成功", true);
                        getTravel();
                    } else {
                        ToastUtil.showToast(baseActivity, "下架失败," + base.getMsg(), true);
                    }
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    ToastUtil.showToast(baseActivity, "下架异常", true);
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Same request and handling as xiajia, except that status is "1" and the toast texts differ.
     */
    public void shangjia(String id) {
        loadingDialog.show();
        Map<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("gid", gid);
        maps.put("status", "1");
        OkUtiles.stringcallbackutils("https://api.travelhost.example/api/guide/altTripStatus.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(baseActivity, "上架失败", true);
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    Type jsonType = new TypeToken<Base>() {
                    }.getType();
                    Base base = new Gson().fromJson(response, jsonType);
                    if (base.getCode() == 1) {
                        ToastUtil.showToast(baseActivity, "上架成功", true);
                        getTravel();
                    } else {
                        ToastUtil.showToast(baseActivity, "上架失败," + base.getMsg(), true);
                    }
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    ToastUtil.showToast(baseActivity, "上架异常", true);
                    loadingDialog.dismiss();
                }
            }
        });
    }

}
