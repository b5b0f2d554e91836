/*
 * Shows a guide group's name and member count and lets the current user leave the group. The
 * constructor stores the group id and user id. `findViewByIds` binds the views, `initView` creates
 * the loading dialog and wires the quit button, and `initData` starts the info request. The
 * request drives the activity's progress view from loading to content, or to an error state whose
 * retry repeats the request. Quitting posts the group id with the user id as "token". On success
 * it closes the screen and posts a `GroupEvent` on the default EventBus.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Group;
import com.soltevo.findtour.guider.guider.event.GroupEvent;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

public class GroupIntroModelView implements BaseModelView {
    private BaseActivity baseActivity;
    private TextView groupNameText, groupNumText, quitText;
    LoadingDialog dialog;
    private String groupid;
    private String userid;
    /**
     * The first group in the info response, set just before `setValue` reads it.
     */
    Group group;

    public GroupIntroModelView(BaseActivity baseActivity, String id, String userid) {
        this.baseActivity = baseActivity;
        this.groupid = id;
        this.userid = userid;
    }

    @Override
    public void findViewByIds() {
        groupNameText = (TextView) baseActivity.findViewById(R.id.group_intro_title);
        groupNumText = (TextView) baseActivity.findViewById(R.id.group_intro_people);
        quitText = (TextView) baseActivity.findViewById(R.id.group_intro_quit_btn);
    }

    @Override
    public void initView() {
        dialog=new LoadingDialog(baseActivity);
        quitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitGroup();
            }
        });
    }

    private void getGroupInfo() {
        // Loading is shown before the request. Both callbacks then replace it with either content
        // or an error view.
        baseActivity.progressActivity.showLoading();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("groupid", groupid);
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuideGroupInfo.do",
                maps, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The retry listener calls `getGroupInfo` again, so each tap sends a fresh
                        // request and shows loading again.
                        baseActivity.progressActivity.showError("请求异常,"+e.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getGroupInfo();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type jsonType = new TypeToken<Base<List<Group>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        Base<List<Group>> base = gson.fromJson(response, jsonType);
                        // Content appears only when the code is 1 and the result list is
                        // non-empty, and only its first element is used. Every other case falls to
                        // the error view with the server's message.
                        if (base.getCode() == 1 && !base.getRs().isEmpty()) {
                            group=base.getRs().get(0);
                            setValue();
                            baseActivity.progressActivity.showContent();
                        } else {
                            baseActivity.progressActivity.showError(base.getMsg(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getGroupInfo();
                                }
                            });
                        }
                    }
                });


    }

    private void quitGroup() {
        // The dialog created in `initView` is shown here. `initView` must therefore have run
        // before the quit button can be tapped.
        dialog.show();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("groupid", groupid);
        // The user id travels under the key "token", not "userid".
        maps.put("token", userid);
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/quitGuideCircle.do",
                maps, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(baseActivity, "网络请求异常", true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OakLog.d(response + "---");
                        Base base = GsonUtils.convertObj(response, Base.class);
                        // Both branches dismiss the dialog. On success the activity finishes
                        // before the event is posted, so listeners react after this screen is
                        // closing.
                        if (base.getCode() == 1) {
                            dialog.dismiss();
                            Toast.makeText(baseActivity, "您已退出该群", Toast.LENGTH_SHORT).show();
                            baseActivity.finish();
                            EventBus.getDefault().post(new GroupEvent(2));
                        } else {
                            dialog.dismiss();
                            Toast.makeText(baseActivity, "退群失败，" + base.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Starting the fetch here relies on `findViewByIds` having run, since `setValue` writes into
     * those views.
     */
    @Override
    public void initData() {
        getGroupInfo();
    }

    /**
     * The member count gets a fixed suffix appended, so a count of 5 displays as "5人".
     */
    private void setValue() {
        groupNumText.setText(group.num+"人");
        groupNameText.setText(group.groupname);
    }

}
