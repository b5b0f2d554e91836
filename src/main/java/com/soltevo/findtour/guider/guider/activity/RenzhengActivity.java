/*
 * Single call-to-action screen with RenzhengModelView as its model: tapping renzheng_btn opens
 * GuiderCertificationActivity and finishes this activity, so Back from certification does not
 * return here. initNav leaves the navigation bar unchanged.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.RenzhengModelView;

public class RenzhengActivity extends BaseActivity {

    private TextView renzheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new RenzhengModelView());
        setContentLayout(R.layout.activity_renzheng);
        setTitle("去认证");

        renzheng = (TextView) findViewById(R.id.renzheng_btn);
        renzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RenzhengActivity.this, GuiderCertificationActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void initNav() {

    }
}
