/*
 * Loads the guide's work circles (chat groups) from the server and shows them as two lists: groups
 * already joined and groups still open to join. The view must be set up by calling findViewByIds
 * and then initView before getGroupList or joinGroup runs, because both use the views and adapters
 * those calls create. getGroupList splits the returned groups by their join flag, sizes each
 * RecyclerView to its row count and hides an empty section. joinGroup joins one open group both in
 * RongIM and on the server, then reloads the lists so the group moves to the joined section.
 * Pull-to-refresh reloads the lists the same way.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.JoinedGroupListAdapter;
import com.soltevo.findtour.guider.guider.adapter.JoiningGroupListAdapter;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Group;
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.ProgressActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GuideCircleModelView implements BaseModelView {
    private BaseActivity baseActivity;
    private View view;

    private RelativeLayout joinedLayout;
    private RelativeLayout joiningLayout;
    private RecyclerView joinedRecyclerView;
    private RecyclerView joiningRecyclerView;
    /**
     * Stays -1 until the first successful response; after that it holds the joined-group count,
     * which is passed to the open-groups adapter on each refresh.
     */
    private int joinSize = -1;
    private List<Group> joiningGroupList;
    private List<Group> joinedgroupList;
    private JoiningGroupListAdapter joiningGroupListAdapter;
    private JoinedGroupListAdapter joinedGroupListAdapter;
    private ProgressActivity circleProgress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingDialog loadingDialog;
    private String token;

    public GuideCircleModelView(BaseActivity baseActivity, View view) {
        this.baseActivity = baseActivity;
        this.view = view;
        // The token is read only once, so a token saved to preferences later is not seen by this
        // instance; it may be null, and it is sent as is with every request.
        token = PreferencesUtils.getString(baseActivity, "token", null);
    }

    @Override
    public void findViewByIds() {
        joinedLayout = (RelativeLayout) view.findViewById(R.id.my_joined_work_circle);
        joiningLayout = (RelativeLayout) view.findViewById(R.id.my_joining_work_circle);
        joinedRecyclerView = (RecyclerView) view.findViewById(R.id.joined_work_circle_recycler_view);
        joiningRecyclerView = (RecyclerView) view.findViewById(R.id.joining_work_circle_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        circleProgress = (ProgressActivity) view.findViewById(R.id.circle_progress);
        loadingDialog = new LoadingDialog(baseActivity);

    }

    @Override
    public void initView() {
        RecyclerView.LayoutManager joiningLayoutManager = new LinearLayoutManager(baseActivity);//创建默认的线性LayoutManager
        RecyclerView.LayoutManager joinedLayoutManager = new LinearLayoutManager(baseActivity);
        joiningRecyclerView.setLayoutManager(joiningLayoutManager);
        joinedRecyclerView.setLayoutManager(joinedLayoutManager);

        // These start empty, so both lists show nothing until getGroupList succeeds; getGroupList
        // later replaces both fields with new lists.
        joiningGroupList = new ArrayList<>();
        joinedgroupList = new ArrayList<>();
        joiningGroupListAdapter = new JoiningGroupListAdapter(baseActivity, joiningGroupList);
        joinedGroupListAdapter = new JoinedGroupListAdapter(baseActivity, joinedgroupList);
        joiningRecyclerView.setAdapter(joiningGroupListAdapter);
        joinedRecyclerView.setAdapter(joinedGroupListAdapter);
        // With scale set to true, the refresh spinner starts at -20 px and ends at 100 px from the
        // top.
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped after 1500 ms whether or not the request has finished;
                // getGroupList also stops it when a response arrives.
                handler.sendEmptyMessageDelayed(1, 1500);
                getGroupList();
            }
        });

    }

    @Override
    public void initData() {
    }

    /**
     * Built on the constructing thread's Looper, so this object must be created on a thread that
     * has one, normally the main thread. Every message stops the spinner, whatever its what value.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(false);
            return false;
        }
    });
    /**
     * 获取群组数据
     */
    public void getGroupList() {

        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);
        OkUtiles.stringcallbackutils("https://api.guideservice.example/api/guide/getGuideCircle.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                circleProgress.showError("网络请求异常", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGroupList();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    // The body is parsed once without a type argument, only to read code and msg;
                    // the typed parse below runs only when code is 1.
                    Base bases = GsonUtils.convertObj(response, Base.class);
                    if (bases.getCode() == 1) {
                        Type jsonType = new TypeToken<Base<List<Group>>>() {
                        }.getType();
                        Base<List<Group>> base = new Gson().fromJson(response, jsonType);
                        joinedgroupList = new ArrayList<>();
                        joiningGroupList = new ArrayList<>();
                        // If rs is missing, this loop throws a NullPointerException, which the
                        // catch below turns into the error screen with retry.
                        for (Group group : base.getRs()) {
                            // A group counts as joined only when isjoin is exactly "1"; a null or
                            // any other value puts it in the open list.
                            if (group.isjoin != null && group.isjoin.equals("1")) {
                                joinedgroupList.add(group);
                            } else {
                                joiningGroupList.add(group);
                            }
                        }
                        // Joined groups are counted only after every group has been sorted, so
                        // joinSize matches the new joined list.
                        joinSize = joinedgroupList.size();
                        if (joiningGroupList.size() > 0) {
                            // The height is fixed at 64 dp per row, so three open groups give 3 ×
                            // 64 = 192 dp, turned into pixels, plus a 20 dp top margin.
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(baseActivity, 64) * joiningGroupList.size());
                            llp.setMargins(0, DisplayUtil.dip2px(baseActivity, 20), 0, 0);
                            joiningRecyclerView.setLayoutParams(llp);
                            joiningLayout.setVisibility(View.VISIBLE);
                        }
                        // The section is hidden when its list is empty; otherwise it is made
                        // visible again, so a section that was hidden after one reload can come
                        // back after the next.
                        if (joiningGroupList.size() <= 0) {
                            joiningLayout.setVisibility(View.GONE);
                        }
                        if (joinedgroupList.size() > 0) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(baseActivity, 64) * joinedgroupList.size());
                            llp.setMargins(0, DisplayUtil.dip2px(baseActivity, 20), 0, 0);
                            joinedRecyclerView.setLayoutParams(llp);
                            joinedLayout.setVisibility(View.VISIBLE);
                        }
                        if (joinedgroupList.size() <= 0) {
                            joinedLayout.setVisibility(View.GONE);
                        }
                        joiningGroupListAdapter.refresh(joiningGroupList, joinSize);
                        joinedGroupListAdapter.refresh(joinedgroupList);
                        swipeRefreshLayout.setRefreshing(false);
                        circleProgress.showContent();

                    } else {
                        ToastUtil.showToast(baseActivity, bases.getMsg(), true);
                    }
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    circleProgress.showError(e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getGroupList();
                        }
                    });
                }
            }
        });
    }

    private void initGroupView() {
    }

    /**
     * position indexes joiningGroupList as rebuilt by the most recent successful getGroupList, so
     * it must come from the list that the open-groups adapter last received.
     */
    public void joinGroup(int position) {
        final Group group = joiningGroupList.get(position);
        loadingDialog.show();
        Map<String, String> maps = new HashMap<>();
        maps.put("token", token);
        maps.put("groupid", group.groupid);
        maps.put("groupname", group.groupname);
        // The RongIM join result is only logged: the server request below is sent right away and
        // does not wait for it, so the two joins can end differently.
        RongIM.getInstance().joinGroup(group.groupid, group.groupname, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                OakLog.d(errorCode + "------");
            }
        });
        OakLog.d("groupid" + group.groupid + "---" + group.groupname);
        OkUtiles.stringcallbackutils("https://api.guideservice.example/api/guide/joinGuideCircle.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(baseActivity, "网络请求异常", true);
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
                        ToastUtil.showToast(baseActivity, "加入群组成功", true);
                        loadingDialog.dismiss();
                        // The list is reloaded only after the server confirms, so on failure the
                        // group stays in the open list.
                        getGroupList();
                    } else {
                        ToastUtil.showToast(baseActivity, base.getMsg(), true);
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(baseActivity, "数据异常，" + e.getMessage(), true);
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
