package com.soltevo.findtour.guider.guider.utils;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round avatar image: an ImageView that draws its picture cropped to a circle.
 */
public class XCRoundImageView extends CircleImageView {
    public XCRoundImageView(Context context) {
        super(context);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
