/*
 * Hosts the fee-description step of trip publishing, built from the trip-detail JSON passed in the
 * intent extras. The back arrow, onBackPressed and the back key all route to modelView.clickLeft.
 * Enter hides the keyboard and triggers modelView.enter. A DialogEvent of type 1 closes the screen
 * with a slide-out animation.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.event.DialogEvent;
import com.soltevo.findtour.guider.guider.model.view.FinalTravelModelView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FinalTravelActivity extends BaseActivity {

    FinalTravelModelView modelView;
    private String jsonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // jsonStr stays null when the intent has no extras, and the model view receives it as
            // it is.
            jsonStr = bundle.getString("trip_detail_jsonstr");
        }
        modelView = new FinalTravelModelView(this, jsonStr);
        setModel(modelView);
        setContentLayout(R.layout.activity_final_publish);

    }

    @Override
    public void initNav() {
        setTitle("费用说明");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelView.clickLeft();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The back key and the back arrow both call clickLeft, so leaving the screen is left to
        // the model view.
        modelView.clickLeft();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            modelView.clickLeft();
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onMainEvent(DialogEvent dialog) {
        if (dialog.type == 1) {
            // The keyboard is hidden before finishing; the transition override comes right after
            // finish so it applies to this exit.
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.push_left_to_right_out_anim);

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both the down and up events of Enter arrive here; enter() runs on the up event only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The soft keyboard is hidden on both the down and the up events.
            InputMethodManager inputManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            if(inputManager.isActive()==true){
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                modelView.enter();
            }
            // Enter is consumed here, so it never reaches the focused view.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
