/*
 * Collects mobile and password and posts them to the login or the register endpoint, chosen by the
 * isSignup flag. On success it saves the session in preferences and restarts the loading screen.
 * Both flows share one button handler and one response parser; only the URL, title and button
 * label differ. A failure of any kind keeps the user on the form and only shows a toast, or
 * nothing if the response cannot be parsed.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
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
 * Log in ("isSignup" false, the default) or register ("isSignup" true) with mobile and password. On code 1 the
 * guide's id, token and rytoken are stored and LoadingActivity starts again, whose routing picks the next screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileEdit;
    private EditText passwordEdit;
    /**
     * Read once in onCreate; it decides the title, the button label and which endpoint the request
     * goes to.
     */
    private boolean isSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSignup = getIntent().getBooleanExtra("isSignup", false);
        setContentLayout(R.layout.activity_login);
        setSwipe(false);
        setTitle(isSignup ? "注册" : "登录");
        mobileEdit = (EditText) findViewById(R.id.login_mobile_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        Button loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setText(isSignup ? "注册" : "登录");
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void initNav() {
    }

    @Override
    public void onClick(View view) {
        // The mobile number is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces in it count.
        String mobile = mobileEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The checks run in order, so only the first missing field is reported.
        if ("".equals(mobile)) {
            ToastUtil.showToast(this, "请输入手机号", true);
            return;
        }
        if ("".equals(password)) {
            ToastUtil.showToast(this, "请输入密码", true);
            return;
        }
        hideKeyboard();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        String url = isSignup ? "https://api.guideapp.example/api/guide/register.do"
                : "https://api.guideapp.example/api/guide/login.do";
        OkUtiles.stringcallbackutils(url, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(LoginActivity.this, "网络请求错误", true);
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 1 counts as success; any other code shows the server's msg and
                    // stores nothing.
                    if (json.getInt("code") == 1) {
                        JSONObject guide = json.getJSONObject("rs").getJSONObject("guide");
                        // All three fields are read before any preference is written, so a
                        // response missing one of them throws into the catch and stores nothing.
                        String gid = guide.getString("id");
                        String token = guide.getString("token");
                        String rytoken = guide.getString("rytoken");
                        PreferencesUtils.putBoolean(LoginActivity.this, "islogin", true);
                        PreferencesUtils.putString(LoginActivity.this, "id", gid);
                        PreferencesUtils.putString(LoginActivity.this, "token", token);
                        PreferencesUtils.putString(LoginActivity.this, "rytoken", rytoken);
                        // The session values are written first; then LoadingActivity starts and
                        // this screen finishes, so Back does not return to the form.
                        startActivity(LoadingActivity.class);
                        finish();
                    } else {
                        ToastUtil.showToast(LoginActivity.this, json.getString("msg"), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
