/*
 * Drives the settings screen of a BaseActivity: findViewByIds looks up the rows, points their
 * clicks at this object's onClick, and shows the current cache size. Clicks do one of four things:
 * open WebViewActivity with an integer type extra, confirm and place a phone call after a
 * CALL_PHONE check, clear the cache and show its new size, or confirm and log out. findViewByIds
 * must run first, because it sets the fields and registers the listeners that onClick relies on;
 * initView and initData do nothing here.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.LoginActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.utils.DataCleanManager;
import com.soltevo.findtour.guider.guider.utils.MessageEvent;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import io.rong.imkit.RongIM;

import org.simple.eventbus.EventBus;

public class SettingModelView implements BaseModelView, View.OnClickListener {
    private BaseActivity baseActivity;
    /**
     * Row views found by findViewByIds; a click on any of them reaches onClick, which picks the
     * action by view id.
     */
    private LinearLayout clear, version, callback, connect;
    private ImageView back;
    private Button outlog;
    private TextView cache;
    /**
     * Dialogs are built on this context, while view lookups, intents and permission checks go
     * through baseActivity.
     */
    private Context context;


    public SettingModelView(BaseActivity baseActivity, Context context) {
        this.baseActivity = baseActivity;
        this.context = context;
    }

    @Override
    public void findViewByIds() {
        version = (LinearLayout) baseActivity.findViewById(R.id.version_message);
        version.setOnClickListener(this);
        callback = (LinearLayout) baseActivity.findViewById(R.id.callback);
        connect = (LinearLayout) baseActivity.findViewById(R.id.connect);
        clear = (LinearLayout) baseActivity.findViewById(R.id.clear);
        cache = (TextView) baseActivity.findViewById(R.id.cache);
        back = (ImageView) baseActivity.findViewById(R.id.back);
        // The back icon has its own listener that finishes the activity, so R.id.back never
        // reaches the shared onClick.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.finish();
            }
        });
        callback.setOnClickListener(this);
        callback.setOnClickListener(this);
        connect.setOnClickListener(this);
        clear.setOnClickListener(this);
        outlog = (Button) baseActivity.findViewById(R.id.outlog);
        outlog.setOnClickListener(this);
        // getTotalCacheSize runs inside a try; on any exception only the stack trace is printed,
        // and the label keeps the text from the layout.
        try {
            String cach = DataCleanManager.getTotalCacheSize(baseActivity);
            OakLog.d(cach);
            cache.setText(cach);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * ACTION_CALL dials without a confirm screen and needs CALL_PHONE, so the permission is
     * checked again here and nothing happens when it is missing.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:01055500100");
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            baseActivity.startActivity(intent);
        }

    }


    /**
     * Called from the confirm dialog. Without CALL_PHONE it only asks for the permission with
     * request code 1 and places no call on this path; with the permission, call() dials at once.
     */
    public void callfhone() {
        if (ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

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
            case R.id.version_message:
                // The two web rows both open WebViewActivity and differ only in the type extra: 3
                // for this row and 4 for the callback row.
                Intent intent = new Intent(baseActivity, WebViewActivity.class);
                intent.putExtra("type", 3);
                baseActivity.startActivity(intent);
                break;
            case R.id.callback:
                // 回到意见
                Intent intentback = new Intent(baseActivity, WebViewActivity.class);
                intentback.putExtra("type", 4);
                baseActivity.startActivity(intentback);
                break;
            case R.id.connect:
                // Nothing is dialed unless the user taps the positive button, which hands off to
                // callfhone.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callfhone();
                    }
                });
                builder1.setNegativeButton("取消", null);
                builder1.setMessage("是否拨打电话？");
                builder1.show();
                break;
            case R.id.clear:
                // The size is read again after clearing, so the label shows what remains instead
                // of the old figure.
                DataCleanManager.clearAllCache(baseActivity);

                try {
                    String cach = DataCleanManager.getTotalCacheSize(baseActivity);
                    OakLog.d(cach);
                    cache.setText(cach);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.outlog:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Logout runs in this order: post MessageEvent(2, true) on the default
                        // EventBus, clear stored preferences, log out of the RongIM session, then
                        // open LoginActivity. This activity is finished last so that Back does not
                        // return to settings.
                        EventBus.getDefault().post(
                                new MessageEvent(2, true));

                        PreferencesUtils.clear(baseActivity);
                        RongIM.getInstance().logout();

                        Intent intent = new Intent(baseActivity, LoginActivity.class);
                        baseActivity.startActivity(intent);
                        baseActivity.finish();

                    }
                });
                builder.setNegativeButton("取消", null);
                builder.setMessage("确定要退出登录吗？");
                builder.show();

                break;
        }
    }
}
