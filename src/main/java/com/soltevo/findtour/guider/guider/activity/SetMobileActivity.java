/*
 * Reads the mobile number from the form and posts it together with the guide id saved in
 * preferences. On code 1 it restarts LoadingActivity and finishes. Any other code shows the
 * server's message and keeps the form. A network error only shows a toast and leaves the screen as
 * it was, so the guide can press save again.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.SetMobileModelView;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a mobile number to the logged-in guide through editGuide.do, then starts LoadingActivity again so its
 * routing picks the next screen.
 */
public class SetMobileActivity extends BaseActivity {
    /**
     * The only input field; its text is read each time save runs.
     */
    private EditText mobileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new SetMobileModelView());
        setContentLayout(R.layout.activity_set_mobile);
        setSwipe(false);
        setTitle("绑定手机号");
        mobileEdit = (EditText) findViewById(R.id.set_mobile_edit);
        Button saveBtn = (Button) findViewById(R.id.set_mobile_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    @Override
    public void initNav() {
    }

    private void save() {
        // Trimmed, so a number made only of spaces counts as empty and no request is sent.
        String mobile = mobileEdit.getText().toString().trim();
        if ("".equals(mobile)) {
            ToastUtil.showToast(this, "请输入手机号", true);
            return;
        }
        hideKeyboard();
        Map<String, String> map = new HashMap<>();
        // The guide id stored at login selects which guide the number is bound to.
        map.put("gid", PreferencesUtils.getString(this, "id"));
        map.put("mobile", mobile);
        OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/editGuide.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(SetMobileActivity.this, "网络请求错误", true);
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 1) {
                        // Finishing removes this screen from the back stack, so Back from the next
                        // screen does not return here.
                        startActivity(LoadingActivity.class);
                        finish();
                    } else {
                        ToastUtil.showToast(SetMobileActivity.this, json.getString("msg"), true);
                    }
                } catch (JSONException e) {
                    // An unparsable response shows nothing and leaves the form open.
                    e.printStackTrace();
                }
            }
        });
    }
}
