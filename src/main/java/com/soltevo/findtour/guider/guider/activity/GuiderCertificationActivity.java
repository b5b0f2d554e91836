/*
 * Shows the guide-certification screen with GuiderCertifiModelView built from this activity, with
 * swipe turned off and the title bar hidden.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.os.Bundle;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.GuiderCertifiModelView;

public class GuiderCertificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new GuiderCertifiModelView(this));
        setContentLayout(R.layout.activity_guider_certification);
        // Swipe is turned off and the title is hidden after the layout is set; initNav adds
        // nothing.
        setSwipe(false);
        isShowTitle(false);


    }
    @Override
    public void initNav() {

    }

    /**
     * The pointer-capture callback is overridden with an empty body, so it does nothing here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
