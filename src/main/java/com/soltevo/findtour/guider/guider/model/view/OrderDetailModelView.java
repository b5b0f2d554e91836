/*
 * Drives the guide's order detail screen: it fetches one order by id, parses the JSON reply into
 * an Order, fills the activity's views, and lets the guide dial or chat with the customer and move
 * the order through its statuses. The host activity must call findViewByIds, then initView, then
 * initData, because each later step uses the views the first one finds. getOrderDetail stores the
 * result in the shared order field that call and chat read. editOrder posts a status change and
 * re-renders through initOrderView with the order the server returns.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Order;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.ConfirmDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class OrderDetailModelView implements BaseModelView,View.OnClickListener {

    private BaseActivity baseActivity;
    /**
     * Sent as the id parameter on every detail fetch, including each retry from an error page.
     */
    private String orderId;
    private TextView orderTimeText;
    private TextView orderIdText;
    private CircleImageView userPhotoImg;
    private TextView userNameText;
    private TextView userScoreText;
    private TextView orderAddrText;
    private TextView orderStatusText;
    private TextView payedMoneyText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView tianshuText;
    private TextView renshuText;
    private TextView customRequireText;
    private ImageView callBtn;
    private ImageView chatBtn;
    private TextView confirmBtn;
    /**
     * Kept as a field so that a successful status change in editOrder can dismiss the code dialog
     * opened by the confirm button.
     */
    ConfirmDialog confirmDialog;
    /**
     * Null until getOrderDetail parses a reply with a non-null rs; call and chat dereference it
     * without a check, so they rely on the order having loaded.
     */
    private Order order;

    /**
     * Only stores its arguments; no view is touched until findViewByIds runs.
     */
    public OrderDetailModelView(BaseActivity baseActivity, String orderId) {
        this.baseActivity = baseActivity;
        this.orderId = orderId;
    }

    @Override
    public void findViewByIds() {
        // Each lookup searches the activity's current layout, so the content view must be set
        // first; an id absent from that layout yields null, and initView then fails when it sets
        // listeners.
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
        callBtn = (ImageView) baseActivity.findViewById(R.id.order_detail_call_btn);
        chatBtn = (ImageView) baseActivity.findViewById(R.id.order_detail_chat_btn);
        confirmBtn = (TextView) baseActivity.findViewById(R.id.order_detail_confirm_btn);
    }

    @Override
    public void initView() {
        // Clicks from these four views land in onClick, which acts only on the chat and call ids;
        // the confirm listener set here is replaced once initOrderView runs.
        confirmBtn.setOnClickListener(this);
        orderStatusText.setOnClickListener(this);
        callBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The loading state stays up until getOrderDetail's callbacks swap it for the content or
        // an error page.
        baseActivity.progressActivity.showLoading();
        getOrderDetail();
    }

    /**
     * Opens the dialer prefilled with a number: the customer's mobile when the order's user has a
     * non-empty id, otherwise the travel agency's phone, matching the name shown by initOrderView.
     */
    public void call() {
        if (order.getUser().getId() != null && !TextUtils.isEmpty(order.getUser().getId()) && (!order.equals("")))
        {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + order.getUser().getMobile()));
            // The dialer is started as a new task rather than inside this activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivity(intent);
        }else{
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + order.getTravelagency().getPhone()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivity(intent);
        }

    }

    /**
     * Does nothing when RongIM has no instance; otherwise it logs an analytics event, optionally
     * registers a profile for the signed-in id, then opens a private chat with the customer.
     */
    private void chat() {
        if (RongIM.getInstance() != null) {
            MobclickAgent.onEvent(baseActivity,"detail_click_chart");
            if (!TextUtils.isEmpty(order.getGuide().getPortrait())) {
                OakLog.d(RongIM.getInstance().getCurrentUserId() + "-------");
                // The profile pairs the current signed-in id with the guide's name and portrait,
                // and is built only when the guide has a portrait URL to parse.
                final UserInfo userInfo = new UserInfo(RongIM.getInstance().getCurrentUserId(), order.getGuide().getName(), Uri.parse(order.getGuide().getPortrait()));
                // The provider answers only for that one id and returns null for every other id
                // asked.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        return s.equals(userInfo.getUserId()) ? userInfo : null;
                    }
                }, true);
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
            // The customer's token is the target id of the private conversation, and the title
            // reads "chatting with" plus the customer's name; without a token the guide is told
            // the other party is a third-party user who cannot be contacted.
            if(order.getUser().getToken() != null && !TextUtils.isEmpty(order.getUser().getToken())){
                RongIM.getInstance().startConversation(baseActivity, Conversation.ConversationType.PRIVATE, order.getUser().getToken(), "与" + order.getUser().getName() + "聊天中");

            }else{
                ToastUtil.showToast(baseActivity,"对方为第三方用户，您无法与他沟通",true);
            }
        }
    }

    /**
     * When CALL_PHONE is not yet granted, asks for it with request code 1 and returns without
     * dialing; call() runs here only when the permission was already granted.
     */
    public void testcall(){
        if (ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(baseActivity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        } else {
            call();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_chat_btn:
                chat();
                break;
            case R.id.order_detail_call_btn:
                // 拨号
                testcall();

                break;
            default:
                break;
        }
    }

    /**
     * Posts the order id to the guide order endpoint and renders the reply; each of the three
     * failure paths shows an error page whose retry button reruns this method with the same
     * orderId.
     */
    private void getOrderDetail() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", orderId);
        OkUtiles.stringcallbackutils("https://api.tourapp.example/api/guide/getGuideOrder.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                baseActivity.progressActivity.showError("网络请求异常", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getOrderDetail();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    Type jsonType = new TypeToken<Base<Order>>() {
                    }.getType();
                    Base<Order> base = new Gson().fromJson(response, jsonType);
                    order = base.getRs();
                    // A reply that parses but has no rs is a server-side failure, and its msg
                    // becomes the error page text.
                    if (order == null) {
                        baseActivity.progressActivity.showError(base.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getOrderDetail();
                            }
                        });
                        return;
                    }
                    // initOrderView runs inside the try, so a price, status or date it cannot
                    // parse also ends on the error page, and showContent is reached only after
                    // every view is filled.
                    initOrderView(order);
                    baseActivity.progressActivity.showContent();
                } catch (Exception e) {
                    baseActivity.progressActivity.showError(e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getOrderDetail();
                        }
                    });
                }

            }
        });
    }

    /**
     * Fills the views from the given order and rebuilds the confirm button for its status; it
     * serves both the first load and each successful status change.
     */
    private void initOrderView(Order order) {
        orderTimeText.setText(order.getCdate());
        orderIdText.setText(order.getOrdernum());
        userScoreText.setText("信用值");
        orderAddrText.setText("");
        // price must parse as a number; a price of "120" shows as 120.0元 because the double is
        // concatenated as text.
        double price = Double.parseDouble(order.getPrice());
        payedMoneyText.setText(price + "元");
        tianshuText.setText(order.getDays() + "天");
        renshuText.setText(order.getNumpeple() + "人");
        customRequireText.setText(order.getCustomer());
        String startTime = order.getFromdate();
        // fromdate and todate must hold at least ten characters; for a yyyy-MM-dd value,
        // characters 5–6 are the month and 8–9 the day, so the view shows MM月dd日.
        startTimeText.setText(startTime.substring(5, 7) + "月" + startTime.substring(8, 10) + "日");
        String endTime = order.getTodate();
        endTimeText.setText(endTime.substring(5, 7) + "月" + endTime.substring(8, 10) + "日");


        // An order with a user id shows that user's name and photo; otherwise the travel agency is
        // shown, tagged with (旅), and the chat button is hidden.
        if (order.getUser().getId() != null && !TextUtils.isEmpty(order.getUser().getId()) && (!order.equals(""))) {
            userNameText.setText(order.getUser().getName());
            if (order.getUser().getPortrait() != null && !order.getUser().getPortrait().isEmpty()) {
                // Picasso scales the image to the view and falls back to the default avatar if
                // loading fails; with no portrait URL the view keeps whatever image it had.
                Picasso.with(baseActivity)
                        .load(order.getUser().getPortrait())
                        .error(R.mipmap.homeavator)
                        .fit().centerCrop()
                        .into(userPhotoImg);
            }
        }else{
            userNameText.setText(order.getTravelagency().getName() + "(旅)");
            if (order.getTravelagency().getPortrait() != null && !order.getTravelagency().getPortrait().isEmpty()) {
                Picasso.with(baseActivity)
                        .load(order.getTravelagency().getPortrait())
                        .error(R.mipmap.homeavator)
                        .fit().centerCrop()
                        .into(userPhotoImg);
            }
            chatBtn.setVisibility(View.GONE);
        }


        // status must be an integer string. Codes 1–5 and 7 set a label (unpaid, paid, confirmed
        // twice, completion confirmed, go review), 6, 8, 9 and 10 hide it, and 6 and 10 switch to
        // the cancel colours; other codes leave the label as it was.
        int status = Integer.parseInt(order.getStatus());
        OakLog.d(status + "");
        if (status == 1) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setText("未支付");
        } else if (status == 2) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setText("已支付");
        } else if (status == 3) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setText("已确认");
        } else if (status == 4) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setText("已确认");
        } else if (status == 5) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setText("确认完成");
        } else if (status == 6) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.cancel_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.cancel_btn_color));
            orderStatusText.setVisibility(View.GONE);
        } else if (status == 7) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setText("去评价");
        } else if (status == 8) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setVisibility(View.GONE);
        } else if (status == 9) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.green_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.select_tab_color));
            orderStatusText.setVisibility(View.GONE);
        } else if (status == 10) {
            orderStatusText.setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.cancel_frame_white_b));
            orderStatusText.setTextColor(baseActivity.getResources().getColor(R.color.cancel_btn_color));
            orderStatusText.setVisibility(View.GONE);
        }

        // Only statuses 2, 3 and 4 keep the confirm button: 2 offers to accept the order, 3 asks
        // for the order code on arrival, and 4 offers to finish the order.
        if (status==3){
            confirmBtn.setText("已抵达,输入订单码");
        }else if (status == 2){
            confirmBtn.setText("去接单");
        }else if (status == 4){
            confirmBtn.setText("完成订单");
        }else {
            confirmBtn.setVisibility(View.GONE);
        }


        // Status 2 posts status 3 with an empty code; statuses 3 and 4 open a dialog for the code
        // instead. The anonymous class reads the parameter order, which shadows the field, so
        // after editOrder re-renders it acts on the order the server returned.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status==3||status ==4) {
                    confirmDialog = new ConfirmDialog(baseActivity, R.style.dialog_ios_style);
                    confirmDialog.show();
                    FrameLayout confirm = (FrameLayout) confirmDialog.getWindow().findViewById(R.id.confirm_btn);
                    final EditText codeEdit = (EditText) confirmDialog.getWindow().findViewById(R.id.edit_code);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String code = codeEdit.getText().toString();
                            // An empty code only shows a toast and leaves the dialog open for
                            // another try.
                            if (code.isEmpty()) {
                                Toast.makeText(baseActivity, "请输入订单确认码", Toast.LENGTH_SHORT).show();
                            } else {
                                // Maps the order's status string to the next one: 3 goes to 4 and
                                // 4 goes to 7.
                                if (order.getStatus().equals("3")) {
                                    editOrder(order, "4", code.trim());
                                } else if (order.getStatus().equals("4")) {
                                    editOrder(order, "7", code.trim());
                                }
                            }
                        }
                    });
                }else{
                    editOrder(order, "3", "");
                }
            }
        });
    }

    // 编辑订单状态
    private void editOrder(Order order, String status, String code) {
        // Sends the order id, the guide's token, the target status and the code, which is empty
        // for the step from 2 to 3.
        Map<String, String> maps = new HashMap<>();
        maps.put("id", order.getId());
        maps.put("token", order.getGuide().getToken());
        maps.put("status", status);
        maps.put("code", code);
        OkUtiles.stringcallbackutils("https://api.tourapp.example/api/guide/editOrderStatus.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only toasts; the screen, the dialog and the order stay as they
                // were.
                Toast.makeText(baseActivity, "网络请求异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    OakLog.d(response);
                    Type jsonType = new TypeToken<Base<Order>>() {
                    }.getType();
                    Base<Order> base = new Gson().fromJson(response, jsonType);
                    // Code 1 means success with the updated order in rs, code 2 carries a message
                    // from the server to show, and any other code gets a generic "order
                    // information is wrong" toast.
                    if (base.getCode() == 1) {
                        Order order = base.getRs();
                        // The toast follows the status the server returned: 3 reports the order
                        // confirmed, 4 started and 7 ended.
                        if (order.getStatus().equals("3")) {
                            Toast.makeText(baseActivity, "已确认订单", Toast.LENGTH_SHORT).show();
                        } else if (order.getStatus().equals("4")) {
                            Toast.makeText(baseActivity, "订单已开始", Toast.LENGTH_SHORT).show();
                        } else if (order.getStatus().equals("7")) {
                            Toast.makeText(baseActivity, "订单已结束", Toast.LENGTH_SHORT).show();
                        }

                        // The step from 2 to 3 never opens the dialog, so it may still be null
                        // here.
                        if ((confirmDialog != null) && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        // Re-renders from the returned order, which also rebuilds the confirm
                        // button for the new status; the order field read by call and chat is not
                        // reassigned here.
                        initOrderView(order);
                    } else if (base.getCode() == 2) {
                        Toast.makeText(baseActivity, base.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(baseActivity, "订单信息有误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON, or a code 1 reply without rs, ends here with a generic
                    // failure toast and no change to the screen.
                    Toast.makeText(baseActivity, "修改用户信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
