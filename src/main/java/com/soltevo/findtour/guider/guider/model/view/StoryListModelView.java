/*
 * Shows a paged list of Guidestory items in a RecyclerView, with pull-to-refresh and a load of the
 * next page when the last row comes into view. findViewByIds must run before initView, which
 * builds the adapter and installs the scroll and refresh listeners on those views. Both paths end
 * in getStoryList, which posts the current page number and parses the reply with Gson. It then
 * replaces the list for page 0 or appends to it for later pages. The listeners and the network
 * callback share the page counter, the list and the isLoading flag.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.StoryAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Guidestory;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.view.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * story列表的 刷新
 */

public class StoryListModelView implements BaseModelView {


    /**
     * Set by findViewByIds; initView and getStoryList use them without null checks, so they must
     * be found first.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Index of the next page to request, starting at 0. It advances after every non-empty page, so
     * a short last page is not asked for again.
     */
    private int page = 0;
    /**
     * Bound to the Looper of the thread that builds this object, so the delayed page load runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Blocks repeat scheduling while a load is waiting out its one-second delay.
     */
    private boolean isLoading = false;
    private BaseActivity baseActivity;
    /**
     * On page 0 this field is replaced by the parsed server list; later pages are appended to that
     * same list object before it is handed to the adapter again.
     */
    private List<Guidestory> storyList; //story列表
    private StoryAdapter storyListAdapter; //story列表适配器

    public StoryListModelView(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    };

    @Override
    public void findViewByIds() {
        recyclerView = (RecyclerView) baseActivity.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) baseActivity.findViewById(R.id.swipe_layout);
    }

    @Override
    public void initView() {

        // Kept final so the scroll listener can ask it for the last visible position.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        int spacingInPixels = baseActivity.getResources().getDimensionPixelSize(
                R.dimen.require_list_space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        recyclerView.setLayoutManager(mLayoutManager);
        storyList = new ArrayList<>();
        storyListAdapter = new StoryAdapter(baseActivity, storyList);
        recyclerView.setAdapter(storyListAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is switched only once scrolling stops. canScrollVertically(-1)
                // is false only at the top, so the gesture is allowed there and disabled anywhere
                // lower in the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到顶部
                    if (!recyclerView.canScrollVertically(-1)) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 最后一项可见时加载下一页
                if (mLayoutManager.findLastVisibleItemPosition() + 1 == storyListAdapter.getItemCount()
                        && !swipeRefreshLayout.isRefreshing() && !isLoading) {
                    // Example: with 10 items, last visible position 9 gives 9 + 1 == 10, so a load
                    // is scheduled. While getStoryList's request keeps the spinner on, the
                    // isRefreshing test prevents a second load.
                    isLoading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getStoryList();
                            // The flag is cleared as soon as the request is sent, not when the
                            // reply arrives. From then on, the spinner that getStoryList turns on
                            // is what holds off another load.
                            isLoading = false;
                        }
                    }, 1000);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 0, so the list is replaced instead of extended.
                refreshList();
            }
        });

    }

    @Override
    public void initData() {

    }

    public void refreshList() {
        // The reply handler tests page == 0 to decide between replacing and appending, so this
        // reset must come before the request.
        page = 0;
        getStoryList();
    }

    /**
     * 获取 列表数据
     */
    public void getStoryList() {
        // The loading view and spinner go on here; every reply path below turns the spinner off
        // again.
        baseActivity.progressActivity.showLoading();
        swipeRefreshLayout.setRefreshing(true);
        Map<String, String> maps = new HashMap<>();
        // The page number is sent as its decimal string form, e.g. "2".
        maps.put("page", page + "");
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuideMany.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows an error view whose retry calls refreshList, so a retry
                // starts again at page 0 even when a later page had failed.
                OakLog.e(e.getLocalizedMessage());
                baseActivity.progressActivity.showError("获取列表失败", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshList();
                    }
                });
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson can
                    // build the nested list of Guidestory.
                    Type jsonType = new TypeToken<Base<List<Guidestory>>>() {
                    }.getType();
                    Base<List<Guidestory>> base = new Gson().fromJson(
                            response, jsonType);
                    // Any other code is only logged; control then falls through to showContent
                    // below, and the list stays as it was.
                    if (base.getCode() == 1) {

                        if (page == 0) {

                            // The old items are cleared before the size check, so an empty first
                            // page leaves the list empty behind the error view.
                            storyList.clear();
                            //从服务器获取不到列表的时候
                            if (base.getRs().size() == 0) {
                                swipeRefreshLayout.setRefreshing(false);
                                baseActivity.progressActivity.showError(
                                        "获取需求列表失败", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                refreshList();
                                            }
                                        });
                                // Returning here skips showContent, so the error view stays on
                                // screen.
                                return;
                            } else {
                                page++;
                                storyList = base.getRs();
                                swipeRefreshLayout.setRefreshing(false);
                                storyListAdapter.refresh(storyList);
                            }

                        } else { //page!=0 加载更多数据
                            // An empty later page leaves page unchanged, so the next scroll to the
                            // end asks for the same page again.
                            if (base.getRs().size() == 0) {
                                swipeRefreshLayout.setRefreshing(false);
                            } else if (base.getRs().size() < 10) {
                                page++;
                                swipeRefreshLayout.setRefreshing(false);
                                storyList.addAll(base.getRs());
                                storyListAdapter.refresh(storyList);
                            } else {
                                page++;
                                swipeRefreshLayout.setRefreshing(false);
                                storyList.addAll(base.getRs());
                                storyListAdapter.refresh(storyList);
                            }

                        }
                    } else {
                        OakLog.e(response);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading the reply lands here; for example, a
                    // null rs list throws on size(). It ends with the same retrying error view as
                    // an empty first page.
                    swipeRefreshLayout.setRefreshing(false);
                    baseActivity.progressActivity.showError("获取需求列表失败", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshList();
                        }
                    });
                    return;
                }
                // Every reply stops the refresh spinner; the two error views above stay on screen.
                swipeRefreshLayout.setRefreshing(false);
                baseActivity.progressActivity.showContent();
            }
        });
    }

}
