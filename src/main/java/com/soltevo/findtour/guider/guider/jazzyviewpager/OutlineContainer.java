package com.soltevo.findtour.guider.guider.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that wraps one pager page; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
