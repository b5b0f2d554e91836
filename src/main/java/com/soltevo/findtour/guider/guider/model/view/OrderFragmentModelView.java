/*
 * Loads the guide's orders into a RecyclerView one page at a time, with pull-to-refresh and
 * automatic loading at the bottom of the list. The constructor reads the guide id and token from
 * preferences. The caller must run findViewByIds, then initView, then initData, because each step
 * uses fields set by the one before it. Every load goes through getOrderList, which sends the
 * current page, the credentials and an optional status filter. Its callback either replaces or
 * extends the shared mOrderList and then advances page, while the ProgressActivity switches
 * between loading, content and error-with-retry states.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.OrderListAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Order;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.view.ProgressActivity;
import com.soltevo.findtour.guider.guider.view.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderFragmentModelView implements BaseModelView {
    private BaseActivity activity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<Order> mOrderList;
    private View view;
    /**
     * Next page to request. It starts at 0, refresh and every retry set it back to 0, and each
     * successful append adds 1.
     */
    private int page = 0;
    private OrderListAdapter mOrderAdapter;
    private String gid;
    private String token;
    /**
     * Stops a second delayed load being scheduled while one is pending. It is cleared as soon as
     * the delayed request is sent, not when the response arrives.
     */
    boolean isLoading;
    LinearLayoutManager mLayoutManager;
    ProgressActivity orderProrgressActivity;
    /**
     * Picks the statustype filter in getOrderList: 1 sends "2", 2 sends "4", 3 sends "6", and any
     * other value sends no filter.
     */
    private int orderIndex;
    /**
     * Tied to the thread that builds this object. It is used only to delay load-more requests by
     * 1000 ms.
     */
    private Handler handler = new Handler();

    public OrderFragmentModelView(BaseActivity activity, View view, int orderIndex) {
        this.view = view;
        this.activity = activity;
        this.orderIndex = orderIndex;
        // Both values are read once here and are null if they were never stored. Every request
        // sends these same values.
        gid = PreferencesUtils.getString(activity, "id", null);
        token = PreferencesUtils.getString(activity, "token", null);
    }

    @Override
    public void findViewByIds() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        orderProrgressActivity = (ProgressActivity) view.findViewById(R.id.order_progress);
    }

    @Override
    public void initView() {
        mLayoutManager = new LinearLayoutManager(activity);
        int spacingInPixels = activity.getResources().getDimensionPixelSize(R.dimen.require_list_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mOrderList = new ArrayList<>();
        mOrderAdapter = new OrderListAdapter(activity, mOrderList);
        mRecyclerView.setAdapter(mOrderAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, pull-to-refresh is enabled only when the list cannot
                // scroll up further, i.e. it is at the top. This keeps the pull gesture from
                // taking over upward scrolling in the middle of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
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
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Fires when the final item is on screen. For example, with 10 items and last
                // visible index 9, 9 + 1 == 10.
                if (lastVisibleItemPosition + 1 == mOrderAdapter.getItemCount()) {
                    Log.d("test", "loading executed");
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    // No load-more while a refresh is in progress, because that refresh will reset
                    // and refill the list.
                    if (isRefreshing) {
                        mOrderAdapter.notifyItemRemoved(mOrderAdapter.getItemCount());
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        // Waits one second before requesting the next page. isLoading stays true
                        // until the request has been issued.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getOrderList();
                                Log.d("test", "load more completed");
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes the response clear the list before adding the new
                // rows.
                page = 0;
                getOrderList();
            }
        });
    }

    @Override
    public void initData() {
        // The full-screen loading state appears only for the first load. Later loads rely on the
        // swipe spinner.
        orderProrgressActivity.showLoading();
        getOrderList();
    }

    public void getOrderList() {
        // The spinner also shows during load-more. Every callback path turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("page", page + "");
        maps.put("token", token);
        maps.put("gid", gid);
        if (orderIndex == 1) {
            maps.put("statustype", "2");
        }
        if (orderIndex == 2) {
            maps.put("statustype", "4");
        }
        if (orderIndex == 3) {
            maps.put("statustype", "6");
        }
        OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/listGuideOrder.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OakLog.e(e.getLocalizedMessage());
                // A network failure replaces the list with an error view. Its retry starts again
                // from page 0.
                orderProrgressActivity.showError("获取列表失败", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        page = 0;
                        getOrderList();

                    }
                });
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    // The anonymous TypeToken subclass keeps the generic type Base<List<Order>> so
                    // Gson can build Order objects instead of maps.
                    Type jsonType = new TypeToken<Base<List<Order>>>() {
                    }.getType();
                    Base<List<Order>> base = new Gson().fromJson(response, jsonType);
                    // Code 1 means success. Any other code shows the server's msg with a retry
                    // from page 0.
                    if (base.getCode() == 1) {
                        // The first page replaces the current contents. An empty first page shows
                        // the "no orders" state and returns early, leaving page at 0, so its retry
                        // asks for page 0 again.
                        if (page == 0) {
                            mOrderList.clear();
                            if (base.getRs().size() == 0) {
                                mOrderAdapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.setRefreshing(false);
                                orderProrgressActivity.showError("暂无订单信息", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        orderProrgressActivity.showLoading();
                                        getOrderList();
                                    }
                                });
                                return;
                            }
                        }
                        // Later pages are appended. An empty later page still advances page.
                        mOrderList.addAll(base.getRs());
                        mOrderAdapter.notifyDataSetChanged();
                        page++;
                        orderProrgressActivity.showContent();
                    } else {
                        OakLog.e(response);
                        orderProrgressActivity.showError("请求错误," + base.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                page = 0;
                                getOrderList();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while parsing or using the response lands here, for example a
                    // missing rs list, and shows an error with a retry from page 0.
                    orderProrgressActivity.showError("获取订单信息失败," + e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            page = 0;
                            getOrderList();
                        }
                    });
                }
                // Reached on every response path except the empty first page, which has already
                // stopped the spinner and returned.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
