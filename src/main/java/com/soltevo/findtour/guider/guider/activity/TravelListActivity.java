package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.View;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.ChooseTravelModelView;

public class TravelListActivity extends BaseActivity {
    @Override
    public void initNav() {
        setTitle("行程");
        // This selects every trip, rows not bound yet included. The model view field is read at
        // click time, after onCreate has set it.
        setRightBtn("全选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTravelModelView.selectAll();
            }
        });
    }

    ChooseTravelModelView chooseTravelModelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseTravelModelView = new ChooseTravelModelView(this);
        setModel(chooseTravelModelView);
        setContentLayout(R.layout.activity_choose_travel_list);
    }
}
