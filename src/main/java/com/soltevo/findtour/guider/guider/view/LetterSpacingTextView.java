package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with wider letter spacing, unless the layout sets its own.
 */
public class LetterSpacingTextView extends TextView {
    private static final float SPACING = 0.1f;

    public LetterSpacingTextView(Context context) {
        this(context, null);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLetterSpacing() == 0) {
            setLetterSpacing(SPACING);
        }
    }
}
