/*
 * Hosts MyTravelModelView for an existing or a new trip and adds a title-bar "预览" button that
 * calls the model's preview.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.View;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.MyTravelModelView;

/**
 * The three editing steps of one trip ("trip_id"), or of a new trip when there is none.
 */
public class MyTravelActivity extends BaseActivity {
    /**
     * Assigned in onCreate; the preview button's listener reads it only when tapped.
     */
    MyTravelModelView modelView;

    @Override
    public void initNav() {
        setTitle("发布行程");
        setRightBtn("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelView.preview();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // No extras or no "trip_id" gives null, which the model receives as the new-trip case.
        String tripId = bundle == null ? null : bundle.getString("trip_id");
        modelView = new MyTravelModelView(this, tripId);
        setModel(modelView);
        setContentLayout(R.layout.activity_my_travel);
    }
}
