package com.soltevo.findtour.guider.guider.view;

import android.app.Dialog;
import android.content.Context;

import com.soltevo.findtour.guider.R;

/**
 * Asks for the start or end code the tourist gives: an EditText edit_code and a FrameLayout
 * confirm_btn, whose click the caller handles.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm_code);
    }
}
