/*
 * Inflates activity_publish_travel into the base layout and adds nothing else: no model is set and
 * initNav does nothing.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;

public class PublishTravelActivity extends BaseActivity {


    @Override
    public void initNav() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_publish_travel);
    }

}
