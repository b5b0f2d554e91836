/*
 * Hosts the day-by-day itinerary editor. The trip-day JSON, status, day number and description
 * come from intent extras and go into EverydayTravelModelView together with the saved state.
 * Lifecycle calls, saved state and the buttons are all forwarded to that model view. EventBus
 * events add or delete points, add descriptions or close the screen.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.View;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.DialogEvent;
import com.soltevo.findtour.guider.guider.event.TipEvent;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.model.view.EverydayTravelModelView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EverydayTravelActivity extends BaseActivity {

    EverydayTravelModelView modelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // Defaults apply only when the intent has no extras. With a bundle, getInt returns 0 for a
        // missing key, so dayNo becomes 0 rather than -1.
        String jsonStr = null;
        int status = 0;
        int dayNo = -1;
        String des = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jsonStr = bundle.getString("trip_day_jsonstr");
            status = bundle.getInt("travel_status");
            dayNo = bundle.getInt("dayNo");
            des = bundle.getString("description");
        }
        // The saved state is passed so the model view can restore what onSaveInstance wrote into
        // the bundle.
        modelView = new EverydayTravelModelView(this, savedInstanceState, jsonStr, status, dayNo, des);
        setModel(modelView);
        setContentLayout(R.layout.activity_everyday_travel);
    }

    /**
     * onResume, onPause and onDestroy are forwarded to the model view after the activity's own
     * handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        modelView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        modelView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before modelView.onDestroy stops events from reaching the model view while
        // it is being torn down.
        EventBus.getDefault().unregister(this);
        modelView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes into outState, which the model view receives when it is built again.
        modelView.onSaveInstance(outState);
    }

    /**
     * Type 4 deletes tip.element; every other type is treated as a point to add.
     */
    @Subscriber
    public void onMainEvent(TipEvent tip) {
        if (tip.type == 4) {
            modelView.delete(tip.element);
        } else {
            modelView.addPoint(tip);
        }
    }

    /**
     * Only type 1 carries a description to add; other trip events are ignored.
     */
    @Subscriber
    public void onMainEvent(TripEvent trip) {
        if (trip.type == 1) {
            modelView.addDes(trip.jsonDes);
        }
    }

    @Override
    public void initNav() {
        setTitle("每日行程安排");
        setRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 完成 button and the back arrow both hand control to the model view, which
                // decides what happens next.
                modelView.complete();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelView.clickLeft();
            }
        });
    }


    @Subscriber
    public void onMainEvent(DialogEvent dialog) {
        // Type 1 closes the editor; other dialog events are ignored.
        if (dialog.type == 1) {
            finish();
        }
    }
}
