/*
 * Lets a guide join the queue for one demand order by sending a reply message. The constructor
 * keeps the demand id and reads the guide id from preferences. findViewByIds must run before
 * initView, which registers the button click. A click runs goReceiveRequire, which checks the
 * reply and posts id, gid and replymessage. On code 1 it sets result code 2 and finishes the
 * activity; otherwise it shows a toast.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ReceiveOrderModelView implements BaseModelView, View.OnClickListener {
    private BaseActivity baseActivity;
    private String demandId;
    private String gid;
    private TextView goBtn;
    private EditText replyText;
    LoadingDialog dialog;

    public ReceiveOrderModelView(BaseActivity baseActivity, String demandId) {
        this.baseActivity = baseActivity;
        this.demandId = demandId;
        // Read once when the object is built, so the same id goes with every submission from this
        // screen.
        gid = PreferencesUtils.getString(baseActivity, "id");
    }

    @Override
    public void findViewByIds() {
        goBtn = (TextView) baseActivity.findViewById(R.id.receive_order_btn);
        replyText = (EditText) baseActivity.findViewById(R.id.receive_order_reply_text);
        // The dialog is created here, so goReceiveRequire depends on findViewByIds having run.
        dialog = new LoadingDialog(baseActivity);
    }

    @Override
    public void initView() {
        goBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private void goReceiveRequire() {
        // The dialog opens before the reply is checked. Every branch below, including the
        // empty-reply branch, dismisses it.
        dialog.show();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", demandId);
        maps.put("gid", gid);
        String reply = replyText.getText().toString();
        // An empty reply sends no request. The user gets a toast asking for a reply first.
        if (reply != null && !TextUtils.isEmpty(reply)) {
            maps.put("replymessage", reply);
            OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/beginGuideGrabDemandOrder.do", maps, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToast(baseActivity, "网络请求异常", true);
                    dialog.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    OakLog.d(response);
                    try {
                        // Parsed as a raw Base because only code and msg are read from the
                        // response.
                        Type jsonType = new TypeToken<Base>() {
                        }.getType();
                        Base base = new Gson().fromJson(response, jsonType);
                        if (base.getCode() == 1) {
                            ToastUtil.showToast(baseActivity, "加入抢单队列成功", true);
                            dialog.dismiss();
                            // Result code 2 tells the calling screen the grab request was
                            // accepted.
                            baseActivity.setResult(2);
                            baseActivity.finish();
                        } else {
                            dialog.dismiss();
                            ToastUtil.showToast(baseActivity, "抢单失败," + base.getMsg(), true);
                        }
                    } catch (Exception e) {
                        // Parse failures show the same toast as network failures.
                        dialog.dismiss();
                        ToastUtil.showToast(baseActivity, "网络请求异常", true);
                    }
                }
            });
        } else {
            ToastUtil.showToast(baseActivity, "请输入抢单回复后再开始抢单", true);
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receive_order_btn:
                goReceiveRequire();
                break;
        }
    }
}
