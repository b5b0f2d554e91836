/*
 * Sets the title 搜索地点 in initNav and hands all content to SearchAddrModelView over the
 * activity_poisearch layout; nothing else is handled here.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.SearchAddrModelView;

public class SearchAddrActivity extends BaseActivity {

    @Override
    public void initNav() {
        setTitle("搜索地点");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new SearchAddrModelView(this));
        setContentLayout(R.layout.activity_poisearch);
    }
}
