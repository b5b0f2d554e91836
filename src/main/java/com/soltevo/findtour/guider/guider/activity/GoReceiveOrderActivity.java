/*
 * Hosts ReceiveOrderModelView for one demand; the activity only hands the "requireId" extra to the
 * model and sets the layout and title.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.ReceiveOrderModelView;

/**
 * Grabs the demand given under "requireId" with a reply message; result code 2 on success.
 */
public class GoReceiveOrderActivity extends BaseActivity {

    @Override
    public void initNav() {
        setTitle("抢单");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle gives the model a null id here instead of failing on the lookup.
        setModel(new ReceiveOrderModelView(this, bundle == null ? null : bundle.getString("requireId")));
        setContentLayout(R.layout.activity_receive_order);
    }
}
