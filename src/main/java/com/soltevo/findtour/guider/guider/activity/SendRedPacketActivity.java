/*
 * Validates amount, count and greeting, then opens PayDialog with the formatted amount. The
 * dialog's confirm listener runs pay, and paytype holds whatever type the dialog last reported
 * through Settype. pay posts the request with the saved token. On code 1 it returns the packet id,
 * greeting and token to the caller. The loading dialog is dismissed on every response or error,
 * while the pay dialog stays open on failure.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.SendRedPacketModel;
import com.soltevo.findtour.guider.guider.redpacket.PayDialog;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by RedPacketPlugin. The guide enters amount, count and greeting and pays in PayDialog;
 * only a packet the server reports paid (code 1, with its rid) is returned with result code 100,
 * which makes the plugin send it into the group.
 */
public class SendRedPacketActivity extends BaseActivity {
    private EditText moneyEdit, numEdit, nodeEdit;
    /**
     * Kept so a successful payment can dismiss it; a new dialog replaces it on each press of the
     * send button that passes validation.
     */
    private PayDialog payDialog;
    private LoadingDialog loadingDialog;
    /**
     * Last pay type reported by PayDialog; it stays null until the dialog reports one and is sent
     * as it is.
     */
    private String paytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new SendRedPacketModel());
        setContentLayout(R.layout.activity_send_red_packet);
        setTitle("发红包");
        moneyEdit = (EditText) findViewById(R.id.send_red_money);
        numEdit = (EditText) findViewById(R.id.send_red_num);
        nodeEdit = (EditText) findViewById(R.id.send_red_node);
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.send_red_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPay();
            }
        });
    }

    private void showPay() {
        // Empty or non-numeric input parses to 0 and is then refused by the checks below.
        double money = parse(moneyEdit.getText().toString());
        // The count is truncated, so "3.7" becomes 3 packets.
        final int num = (int) parse(numEdit.getText().toString());
        final String greeting = nodeEdit.getText().toString().trim();
        if (money <= 0) {
            ToastUtil.showToast(this, "请输入红包金额", true);
            return;
        }
        if (num <= 0) {
            ToastUtil.showToast(this, "请输入红包个数", true);
            return;
        }
        // Compares the amount in hundredths with the count, so each packet gets at least 0.01. For
        // example, 0.05 for 6 gives 5 < 6 and is refused, while 0.06 for 6 passes. Math.round
        // turns 0.07 * 100, which is 7.000000000000001, into 7.
        if (Math.round(money * 100) < num) {
            ToastUtil.showToast(this, "单个红包金额不可低于0.01元", true);
            return;
        }
        if (greeting.isEmpty()) {
            ToastUtil.showToast(this, "请输入祝福语", true);
            return;
        }
        // Two decimals, so 5 becomes "5.00"; the same string is shown in the dialog and sent as
        // money.
        final String moneyText = String.format("%.2f", money);
        hideKeyboard();
        payDialog = new PayDialog(this, moneyText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(moneyText, String.valueOf(num), greeting);
            }
        }, new PayDialog.Settype() {
            @Override
            public void gettype(String type) {
                paytype = type;
            }
        });
        payDialog.show();
    }

    private void pay(String money, String num, final String node) {
        loadingDialog.show();
        final String token = PreferencesUtils.getString(this, "token");
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("money", money);
        // "numpeple" is the field name the request uses for the count.
        map.put("numpeple", num);
        map.put("node", node);
        map.put("paytype", paytype);
        OkUtiles.stringcallbackutils("https://api.tour-guide.example/api/guide/sendRedPackage.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtil.showToast(SendRedPacketActivity.this, "网络请求异常", true);
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // The rid is read before anything is dismissed, so a missing rid goes to
                        // the catch, shows "数据异常" and leaves the pay dialog open.
                        String rid = jsonObject.getJSONObject("rs").getString("rid");
                        payDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("packagenum", rid);
                        intent.putExtra("node", node);
                        intent.putExtra("token", token);
                        // Result code 100, not RESULT_OK; the packet id goes under "packagenum",
                        // next to the greeting and the token used for payment.
                        setResult(100, intent);
                        finish();
                    } else {
                        // optString falls back to "支付未完成" when the response has no msg.
                        ToastUtil.showToast(SendRedPacketActivity.this, jsonObject.optString("msg", "支付未完成"), true);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(SendRedPacketActivity.this, "数据异常", true);
                }
            }
        });
    }

    /** The number typed, or 0 when it is none. */
    private static double parse(String text) {
        // Surrounding spaces are trimmed, so " 12.5 " gives 12.5, while text that is not a number
        // gives 0.
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void initNav() {

    }
}
