package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.GroupIntroModelView;

/**
 * Group info opened from a group chat with extras "groupid" and "token" (the IM user id).
 */
public class GroupIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setModel(new GroupIntroModelView(this, bundle.getString("groupid"), bundle.getString("token")));
        setContentLayout(R.layout.activity_group_intro);
        setTitle("群介绍");
    }

    @Override
    public void initNav() {

    }
}
