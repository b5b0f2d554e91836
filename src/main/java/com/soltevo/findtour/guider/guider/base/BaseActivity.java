/*
 * onCreate builds the shared frame and a fling detector. Subclasses then call setModel and
 * setContentLayout, which fill the frame and run the model's setup before initNav. Every touch
 * passes through the detector before normal dispatch. Results of requests the activity made, and
 * its permission answers, are also sent on to added fragments. Requests that came from a fragment
 * are left to the support library's own routing.
 */
package com.soltevo.findtour.guider.guider.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.view.ProgressActivity;

/**
 * Every screen: a title bar (back, title, right button) over a ProgressActivity that holds the screen's layout.
 * setModel, then setContentLayout, which inflates the layout, runs the model's three steps and then initNav().
 * A fling right from the left edge closes the screen unless setSwipe(false).
 */
public abstract class BaseActivity extends AppCompatActivity {
    public TextView titleView;
    public View backBtn;
    public Button rightBtn;
    public ProgressActivity progressActivity;
    private View titleBar;
    private BaseModelView model;
    private boolean swipe = true;
    private GestureDetector swipeDetector;

    public abstract void initNav();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.title_bar);
        titleView = (TextView) findViewById(R.id.title_text);
        backBtn = findViewById(R.id.title_back_btn);
        rightBtn = (Button) findViewById(R.id.title_right_btn);
        progressActivity = (ProgressActivity) findViewById(R.id.base_progress);
        // The frame starts in the content state, and showError later replaces it with the error
        // view.
        progressActivity.showContent();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The detector is fed from dispatchTouchEvent, so it sees gestures over any child view.
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling must start in the leftmost tenth of the screen. On a 1080 px wide
                // display edge is 108, so a start at x = 100 qualifies and x = 200 does not. It
                // must also move right faster than 1000 px/s and more than twice as far sideways
                // as up or down: 300 px right with 100 px vertical passes, 300 with 160 does not.
                float edge = getResources().getDisplayMetrics().widthPixels / 10f;
                // e1 can be null when the detector did not see the down event, and without it no
                // start position can be checked.
                if (swipe && e1 != null && e1.getX() < edge && velocityX > 1000
                        && Math.abs(e2.getX() - e1.getX()) > 2 * Math.abs(e2.getY() - e1.getY())) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's answer is ignored and every event still goes to super, so child views
        // also receive the fling that closes the screen.
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setModel(BaseModelView model) {
        this.model = model;
    }

    public void setContentLayout(int layoutResId) {
        // The layout is attached to progressActivity here, so its views can only be found after
        // this line. That is why the model's findViewByIds runs here and not earlier.
        getLayoutInflater().inflate(layoutResId, progressActivity, true);
        // If setModel was not called first, only initNav runs.
        if (model != null) {
            model.findViewByIds();
            model.initView();
            model.initData();
        }
        initNav();
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    public void isShowTitle(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public void setRightBtn(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
    }

    public void setRightBtn(int drawableRes, View.OnClickListener listener) {
        // The text is cleared so that only the drawable shows. The background stays if the text
        // variant is called afterwards.
        rightBtn.setText("");
        rightBtn.setBackgroundResource(drawableRes);
        rightBtn.setOnClickListener(listener);
    }

    public void showError(String message, View.OnClickListener retry) {
        progressActivity.showError(message, retry);
    }

    public void hideKeyboard() {
        // With no focused view there is no window token, and the keyboard is left as it is.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(intentFor(cls, extras));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(intentFor(cls, extras), requestCode);
    }

    private Intent intentFor(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // Null extras give a bare explicit intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Results of requests the activity made (fragment requests carry their own index) go on to its fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every added fragment receives each activity-level result, so each fragment has to check
        // requestCode itself.
        for (Fragment fragment : receivers(requestCode)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : receivers(requestCode)) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The added fragments, for a request the activity made; none for a fragment's own request. */
    private List<Fragment> receivers(int requestCode) {
        List<Fragment> fragments = new ArrayList<>();
        // The support library marks a request started from a fragment by putting the fragment
        // index plus one in the upper 16 bits. For example, a fragment's request 3 arrives as
        // 0x10003 and masks to non-zero, so the list stays empty. The activity's own request 3
        // masks to 0 and goes to every added fragment.
        if ((requestCode & 0xffff0000) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // The manager's list can contain null slots and fragments that are not added, and
                // both are skipped.
                if (fragment != null && fragment.isAdded()) {
                    fragments.add(fragment);
                }
            }
        }
        return fragments;
    }
}
