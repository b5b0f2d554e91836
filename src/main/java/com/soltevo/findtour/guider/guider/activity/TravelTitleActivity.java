/*
 * Hosts the trip-title form. It hands its JSON extra to a TravelTitleModelView and routes Back,
 * Enter, permission results and picture results to it. After a permission result, code 1 leads to
 * takeCameraOnly and code 2 to takePicture, each only when granted. For activity results, codes 1
 * and 2 upload the model view's imageUri or imagefile, and code 3 crops the returned data. The
 * screen closes when a DialogEvent of type 1 arrives on the EventBus, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.DialogEvent;
import com.soltevo.findtour.guider.guider.model.view.TravelTitleModelView;
import com.soltevo.findtour.guider.guider.utils.OakLog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TravelTitleActivity extends BaseActivity {

    /**
     * Trip JSON from the "trip_detail_jsonstr" extra. It is null when the intent has no extras and
     * is passed to the model view unchanged.
     */
    private String jsonStr;

    TravelTitleModelView modelView;
    @Override
    public void initNav() {
        setTitle("填写行程标题");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelView.clickLeft();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            jsonStr = bundle.getString("trip_detail_jsonstr");

        }
        // The model view is built after the bus registration and before the layout is set, so it
        // exists before any view or event uses it.
        modelView = new TravelTitleModelView(this,jsonStr);
        setModel(modelView);
        setContentLayout(R.layout.activity_travel_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is passed to the model view, which decides what leaving means; this screen
            // finishes on the DialogEvent handled below.
            modelView.clickLeft();
            // Returning true keeps the framework from finishing the activity.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // Both events of one Enter press are consumed; enter() runs on the up event only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        0);
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                modelView.enter();
            }
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry of grantResults is checked. An empty array, as when the request is
        // interrupted, counts as denied and shows the toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                modelView.takeCameraOnly();
            } else {
                // 没有获取到权限，做特殊处理
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                modelView.takePicture();
            } else {
                // 没有获取到权限，做特殊处理
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is logged with trailing dashes for every result, cancelled ones
        // included.
        OakLog.d(resultCode+"---");
        // Any result other than RESULT_OK is ignored, so a cancelled capture triggers no upload or
        // crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // imageUri and imagefile are read when the result arrives, so they hold
                    // whatever the model view stored before starting the capture.
                    modelView.uploadImg(modelView.imageUri,1);
                    break;
                case 2:
                    modelView.uploadImg(modelView.imagefile,1);
                    break;
                case 3:
                    // Code 3 needs the data URI of the returned Intent; a null Intent is skipped
                    // without a crop.
                    if (data != null) {
                        modelView.cropImg(data.getData());
                    }
                    break;
            }
        }
    }

    @Subscriber
    public void onMainEvent(DialogEvent dialogEvent) {
        // Type 1 closes the screen: the keyboard is hidden, the activity finished and the exit
        // animation set after finish().
        if (dialogEvent.type == 1) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.push_left_to_right_out_anim);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
