package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The main screen's bottom tab bar: a RadioGroup whose RadioButtons are the tabs.
 */
public class CyTabView extends RadioGroup {

    public CyTabView(Context context) {
        super(context);
    }

    public CyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
