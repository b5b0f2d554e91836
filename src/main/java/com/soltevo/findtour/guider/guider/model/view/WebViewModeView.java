/*
 * Hosts an in-app WebView whose start page is picked by the integer type passed to the
 * constructor, and adapts the host activity's title bar to whichever page has finished loading.
 * findViewByIds must run before initView: it finds and configures the WebView, installs the
 * page-finished client and computes sign, which the type 1 URL embeds. After each load the page
 * title becomes the bar title and, for a set of known titles, sets the right button's label or
 * icon and the back button's action, with types 12 and 6 applying their own overrides last.
 * Right-button actions either run JavaScript functions of the loaded page or open
 * ShareDialogActivity with a ShareEntity for the current content.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.share.ShareDialogActivity;
import com.soltevo.findtour.guider.guider.share.bean.ShareEntity;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

public class WebViewModeView implements BaseModelView, View.OnClickListener {
    public WebView webView;
    private BaseActivity baseActivity;
    private String requestUrl;
    private String gid;
    private String sid;
    private String tid;
    private String imageUrl;
    private String title;

    /**
     * Sent as k in the type 1 URL and hashed together with timestamp into sign.
     */
    private String key = "YOUR_APP_KEY";
    /**
     * Read from OkUtiles once, when this object is built, so sign and the type 1 URL carry the
     * same value.
     */
    private String timestamp = OkUtiles.timestamp;
    private String sign;
    /**
     * Edit state of the right button on the "选择提现方式" page: starts at 1, switches to 2 after the
     * first tap and back to 1 after the next.
     */
    private int updateStatus = 1;
    /**
     * Selects the start URL in initView and the type-specific behaviour in onPageFinished,
     * closeVideo and the back button.
     */
    int type;

    public WebViewModeView(BaseActivity baseActivity, final int type, String tid, String imageUrl, String title, String requestUrl, String gid, String sid) {
        this.type = type;
        this.baseActivity = baseActivity;
        this.tid = tid;
        this.imageUrl = imageUrl;
        this.title = title;
        this.requestUrl = requestUrl;
        this.sid = sid;
        // Only type 9 can use a caller-supplied gid, falling back to the stored "id" when it is
        // null; every other type ignores the gid argument.
        if (type == 9) {
            this.gid = gid;
            if (this.gid == null) {
                this.gid = PreferencesUtils.getString(baseActivity, "id");
            }
        } else {
            this.gid = PreferencesUtils.getString(baseActivity, "id");
        }
    }

    @Override
    public void findViewByIds() {
        webView = (WebView) baseActivity.findViewById(R.id.mywebview);
        // The back button starts on this listener; pages titled "简历", "我的钱包" or "提现" replace it in
        // onPageFinished, and no later branch sets it back to this.
        baseActivity.backBtn.setOnClickListener(this);
        webView.setVerticalScrollBarEnabled(false); //垂直滚动条不显示
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条覆盖在内容区域内
        webView.setFocusable(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setBlockNetworkImage(false); // 解决图片不显示
        //其他细节操作
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDatabaseEnabled(true);  //开启 database storage API功能
        webSetting.setDomStorageEnabled(true); //开启 DOM storage
        webSetting.setGeolocationEnabled(true); //启用地理定位
        webSetting.setDatabasePath(baseActivity.getDir("databases", Context.MODE_PRIVATE).getPath());  //设置数据库路径
        webSetting.setGeolocationDatabasePath(baseActivity.getDir("geolocation", Context.MODE_PRIVATE).getPath());   //设置定位数据库路径
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);  //插件按需加载
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染的优先级
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);  //混合加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                baseActivity.titleView.setText(view.getTitle());
                // Titles are matched by exact string equality; each listed title installs its own
                // right-button action.
                if (view.getTitle().equals("选择提现方式")) {
                    baseActivity.setRightBtn("修改", WebViewModeView.this);
                } else if (view.getTitle().equals("交易明细")) {
                    baseActivity.setRightBtn("筛选", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shaixuan();
                        }
                    });
                } else if (view.getTitle().equals("意见反馈")) {
                    baseActivity.setRightBtn("提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tiJiao();
                        }
                    });

                } else if (view.getTitle().equals("导游故事")) {
                    baseActivity.setRightBtn(R.mipmap.fenxiang, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareStory();
                        }
                    });
                } else if (view.getTitle().equals("行程预览")) {
                    baseActivity.setRightBtn(R.mipmap.fenxiang, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share();
                        }
                    });
                } else if (view.getTitle().equals("简历")) {
                    baseActivity.backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeVideo();
                        }
                    });
                    baseActivity.setRightBtn(R.mipmap.fenxiang, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareJianLi();
                        }
                    });
                }else if (view.getTitle().equals("我的钱包")) {
                    // On this page the back button closes the activity directly instead of
                    // stepping back through WebView history.
                    baseActivity.backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.finish();
                        }
                    });
                }else if (view.getTitle().equals("提现")) {
                    baseActivity.backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.finish();
                        }
                    });
                } else {
                    // Any other title clears the right button's text and background; the "我的钱包"
                    // and "提现" branches leave it as the previous page set it.
                    baseActivity.rightBtn.setText("");
                    baseActivity.rightBtn.setBackgroundResource(R.color.transparent);
                }
                // Checked after the title branches, so for type 12 the share-banner button
                // replaces whatever they set, and for type 6 this fixed title replaces the page
                // title.
                if (type == 12) {
                    baseActivity.setRightBtn(R.mipmap.fenxiang, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareBanner();
                        }
                    });
                } else if (type == 6) {
                    baseActivity.titleView.setText("费用说明");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Computed here rather than in the constructor; initView reads it for type 1, so running
        // initView first would put the text "null" into that URL.
        sign = OkUtiles.MD5(key, timestamp);
    }

    /**
     * Reads versionName of this app's own package; flag 0 asks for no extra package data. Any
     * exception goes to the caller, which in initView leaves the URL unset.
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = baseActivity.getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(baseActivity.getPackageName(), 0);
        return packInfo.versionName;
    }

    @Override
    public void initView() {
        // Stays null for types without a case, such as 5, and for type 3 when the version lookup
        // throws.
        String url = null;
        switch (type) {
            case 1:
                // Only type 1 carries the signing values k, r and sign alongside gid.
                url = "https://h5.travelhost.example/newmywallet" + "?k=" + key + "&r=" + timestamp + "&sign=" + sign + "&gid=" + gid;
                break;
            case 2:
                url = "https://h5.travelhost.example/newmycomments" + "?gid=" + gid;
                break;
            case 3:
                try {
                    url = "https://h5.travelhost.example/versioninformation" + "?version=" + getVersionName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                url = "https://h5.travelhost.example/feedback" + "?gid=" + gid;
                break;
            case 6:
                url = "https://h5.travelhost.example/newblog" + "?id=11";
                break;
            case 7:
                // For example, gid "5" and tid "8" give the query ?gid=5&tid=8.
                url = "https://h5.travelhost.example/previewtravel" + "?gid=" + gid + "&tid=" + tid;
                break;
            case 8:
                // Types 8 and 12 load the caller's requestUrl unchanged.
                url = requestUrl;
                break;
            case 9:
                // Types 9 and 10 load the same resume URL; they differ only in how the constructor
                // chose gid.
                url = "https://h5.travelhost.example/resume" + "?gid=" + gid;
                break;
            case 10:
                url = "https://h5.travelhost.example/resume" + "?gid=" + gid;
                break;
            case 11:
                url = "https://h5.travelhost.example/storydetails" + "?sid=" + sid;
                break;
            case 12:
                url = requestUrl;
                break;
            case 13:
                url = "https://h5.travelhost.example/protocol" + "?id=1";
                break;
        }
        OakLog.d(url);
        webView.loadUrl(url);
    }

    /**
     * Builds a ShareEntity from title, an empty second field, the same preview URL that type 7
     * loads, and imageUrl, then opens ShareDialogActivity for a result with request code 100; the
     * other share methods differ only in the URL.
     */
    public void share() {
        ShareEntity shareEntity = new ShareEntity(title, "", "https://h5.travelhost.example/previewtravel" + "?gid=" + gid + "&tid=" + tid, imageUrl);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareDialogActivity.EXTRA_SHARE_DATA, shareEntity);
        baseActivity.startActivityForResult(ShareDialogActivity.class, bundle, 100);
    }

    /**
     * Shares the resume URL that types 9 and 10 load.
     */
    public void shareJianLi() {
        ShareEntity shareEntity = new ShareEntity(title, "", "https://h5.travelhost.example/resume" + "?gid=" + gid, imageUrl);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareDialogActivity.EXTRA_SHARE_DATA, shareEntity);
        baseActivity.startActivityForResult(ShareDialogActivity.class, bundle, 100);
    }

    /**
     * Shares the story URL that type 11 loads.
     */
    public void shareStory() {
        ShareEntity shareEntity = new ShareEntity(title, "", "https://h5.travelhost.example/storydetails" + "?sid=" + sid, imageUrl);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareDialogActivity.EXTRA_SHARE_DATA, shareEntity);
        baseActivity.startActivityForResult(ShareDialogActivity.class, bundle, 100);
    }

    /**
     * Shares requestUrl, the page that type 12 loads.
     */
    public void shareBanner(){
        ShareEntity shareEntity = new ShareEntity(title, "", requestUrl, imageUrl);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShareDialogActivity.EXTRA_SHARE_DATA, shareEntity);
        baseActivity.startActivityForResult(ShareDialogActivity.class, bundle, 100);
    }

    @Override
    public void initData() {

    }

    @SuppressLint("JavascriptInterface")
    public void shaixuan() {
        // Runs filterFun in the loaded page; this and the other script calls below rely on the
        // current page defining the named function.
        webView.loadUrl("javascript:filterFun()");
    }

    @SuppressLint("JavascriptInterface")
    public void wancheng() {
        webView.loadUrl("javascript:successFun()");
    }

    @SuppressLint("JavascriptInterface")
    public void update() {
        webView.loadUrl("javascript:changFun()");
    }

    @SuppressLint("JavascriptInterface")
    public void tiJiao() {
        webView.loadUrl("javascript:commentFun()");
    }

    /**
     * Back action installed for the "简历" page: for type 9 it first runs the page's CloseVideo,
     * then steps back in WebView history, or finishes the activity with a slide-out when there is
     * no history.
     */
    @SuppressLint("JavascriptInterface")
    public void closeVideo() {
        if (type == 9) {
            webView.loadUrl("javascript:CloseVideo()");
        }
        if (webView.canGoBack()) {//表示按返回键时的操作
            webView.goBack();
            baseActivity.hideKeyboard();
        } else {
            baseActivity.finish();
            baseActivity.hideKeyboard();
            baseActivity.overridePendingTransition(R.anim.no_anim, R.anim.push_left_to_right_out_anim);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                // Type 1 uses finish, which steps back or closes without hiding the keyboard or
                // running the exit animation that the other types use.
                if (type == 1) {
                    finish();
                } else {
                    if (webView.canGoBack()) {//表示按返回键时的操作
                        webView.goBack();
                        baseActivity.hideKeyboard();
                    } else {
                        baseActivity.finish();
                        baseActivity.hideKeyboard();
                        baseActivity.overridePendingTransition(R.anim.no_anim, R.anim.push_left_to_right_out_anim);
                    }
                }
                break;
            case R.id.title_right_btn:
                // The right button reaches this listener only where it was set to this, on the
                // "选择提现方式" page. The first tap enters edit mode and relabels the button "完成"; the
                // next tap calls successFun and relabels it "修改".
                if (updateStatus == 1) {
                    updateStatus = 2;
                    update();
                    baseActivity.rightBtn.setText("完成");
                } else if (updateStatus == 2) {
                    updateStatus = 1;
                    wancheng();
                    baseActivity.rightBtn.setText("修改");
                }

                break;
        }
    }

    /**
     * Steps back through WebView history when possible, otherwise closes the activity with its
     * default transition.
     */
    public void finish() {
        if (webView.canGoBack()) {//表示按返回键时的操作
            webView.goBack();
        } else {
            baseActivity.finish();
        }
    }


}
