package com.soltevo.findtour.guider.guider.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.SettingModelView;

/**
 * Settings screen. Its layout has its own header with a back image, so the base title bar is hidden.
 */
public class SettingActivity extends BaseActivity {
    private SettingModelView settingModelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowTitle(false);
        settingModelView = new SettingModelView(this, this);
        setModel(settingModelView);
        setContentLayout(R.layout.activity_setting);
    }

    @Override
    public void initNav() {

    }

    /** Request 1 is CALL_PHONE, asked for by the hotline row; a grant places the call. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            settingModelView.call();
        }
    }
}
