/*
 * Shows a web page through a WebViewModeView built from the intent's extras: type, trip id,
 * preview image URL, title, request URL and two further ids. The integer type changes how leaving
 * works. For type 7 the toolbar back button calls the model view's finish. The Back key finishes
 * directly for type 1 and otherwise calls closeVideo.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.WebViewModeView;

public class WebViewActivity extends BaseActivity {
    private FrameLayout frameLayout;
    /**
     * Defaults to 0 when the "type" extra is missing, which makes Back take the closeVideo branch.
     */
    private int type;
    private WebViewModeView webViewModeView;
    private String tid;
    private String imageUrl;
    private String title;
    private String requestUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        tid = getIntent().getStringExtra("tid");
        imageUrl = getIntent().getStringExtra("pre_url");
        title = getIntent().getStringExtra("title");
        requestUrl = getIntent().getStringExtra("requestUrl");
        String gid = getIntent().getStringExtra("gid");
        // The value stored as sid is read from the "sidss" key.
        String sid = getIntent().getStringExtra("sidss");
        webViewModeView = new WebViewModeView(this, type, tid, imageUrl, title, requestUrl, gid, sid);
        setModel(webViewModeView);
        setContentLayout(R.layout.activity_web_view);
        frameLayout = (FrameLayout) findViewById(R.id.web_frame);
    }

    @Override
    public void initNav() {
        // For any other type the back button keeps the listener the base activity gave it.
        if (type == 7) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webViewModeView.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed for every type, so the framework never finishes this activity on Back
        // by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 1) {
                finish();
            } else {
                webViewModeView.closeVideo();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
