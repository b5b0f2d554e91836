/*
 * Drives a paged, pull-to-refresh list of demands fetched from the guide API, with an optional
 * city filter. findViewByIds must run before initView, which builds the recycler, its adapter
 * around requireList, and the scroll and refresh listeners. Loading then starts through
 * requestList or addCityGetList, and both reset page to 0. Every load goes through getDemandList,
 * which tags each request with a rising number so only the newest reply updates the list. A page-0
 * reply replaces the list, later pages append, and scrolling to the last item schedules the next
 * page after one second.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.ChooseCityActivity;
import com.soltevo.findtour.guider.guider.adapter.DemandListAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Demandlobby;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.view.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Listens for clicks on the city chooser and holds the paging state shared by the scroll listener,
 * the refresh listener and the request callback.
 */
public class RequireListModelView implements BaseModelView, View.OnClickListener {

    /**
     * Bound to the looper of the thread that builds this object, so the delayed page load runs on
     * that thread.
     */
    private Handler handler = new Handler();

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    private DemandListAdapter demandListAdapter;
    private List<Demandlobby> requireList;
    private BaseActivity baseActivity;
    private TextView require_choose_location;
    /**
     * Index of the next page to request, starting at 0. It rises by one after each non-empty reply
     * and goes back to 0 for a pull refresh, a city change or requestList.
     */
    private int page = 0;
    private String gid;
    private String token;
    /**
     * Null means no servicecity parameter is sent; once addCityGetList sets it, nothing in this
     * class clears it.
     */
    private String serviceCity = null;
    /**
     * Keeps the scroll listener from scheduling a second delayed load while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Count of list requests sent so far; each reply compares its own number with it.
     */
    private int requests = 0;
    private TextView personNumText;

    public RequireListModelView(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // Token is sent with every list request.
        token = PreferencesUtils.getString(baseActivity, "token");
        gid = PreferencesUtils.getString(baseActivity, "id");
    }

    @Override
    public void findViewByIds() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) baseActivity.findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) baseActivity.findViewById(R.id.require_list_recycler_view);
        require_choose_location = (TextView) baseActivity.findViewById(R.id.require_choose_location);
        personNumText = (TextView) baseActivity.findViewById(R.id.travel_person_num);
    }

    /**
     * Must follow findViewByIds, since it uses the recycler and the refresh layout found there.
     */
    @Override
    public void initView() {
        mLayoutManager = new LinearLayoutManager(baseActivity);
        int spacingInPixels = baseActivity.getResources().getDimensionPixelSize(R.dimen.require_list_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list starts empty and is handed to the adapter before any request is made.
        requireList = new ArrayList<>();
        demandListAdapter = new DemandListAdapter(baseActivity, requireList);
        mRecyclerView.setAdapter(demandListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is enabled only while the list rests at its very top, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {       //canScrollVertically方法是也判断是不是滑到顶（底）部。其中负数是滑到顶部。正数是滑到低部。
                        mSwipeRefreshLayout.setEnabled(true);
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("test", "onScrolled");

                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();//找到屏幕最后可见的一个item

                // True when the last item is on screen: with 10 items the last visible position is
                // 9, and 9 + 1 == 10.
                if (lastVisibleItemPosition + 1 == demandListAdapter.getItemCount()) {
                    Log.d("test", "loading executed");
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    // While a refresh is running, no extra page is scheduled.
                    if (isRefreshing) {
                        demandListAdapter.notifyItemRemoved(demandListAdapter.getItemCount());
                    } else if (!isLoading) {
                        isLoading = true;
                        // The load waits one second on the handler; reaching the bottom again
                        // during that second is ignored because isLoading is set.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDemandList();
                                Log.d("test", "load more completed");
                                // The flag drops as soon as the request is sent, not when its
                                // reply comes back.
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });

        require_choose_location.setOnClickListener(this);

        // The spinner scales in while moving from -20 to 100 pixels from the top.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes the reply replace the list instead of appending to it.
                page = 0;
                getDemandList();
            }
        });
    }

    /**
     * Nothing loads here; the first load comes from requestList or addCityGetList.
     */
    @Override
    public void initData() {

    }

    /**
     * Full reload from page 0: the loading view covers the list until the reply calls showContent
     * or showError.
     */
    public void requestList() {
        baseActivity.progressActivity.showLoading();
        page = 0;
        getDemandList();
    }

    public void getDemandList() {
        // The spinner shows for every load, including pages triggered by scrolling, and each
        // outcome below turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // Two quick calls leave requests at 2; the first reply carries 1, fails the check and is
        // dropped.
        final int request = ++requests;
        Map<String, String> maps = new HashMap<>();
        maps.put("page", "" + page);
        maps.put("token", token);
        if (serviceCity != null){
            maps.put("servicecity",serviceCity);
        }
       OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getUserDemandLobby.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OakLog.e(e.getLocalizedMessage());
                // Retry keeps the current page, so after a failed later page it asks for that same
                // page again.
                baseActivity.progressActivity.showError("获取列表失败", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDemandList();
                    }
                });
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                // Only the latest request's reply is used: on return from a child screen both
                // onActivityResult and onResume request, and each reply reads the shared page.
                if (request != requests) {
                    return;
                }
                OakLog.d(response);
                try {
                    Type jsonType = (new TypeToken<Base<List<Demandlobby>>>() {
                    }).getType();
                    Base<List<Demandlobby>> base = new Gson()
                            .fromJson(response, jsonType);
                    if (base.getCode() == 1) {
                        // The total comes from the reply's totalCounts, not from how many rows
                        // have been loaded.
                        personNumText.setText("共"+base.getTotalCounts()+"位游客计划出行");
                        if (page == 0) {
                            requireList.clear();
                            // An empty first page shows an error view over the cleared list, and
                            // its retry starts again from page 0.
                            if (base.getRs().size() == 0) {
                                demandListAdapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.setRefreshing(false);
                                baseActivity.progressActivity.showError("获取需求列表失败", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        page = 0;
                                        getDemandList();
                                    }
                                });
                                return;
                            } else {
                                page++;
                                // The field now points at the server's list, so later pages are
                                // appended to that list.
                                requireList = base.getRs();
                                mSwipeRefreshLayout.setRefreshing(false);
                                demandListAdapter.refresh(requireList);
                            }
                        } else {
                            // An empty later page leaves page unchanged, so the next time the
                            // bottom is reached the same page is requested again. Example: 10 rows
                            // then 4 rows give page 2 and 14 rows, and an empty third reply keeps
                            // page at 2.
                            if (base.getRs().size() == 0) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else if (base.getRs().size() < 10) {
                                page++;
                                mSwipeRefreshLayout.setRefreshing(false);
                                requireList.addAll(base.getRs());
                                demandListAdapter.refresh(requireList);
                            } else {
                                page++;
                                mSwipeRefreshLayout.setRefreshing(false);
                                requireList.addAll(base.getRs());
                                demandListAdapter.refresh(requireList);
                            }
                        }
                    } else {
                        // Any other code empties the list but leaves page as it is, then falls
                        // through to showContent.
                        requireList = new ArrayList<>();
                        demandListAdapter.refresh(requireList);
                        OakLog.e(response);
                    }
                } catch (Exception e) {
                    // Parse failures and a missing rs end here. The return keeps the error view on
                    // screen, and its retry restarts at page 0.
                    mSwipeRefreshLayout.setRefreshing(false);
                    baseActivity.progressActivity.showError("获取需求列表失败", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            page = 0;
                            getDemandList();
                        }
                    });
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Runs after every outcome except the two error views above, which stay on screen.
                baseActivity.progressActivity.showContent();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.require_choose_location:
                // Opens the city chooser with request code 1.
                baseActivity.startActivityForResult(ChooseCityActivity.class,1);
                break;
            default:
                break;
        }
    }

    /**
     * Filters by the given city name from now on, shows the name as the label, and reloads from
     * page 0 under the loading view.
     */
    public void addCityGetList(String name) {
        serviceCity = name;
        this.require_choose_location.setText(name);
        baseActivity.progressActivity.showLoading();
        page = 0;
        getDemandList();
    }
}
