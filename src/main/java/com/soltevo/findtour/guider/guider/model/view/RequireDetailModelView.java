/*
 * Loads one demand by id from the guide API, fills a detail screen with it, and offers chat, phone
 * and accept actions. The calls must come in order: findViewByIds fills the view fields, initView
 * wires the clicks, and initData shows the loading view and sends the request. A code-1 reply
 * stores its result in order and renders it, and code 2 shows a toast and closes the screen. Any
 * other code, a network error or a thrown exception shows an error view, and its retry sends the
 * same request again. Chat and call read the stored order.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.GoReceiveOrderActivity;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Demandlobby;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds the looked-up views, the fetched order and the request id, and serves as the click
 * listener for the chat, call and status views.
 */
public class RequireDetailModelView implements BaseModelView, View.OnClickListener {

    /**
     * Null until a code-1 reply with a result arrives; chat, call and initOrderView read it, and
     * each successful reload replaces it.
     */
    Demandlobby order = null;
    ImageView chatBtn;
    ImageView callBtn;
    private CircleImageView userPhotoImg;
    private TextView userNameText;
    private TextView userScoreText;
    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView orderAddrText;
    private TextView orderStatusText;
    private TextView payedMoneyText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView tianshuText;
    private TextView renshuText;
    private TextView customRequireText;
    private BaseActivity baseActivity;
    /**
     * Sent as the id parameter, and passed on under requireId when the accept screen opens.
     */
    private String demandId;
    private String token;
    private TextView confirmBtn;

    public RequireDetailModelView(BaseActivity baseActivity, String demandId) {
        this.baseActivity = baseActivity;
        this.demandId = demandId;
        // Read once here, so every detail request and retry sends this same value.
        token = PreferencesUtils.getString(baseActivity, "token");
    }

    /**
     * Must run before initView and initData, which dereference these fields. Each id is resolved
     * against the activity's current layout.
     */
    @Override
    public void findViewByIds() {
        orderTimeText = (TextView) baseActivity.findViewById(R.id.order_detail_order_time_text);
        orderIdText = (TextView) baseActivity.findViewById(R.id.order_detail_order_id_text);
        userPhotoImg = (CircleImageView) baseActivity.findViewById(R.id.order_detail_user_photo);
        userNameText = (TextView) baseActivity.findViewById(R.id.order_detail_user_name);
        userScoreText = (TextView) baseActivity.findViewById(R.id.order_detail_score_value);
        orderAddrText = (TextView) baseActivity.findViewById(R.id.order_detail_addr_fromto);
        orderStatusText = (TextView) baseActivity.findViewById(R.id.order_detail_status);
        payedMoneyText = (TextView) baseActivity.findViewById(R.id.order_detail_payed_money);
        startTimeText = (TextView) baseActivity.findViewById(R.id.order_detail_start_time);
        endTimeText = (TextView) baseActivity.findViewById(R.id.order_detail_end_time);
        tianshuText = (TextView) baseActivity.findViewById(R.id.order_detail_tianshu);
        renshuText = (TextView) baseActivity.findViewById(R.id.order_detail_person_num);
        customRequireText = (TextView) baseActivity.findViewById(R.id.order_detail_require);
        confirmBtn = (TextView) baseActivity.findViewById(R.id.order_detail_confirm_btn);
        chatBtn = (ImageView) baseActivity.findViewById(R.id.order_detail_chat_btn);
        callBtn = (ImageView) baseActivity.findViewById(R.id.order_detail_call_btn);
    }

    @Override
    public void initView() {
        // Only these three views are wired here; confirmBtn gets its listener later in
        // initOrderView, once the status is known. A tap on the status text reaches the default
        // branch of onClick and does nothing.
        orderStatusText.setOnClickListener(this);
        callBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The loading view stays until the callback switches to content or to an error view.
        baseActivity.progressActivity.showLoading();
        getRequireDetail();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; both actions read order, which is set only after a successful
        // load.
        switch (view.getId()){
            case R.id.order_detail_chat_btn:
                chat();
                break;
            case R.id.order_detail_call_btn:
                testcall();
                break;
            default:
                break;
        }
    }


    /**
     * Goes on to call() only when CALL_PHONE is already granted. Otherwise it asks for the
     * permission with request code 1 and returns, so this tap dials nothing.
     */
    public void testcall() {
        if (ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(baseActivity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        } else {
            call();
        }
    }

    private void chat() {
        // A null client instance means there is no chat session, and the user is asked to log in
        // again instead.
        if (RongIM.getInstance() != null){
            MobclickAgent.onEvent(baseActivity,"detail_click_chart");
            UserInfo userInfo;
            // The provider and cache are set only when the order has a portrait URL; without one
            // the conversation still opens, but no provider is registered here.
            if(order.getPortrait() != null && !order.getPortrait().isEmpty()){
                OakLog.d(RongIM.getInstance().getCurrentUserId()+"-------");
                // Assigned exactly once, so the anonymous provider below can capture it. It pairs
                // the requester's id (the conversation target) with the order's name and portrait.
                userInfo = new UserInfo(order.getToken(), order.getName(), Uri.parse(order.getPortrait()));
                // Sets the SDK-wide provider, so opening chat from another order later replaces it
                // with one for that requester.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        // Answers only for the requester's id.
                        return s.equals(userInfo.getUserId()) ? userInfo : null;
                    }
                },true);
                //刷新用户缓存数据
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                //设置消息体内是否携带用户信息
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
            // The target id is order.getToken(), the same id the provider answers for; for a
            // requester named A the title reads 与A聊天中.
            RongIM.getInstance().startConversation(baseActivity, Conversation.ConversationType.PRIVATE, order.getToken(), "与"+order.getName()+"聊天中");
        }else {
            ToastUtil.showToast(baseActivity,"请重新登录，获取融云账户",true);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, so mobile 123 becomes tel:123, and
     * the user still has to press call.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getMobile()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivity(intent);
    }

    /**
     * Sends id and token to the detail endpoint. Every retry below calls this method again with
     * the same demandId and token.
     */
    private void getRequireDetail() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", demandId);
        maps.put("token", token);
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuideDemandOrder.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows a fixed message; the retry reruns the whole request.
                baseActivity.progressActivity.showError("网络请求异常", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getRequireDetail();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // Base whose rs is a Demandlobby and not a plain map.
                    Type jsonType = (new TypeToken<Base<Demandlobby>>() {
                    }).getType();
                    Base<Demandlobby> base = new Gson()
                            .fromJson(response, jsonType);
                    // Code 1 shows the order and code 2 shows msg and closes the screen. Any other
                    // code shows msg with a retry.
                    if (base.getCode() == 1) {
                        order = base.getRs();
                        // Code 1 with no rs counts as a failure and shows the server's msg with a
                        // retry.
                        if (order == null) {
                            baseActivity.progressActivity.showError(base.getMsg(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getRequireDetail();
                                }
                            });
                            return;
                        }
                        // initOrderView can throw on bad price, date or status fields. That lands
                        // in the catch below, so showContent is skipped.
                        initOrderView(order);
                        baseActivity.progressActivity.showContent();
                    } else if (base.getCode() == 2) {
                        ToastUtil.showToast(baseActivity, base.getMsg(), true);
                        // The screen closes right after the toast, so no error view is shown for
                        // code 2.
                        baseActivity.finish();
                    } else {
                        baseActivity.progressActivity.showError(base.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getRequireDetail();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Gson parse errors and exceptions from initOrderView end here, and the
                    // exception's own message is what the error view shows.
                    baseActivity.progressActivity.showError(e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getRequireDetail();
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the order's fields into the views. Text fields go in as they are, while price and
     * dates are reformatted and can throw.
     */
    private void initOrderView(Demandlobby order) {
        orderTimeText.setText(order.getCdate());
        orderIdText.setText(order.getDemandnum());
        userNameText.setText(order.getName());
        // Shows a fixed label, not a field of the order.
        userScoreText.setText("信用值");
        orderAddrText.setText(order.getFromaddress() + "-" + order.getToaddress());
        // Price arrives as a string, so 88 becomes 88.0 and shows as 88.0元. A non-numeric string
        // throws NumberFormatException and a null one NullPointerException, and onResponse catches
        // both.
        double price = Double.parseDouble(order.getPrice());
        payedMoneyText.setText(price + "元");
        // Day and person counts are appended as they come, so 3 gives 3天 and 2 gives 2人.
        tianshuText.setText(order.getDay() + "天");
        renshuText.setText(order.getNumber() + "人");
        customRequireText.setText(order.getDemand());
        String startTime = order.getFromdate();
        // Expects a yyyy-MM-dd prefix: characters 5-6 are the month and 8-9 the day, shown as
        // MM月dd日. A string shorter than 10 characters throws StringIndexOutOfBoundsException,
        // which onResponse catches.
        startTimeText.setText(startTime.substring(5, 7) + "月" + startTime.substring(8, 10) + "日");
        String endTime = order.getTodate();
        // The end date is sliced the same way.
        endTimeText.setText(endTime.substring(5, 7) + "月" + endTime.substring(8, 10) + "日");
        if (order.getPortrait() != null && !order.getPortrait().isEmpty()) {
            // Picasso loads asynchronously into the circle view, shows the homeavator image if
            // loading fails, and uses fit with centerCrop to scale to the view's measured size.
            // Without a portrait the view keeps its current image.
            Picasso.with(baseActivity)
                    .load(order.getPortrait())
                    .error(R.mipmap.homeavator)
                    .fit()
                    .centerCrop()
                    .into(userPhotoImg);
        }
        // Only the exact string 1 counts as grabbed; any other value offers the accept button. A
        // null status throws, and onResponse catches it.
        if (order.getStatusdemand().equals("1")) {
            confirmBtn.setText("已抢单");
            orderStatusText.setText("抢单中");
            // a reload after a grab must drop the listener that the earlier load set
            confirmBtn.setOnClickListener(null);
        } else {
            confirmBtn.setText("去接单");
            orderStatusText.setText("找寻中");
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("requireId",demandId);
                    // Opens the accept screen with this demand's id under requireId and request
                    // code 1, so a result comes back to the activity.
                    baseActivity.startActivityForResult(GoReceiveOrderActivity.class,bundle,1);
                }
            });
        }
    }


}
