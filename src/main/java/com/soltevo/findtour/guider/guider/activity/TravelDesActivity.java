/*
 * Hosts TravelDesModelView for one day's description and connects it to outside signals. TripEvent
 * posts pick an image for a block or clear one. Permission grants start the camera or the other
 * photo path, and activity results pass the captured or chosen picture to the model for upload or
 * cropping. The activity registers on the event bus in onCreate and unregisters in onDestroy.
 * Request codes 1 and 2 are shared between permissions and results.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.model.view.TravelDesModelView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * A day's description ("tip_des", JSON array of Description): text blocks and pictures. "完成"
 * hands the blocks back to the day screen.
 */
public class TravelDesActivity extends BaseActivity {
    /**
     * Assigned in onCreate; the "完成" button, event handler and callbacks all reach the model
     * through it.
     */
    TravelDesModelView modelView;

    @Override
    public void initNav() {
        setTitle("行程描述");
        setRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelView.addDescription();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        modelView = new TravelDesModelView(this, bundle == null ? null : bundle.getString("tip_des"));
        setModel(modelView);
        setContentLayout(R.layout.activity_travel_des);
    }

    /**
     * Any posted TripEvent reaches this while the screen is registered; the type decides the
     * action.
     */
    @Subscriber
    public void onMainEvent(TripEvent event) {
        // Type 2 asks the model for an image for block position, and type 5 passes position and
        // index to clear; other types are ignored.
        if (event.type == 2) {
            modelView.chooseImage(event.position);
        } else if (event.type == 5) {
            modelView.clear(event.position, event.index);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes other than 1 and 2 are left to other handlers; a denial or empty result for either
        // code shows a toast.
        if (requestCode != 1 && requestCode != 2) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                modelView.takeCameraOnly();
            } else {
                modelView.testphoto();
            }
        } else {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped before any request code is looked at.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Requests 1 and 2 do not read the returned data; they upload what the model holds in
            // imageUri or imagefile. Request 3 needs a non-null intent for its URI.
            modelView.uploadImg(modelView.imageUri, 1);
        } else if (requestCode == 2) {
            modelView.uploadImg(modelView.imagefile, 1);
        } else if (requestCode == 3 && data != null) {
            modelView.cropImg(data.getData());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
