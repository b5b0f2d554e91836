/*
 * Drives the guide's home screen: it binds views from the given layout, wires the three "more"
 * buttons and the chat image, and fills an order list, a demand list, a story list and an
 * auto-switching advertisement view from one home request. The steps must run in the order
 * findViewByIds, initView, initData, because initView uses the bound views and getMain refreshes
 * the adapters that initView creates. Pull-to-refresh and the retry on every error view run the
 * same getMain. Unread-count changes only swap the chat image's background.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.OrderListActivity;
import com.soltevo.findtour.guider.guider.activity.RequireListActivity;
import com.soltevo.findtour.guider.guider.activity.StoryListActivity;
import com.soltevo.findtour.guider.guider.adapter.OrderListAdapter;
import com.soltevo.findtour.guider.guider.adapter.RequireListAdapter;
import com.soltevo.findtour.guider.guider.adapter.StoryListAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Advertisement;
import com.soltevo.findtour.guider.guider.bean.Demandlobby;
import com.soltevo.findtour.guider.guider.bean.Guidestory;
import com.soltevo.findtour.guider.guider.bean.Main;
import com.soltevo.findtour.guider.guider.bean.Order;
import com.soltevo.findtour.guider.guider.loop.AutoSwitchAdapter;
import com.soltevo.findtour.guider.guider.loop.AutoSwitchView;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.view.CirclePageIndicator;
import com.soltevo.findtour.guider.guider.view.ProgressActivity;
import com.soltevo.findtour.guider.guider.view.SpaceItemDecoration;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeModelView implements BaseModelView, View.OnClickListener, IUnReadMessageObserver {

    private View view;
    private List<Advertisement> advertisements;
    private ImageView chatImg;
    private RecyclerView requireRecyclerView;
    private RecyclerView orderRecyclerView;
    private CirclePageIndicator indicator;
    private TextView moreRequireBtn, moreOrderBtn;
    BaseActivity baseActivity;
    Handler mHandler = new Handler();
    private RequireListAdapter mRequireAdapter;
    private OrderListAdapter mOrderAdapter;
    private List<Demandlobby> requireList;
    private List<Order> mOrderList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressActivity homeProgress;
    private RecyclerView storyRecyclerView;
    private StoryListAdapter storyListAdapter;
    private List<Guidestory> storyList;
    private TextView moreStoryBtn;
    RelativeLayout orderLayout;
    private int currentState = 0;
    private AutoSwitchView mAutoSwitchView;
    AutoSwitchAdapter mAdapter;
    private int currentItem = 0;
    private int currentWay = 0;
    /**
     * Read once when the object is built, and every home request sends this value, so a token
     * saved later is not picked up by this instance.
     */
    private String token;

    public HomeModelView(BaseActivity activity, View view) {
        this.view = view;
        this.baseActivity = activity;
        token = PreferencesUtils.getString(activity, "token");
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Any id other than the four cases below does
        // nothing.
        switch (view.getId()) {
            case R.id.more_require_btn:
                Intent intent=new Intent(baseActivity,RequireListActivity.class);
                baseActivity.startActivity(intent);
                break;
            case R.id.more_order_btn:
                baseActivity.startActivity(OrderListActivity.class);
                break;
            case R.id.home_chat_img:
                // The conversation list opens only when CheckStatus.ifpass accepts the activity.
                // Otherwise the tap ends here and nothing is shown.
                if (!CheckStatus.ifpass(baseActivity)) {
                    break;
                } else {
                    // Names the private, group, discussion and system conversation types, each
                    // mapped to false, and passes them to startConversationList as the types its
                    // list covers.
                    Map<String, Boolean> supportedConversation = new HashMap<String, Boolean>();
                    OakLog.d("token++" + RongIM.getInstance().getCurrentUserId());
                    supportedConversation.put(Conversation.ConversationType.PRIVATE.getName(), false);
                    supportedConversation.put(Conversation.ConversationType.GROUP.getName(), false);
                    supportedConversation.put(Conversation.ConversationType.DISCUSSION.getName(), false);
                    supportedConversation.put(Conversation.ConversationType.SYSTEM.getName(), false);
                    RongIM.getInstance().startConversationList(baseActivity, supportedConversation);
                    break;
                }
            case R.id.more_story_btn:
                baseActivity.startActivity(StoryListActivity.class);
                break;
        }
    }

    @Override
    public void findViewByIds() {
        // Looks views up only inside the layout given to the constructor. initView dereferences
        // these fields, so a missing id shows up there.
        moreStoryBtn = (TextView) view.findViewById(R.id.more_story_btn);
        moreOrderBtn = (TextView) view.findViewById(R.id.more_order_btn);
        moreRequireBtn = (TextView) view.findViewById(R.id.more_require_btn);
        chatImg = (ImageView) view.findViewById(R.id.home_chat_img);
        orderLayout = (RelativeLayout) view.findViewById(R.id.order_layout);
        orderRecyclerView = (RecyclerView) view.findViewById(R.id.order_list_recycleview);
        requireRecyclerView = (RecyclerView) view.findViewById(R.id.require_list_recycle_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        homeProgress = (ProgressActivity) view.findViewById(R.id.home_progress);
        storyRecyclerView = (RecyclerView) view.findViewById(R.id.store_list_view);
        mAutoSwitchView = (AutoSwitchView) view.findViewById(R.id.loopswitch);
        indicator = (CirclePageIndicator) view.findViewById(R.id.home_jazzy_indicator);

    }

    public void show() {
        currentState = 0;
    }

    public void hidden() {
        currentState = 1;
    }

    /**
     * Runs for every count: unread messages show the alert image through changeChat, none the plain
     * one.
     */
    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            changeChat();
        } else {
            chatImg.setBackgroundResource(R.mipmap.xiaoxi);
        }
    }

    @Override
    public void initView() {
        moreOrderBtn.setOnClickListener(this);
        moreRequireBtn.setOnClickListener(this);
        chatImg.setOnClickListener(this);
        // Starts on R.mipmap.xiaoxi, the same resource that onCountChanged sets for a zero count.
        chatImg.setBackgroundResource(R.mipmap.xiaoxi);
        // Orders stack vertically, while the require and story lists below scroll horizontally.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        orderRecyclerView.setLayoutManager(mLayoutManager);
        // Each adapter wraps a list created here, which stays empty until the first home response
        // reaches initHome.
        mOrderList = new ArrayList<>();
        mOrderAdapter = new OrderListAdapter(baseActivity, mOrderList);
        orderRecyclerView.setAdapter(mOrderAdapter);
        RecyclerView.LayoutManager mLayoutManagerRequire = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        requireRecyclerView.setLayoutManager(mLayoutManagerRequire);
        requireList=new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManagerStory = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
        storyRecyclerView.setLayoutManager(mLayoutManagerStory);
        storyList = new ArrayList<>();
        // Only the story list gets the R.dimen.require_list_space spacing between its items.
        int spacingInPixels = baseActivity.getResources().getDimensionPixelSize(R.dimen.require_list_space);
        storyRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        storyListAdapter = new StoryListAdapter(baseActivity, storyList);
        storyRecyclerView.setAdapter(storyListAdapter);
        mRequireAdapter = new RequireListAdapter(baseActivity, requireList);
        requireRecyclerView.setAdapter(mRequireAdapter);
        // The spinner scales in and travels from -20 to 100 pixels below the top while it shows.
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        // A pull runs the full home request again. The spinner is cleared only in the success
        // branch of getMain.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMain();
            }
        });
        moreStoryBtn.setOnClickListener(this);
    }


    /**
     * Sets R.mipmap.xiaoxitixing. onCountChanged calls this for any count above zero, and only a
     * later zero count or initView puts back xiaoxi.
     */
    public void changeChat() {
        chatImg.setBackgroundResource(R.mipmap.xiaoxitixing);
    }

    @Override
    public void initData() {
        getMain();
    }

    /**
     * Posts the stored token to the home endpoint. The callback either fills every section through
     * initHome or shows an error view whose tap calls getMain again.
     */
    private void getMain() {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuideHome.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure replaces the content with a fixed error text and a retry
                // handler.
                homeProgress.showError("网络连接有误，请重新请求", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMain();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The TypeToken keeps the generic Main argument, so Gson builds rs as a Main
                    // object instead of a generic map.
                    Type jsonType = new TypeToken<Base<Main>>() {
                    }.getType();
                    Base<Main> base = new Gson().fromJson(response, jsonType);
                    // Code 1 means success. Any other code shows the server's msg as the error
                    // text, with the same retry.
                    if (base.getCode() == 1) {
                        initHome(base.getRs());
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        homeProgress.showError(base.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMain();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Malformed JSON, a null parse result (for example from an empty body), or any
                    // exception thrown inside initHome all end up here and show the fixed error
                    // text.
                    homeProgress.showError("网络连接有误，请重新请求", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMain();
                        }
                    });
                }
            }
        });
    }

    /**
     * Each section handles a missing payload on its own. Orders fall back to an empty list and the
     * notice, while null demands or stories leave the rows from the previous load in place.
     */
    private void initHome(Main main) {
        if (main.order != null && main.order.size() > 0) {
            // Gives the list a fixed height of 81.5 dp per order, converted to pixels by
            // DisplayUtil.dip2px. For 3 orders that is 244.5 dp, so the list is sized to hold
            // every row, and the empty-orders notice is hidden.
            orderRecyclerView
                    .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(baseActivity, (float) (main.order.size() * 81.5))));
            orderLayout.setVisibility(View.GONE);
            mOrderAdapter.refresh(main.order);
        } else {
            // No orders: the previous rows and their height go, and the notice shows.
            orderRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            mOrderAdapter.refresh(new ArrayList<Order>());
            orderLayout.setVisibility(View.VISIBLE);
        }


        if (main.demandlobbies != null) {
            mRequireAdapter.refresh(main.demandlobbies);
        }
        // Builds a new AutoSwitchAdapter from main.Advertisements on every load, replacing the one
        // the view held before.
        advertisements = main.Advertisements;
        mAdapter = new AutoSwitchAdapter(baseActivity, advertisements);
        mAutoSwitchView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (main.Guidestorys != null) {
            storyListAdapter.refresh(main.Guidestorys);
        }
        // Switches to the content only after every section has received its data.
        homeProgress.showContent();
    }



}
