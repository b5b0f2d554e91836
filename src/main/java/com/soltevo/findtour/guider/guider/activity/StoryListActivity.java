/*
 * Shows the story list screen. onCreate builds a StoryListModelView, hands it to the base activity
 * and sets the list layout, and each onResume asks it to refresh.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.StoryListModelView;

public class StoryListActivity extends BaseActivity {

    private StoryListModelView modelView;

    @Override
    public void initNav() {
        setTitle("旅行者与导游故事");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelView = new StoryListModelView(this);
        setModel(modelView);
        setContentLayout(R.layout.activity_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so changes made while the user was away appear
        // when they come back.
        modelView.refreshList();
    }
}
