package com.soltevo.findtour.guider.guider.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;

/**
 * Spinner with an optional message; isCancel decides whether back or an outside tap closes it.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, boolean isCancel, String msg) {
        super(context);
        setContentView(R.layout.load_dialog);
        setCancelable(isCancel);
        setCanceledOnTouchOutside(isCancel);
        TextView message = (TextView) findViewById(R.id.load_dialog_msg);
        if (msg != null) {
            message.setText(msg);
        } else {
            message.setVisibility(View.GONE);
        }
    }
}
