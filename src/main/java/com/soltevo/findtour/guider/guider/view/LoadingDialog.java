/*
 * Builds its layout in code rather than from XML: a spinner and a fixed text sit side by side in a
 * horizontal row padded by 16dp.
 */
package com.soltevo.findtour.guider.guider.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal "loading" dialog shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels with the screen density, e.g. 32px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // Only outside taps are blocked; the back key still cancels, since setCancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }
}
