/*
 * Shows the orders of the guide passed in the launching intent as a scrolling list and reloads
 * them when the user pulls down. onCreate sets up the list, its adapter and the refresh control,
 * then requests page 0 when a guide is present. The first load and every pull both go through
 * getOrderList. The list object is shared with the adapter, so getOrderList changes it in place
 * and then notifies the adapter. Each request turns the refresh spinner on, and the response and
 * error handlers turn it off again.
 */
package com.soltevo.findtour.guider.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltevo.common.model.BaseModel.Base;
import com.soltevo.common.utils.OakLog;
import com.soltevo.common.view.RecycleViewDivider;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.adapter.OrderListAdapter;
import com.soltevo.findtour.guider.model.Guide;
import com.soltevo.findtour.guider.model.Order;
import com.soltevo.findtour.guider.network.HttpClientRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import qiu.niorgai.StatusBarCompat;

//订单列表
public class OrderListActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    /**
     * Handed to the adapter when it is created, then only cleared and filled in place and never
     * reassigned.
     */
    private ArrayList<Order> mOrderList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Comes from the launching intent's "guide" extra and may be null, in which case no order
     * request is made.
     */
    private Guide mGuide;
    /**
     * Fetched again on every getOrderList call rather than once in onCreate.
     */
    private HttpClientRequest mHttpclient;//网络请求
    private OrderListAdapter mOrderAdapter;//适配层

    /**
     * Passed as the tag of each order-list request.
     */
    private static final String REQ_TAG = "OrderListActivity";

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 低版本全屏显示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat the title bar is removed and the window goes full screen. Window
            // features must be requested before content is set, so this runs ahead of
            // super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);
        //初始化布局和数据
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //设置recyclerView
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list starts empty and is bound before any request, so the adapter shows zero rows
        // until the first response.
        mOrderList = new ArrayList<Order>();
        mOrderAdapter = new OrderListAdapter(OrderListActivity.this, mOrderList);
        mRecyclerView.setAdapter(mOrderAdapter);
        //滚动监听,初始化刷新状态
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The pull gesture is only re-checked once scrolling stops.
                // canScrollVertically(-1) is false when the list cannot move further up, that is,
                // when it is at its top; anywhere else a pull scrolls the list instead of
                // refreshing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 屏幕停止滚动时
                    if (!recyclerView.canScrollVertically(-1)) {
                        mSwipeRefreshLayout.setEnabled(true); // 滚动到顶部, 允许刷新
                    } else {
                        mSwipeRefreshLayout.setEnabled(false);// 非顶部, 禁止刷新
                    }
                }
            }
        });
        //swipe控件刷新动画
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);

        //statusbar的颜色
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        StatusBarCompat.setStatusBarColorForCollapsingToolbar(this, barLayout,
                collapsingToolbarLayout, mToolbar, 0);
        //获取传递的数据
        mGuide = getIntent().getParcelableExtra("guide");
        //下拉刷新设置
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_drawer_start_bg_color, R.color.main_drawer_center_bg_color,
                R.color.main_drawer_end_bg_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads page 0, which replaces the whole list; without a guide there is none.
                if (mGuide == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                getOrderList(0, mGuide.getToken(), mGuide.getId());
            }
        });
        //获取订单列表
        if (mGuide != null) {
            // The first load uses the same page-0 request as a pull. With no guide the list stays
            // empty and no spinner appears.
            getOrderList(0, mGuide.getToken(), mGuide.getId());
        }
        //返回按钮
        ImageView backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderListActivity.this.finish();
            }
        });
    }

    //获取订单列表
    public void getOrderList(final int page, String token, String id) {
        // The spinner is turned on here because the first load does not come from a gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        mHttpclient = HttpClientRequest.getInstance(getApplicationContext());
        mHttpclient.getGuideOrderList(id, token, page, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String jsonStr = response.toString();
                        OakLog.d(jsonStr);
                        // TypeToken captures the generic type Base<List<Order>>, so Gson builds a
                        // list of Order objects; a plain class literal would lose the element
                        // type.
                        Type listType = new TypeToken<Base<List<Order>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        Base<List<Order>> baseBean = gson.fromJson(jsonStr, listType);
                        // A code of 1 means success. Any other code only logs the raw body and
                        // leaves the current list as it was.
                        if (baseBean.getCode() == 1L) {
                            // Page 0 replaces the list and any other page appends to it. For
                            // example, 10 rows followed by page 1 with 5 orders gives 15 rows,
                            // while page 0 with 5 orders gives 5 rows.
                            if (page == 0) {
                                mOrderList.clear();
                                // An empty first page shows a toast and returns early, so the
                                // adapter is told and the spinner is stopped here too.
                                if (baseBean.getRs().size() == 0) {
                                    mOrderAdapter.notifyDataSetChanged();
                                    Toast.makeText(getApplicationContext(), "暂无订单信息", Toast.LENGTH_SHORT).show();
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    return;
                                }
                            }
                            mOrderList.addAll(baseBean.getRs());
                            mOrderAdapter.notifyDataSetChanged();
                        } else {
                            OakLog.e(jsonStr);
                        }
                        // Reached by both the success and the non-success branch; only an empty
                        // first page stops the spinner earlier.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        OakLog.e(error.getLocalizedMessage());
                        // A failed request leaves the current list unchanged and only stops the
                        // spinner.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, REQ_TAG);
    }
}
