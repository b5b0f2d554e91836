package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.MainModelView;
import com.soltevo.findtour.guider.guider.utils.MessageEvent;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import io.rong.imkit.RongIM;

/**
 * Main shell: MainModelView shows the intro pages once, then the five tabs. Closes itself on logout.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        RongIM.connect(PreferencesUtils.getString(this, "rytoken"), null);
        setModel(new MainModelView(this));
        setContentLayout(R.layout.activity_main);
        isShowTitle(false);
        setSwipe(false);
    }

    @Override
    public void initNav() {
    }

    /**
     * SettingModelView posts MessageEvent(2, true) on logout; the main screen under it closes.
     */
    @Subscriber
    public void onLogout(MessageEvent event) {
        if (event.type == 2 && event.flag) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
