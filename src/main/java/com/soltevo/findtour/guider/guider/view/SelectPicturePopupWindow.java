/*
 * Shows a full-width popup at the bottom of an activity's window, inflated from
 * popup_select_picture, whose two option rows and cancel row all report to onClick.
 * showPopupWindow stores a caller-chosen type; onClick maps the tapped row to 0, 1 or 2 and passes
 * it with that type to the listener. The option texts can be replaced before showing.
 */
package com.soltevo.findtour.guider.guider.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;

/**
 * Bottom popup with two choices and a cancel row (positions 0, 1 and 2); the defaults are camera
 * and gallery. The type given to showPopupWindow comes back with the choice.
 */
public class SelectPicturePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnSelectedListener {
        void OnSelected(View v, int selectedPosition, int type);
    }

    private TextView firstText, secondText;
    private OnSelectedListener listener;
    private int type;

    public SelectPicturePopupWindow(BaseActivity activity) {
        // The last argument makes the popup focusable so it receives back presses and touches; the
        // transparent background and outside-touchable flag let taps outside reach the popup so it
        // can close.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_select_picture, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        firstText = (TextView) view.findViewById(R.id.select_first_text);
        secondText = (TextView) view.findViewById(R.id.select_second_text);
        firstText.setOnClickListener(this);
        secondText.setOnClickListener(this);
        view.findViewById(R.id.select_cancel_text).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setfirsttext(String text) {
        firstText.setText(text);
    }

    public void setsecondtext(String text) {
        secondText.setText(text);
    }

    public void showPopupWindow(Activity activity, int type) {
        // type is overwritten on each show, so the listener gets the value from the latest call.
        this.type = type;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopupWindow() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener, any row just closes the popup.
        if (listener == null) {
            dismiss();
            return;
        }
        // Any view other than the two option rows, that is the cancel row, maps to 2.
        int position = v == firstText ? 0 : v == secondText ? 1 : 2;
        // With a listener set, the popup stays open unless the listener calls dismissPopupWindow.
        listener.OnSelected(v, position, type);
    }
}
