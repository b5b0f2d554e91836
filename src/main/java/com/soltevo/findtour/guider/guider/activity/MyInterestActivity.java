package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;
import android.view.View;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.model.view.MyInterestModeView;

/**
 * Hobby editing, started with the guide under "user". The title-bar button saves; the model sets
 * the result ("interest") and finishes.
 */
public class MyInterestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Guide user = getIntent().getParcelableExtra("user");
        setModel(new MyInterestModeView(this, user, rightBtn));
        setContentLayout(R.layout.activity_my_interest);
        setTitle("兴趣爱好");
        rightBtn.setText("保存");
    }

    @Override
    public void initNav() {

    }
}
