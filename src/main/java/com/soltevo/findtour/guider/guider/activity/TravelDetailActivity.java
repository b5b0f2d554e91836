/*
 * Hosts the trip-arrangement screen and passes its intent extras, saved state and lifecycle calls
 * to a TravelDetailModelView, which does the work. The Back key and the toolbar back button both
 * go to clickLeft instead of finishing. The activity closes itself when a DialogEvent of type 1
 * arrives on the EventBus. An Enter press hides the soft keyboard and triggers enter(). Tip and
 * trip events from the bus add a day's travel or select an item. The bus registration in onCreate
 * is paired with the unregistration in onDestroy.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.DialogEvent;
import com.soltevo.findtour.guider.guider.event.TipEvent;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.model.view.TravelDetailModelView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TravelDetailActivity extends BaseActivity {

    TravelDetailModelView modelView;

    /**
     * Trip id from the "trip_id" extra. It stays null when the intent carries no extras and is
     * passed on as is.
     */
    String tid;
    /**
     * Trip JSON from the "trip_detail_jsonstr" extra. It is null when there are no extras.
     */
    String jsonStr;

    @Override
    public void initNav() {
        setTitle("行程安排");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model view decides what leaving means; this screen closes on the DialogEvent
                // of type 1 handled below.
                modelView.clickLeft();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            modelView.clickLeft();
            // Returning true keeps the framework from finishing the activity on Back.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be matched by the unregister in onDestroy, or bus events keep reaching this
        // activity after it is gone.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tid = bundle.getString("trip_id");
            jsonStr = bundle.getString("trip_detail_jsonstr");
        }
        // savedInstanceState is handed over so the model view can restore itself after recreation.
        // Its counterpart is onSaveInstatance below.
        modelView = new TravelDetailModelView(this, savedInstanceState,
                jsonStr, tid);
        setModel(modelView);
        setContentLayout(R.layout.activity_travel);
    }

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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The model view is cleaned up after the bus registration ends, so no event reaches it
        // during its teardown.
        modelView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved state is written by the model view, which reads it back through its constructor.
        modelView.onSaveInstatance(outState);
    }

    @Subscriber
    public void onMainEvent(TipEvent event) {
        if (event.type == 5) {
            // Type 5 carries the JSON for a new day, which the model view appends; other tip types
            // are ignored.
            modelView.addDayTravel(event.jsonStr);
        }
    }

    @Subscriber
    public void onMainEvent(TripEvent event) {
        // Type 4 selects the item at position; other types are ignored (type 1 carries a day's
        // description for EverydayTravelActivity).
        if (event.type == 4) {
            modelView.clickItem(event.position);
        }
    }

    @Subscriber
    public void onMainEvent(DialogEvent dialogEvent) {
        // Type 1 closes the screen. The keyboard is hidden first, then the activity is finished.
        if (dialogEvent.type == 1) {
            hideKeyboard();
            finish();
            // This follows finish() so the closing transition uses these animations.
            overridePendingTransition(R.anim.no_anim, R.anim.push_left_to_right_out_anim);
        }
    }
}
