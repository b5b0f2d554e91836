/*
 * A FrameLayout that switches among three states by toggling child visibility: a spinner and an
 * error panel it creates itself, and every other child, which counts as content. show stores the
 * state and walks all children so only one group is visible, and onViewAdded hides children added
 * later while a non-content state shows. showError fills the panel and wires the retry button
 * before switching.
 */
package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A container that shows its content, a loading spinner, or an error text with a retry button. Inflated from
 * XML it starts in the loading state; children added while it shows another state stay hidden until showContent.
 */
public class ProgressActivity extends FrameLayout {
    /**
     * state is read by onViewAdded and changes only through show.
     */
    private static final int CONTENT = 0, LOADING = 1, ERROR = 2;
    private int state = CONTENT;
    private ProgressBar loadingView;
    private LinearLayout errorView;
    private TextView errorText;
    private Button errorButton;

    public ProgressActivity(Context context) {
        this(context, null);
    }

    public ProgressActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorButton = new Button(context);
        errorButton.setText("重试");
        errorView.addView(errorText);
        // Explicit wrap_content keeps the retry button at its text size instead of filling the
        // panel's width.
        errorView.addView(errorButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Spinner and panel are the first two children, so any content added later draws above
        // them; content is hidden whenever they show.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // attrs is non-null when inflated from XML, so inflated views start loading while ones
        // built in code start on content.
        if (attrs != null) {
            showLoading();
        } else {
            showContent();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // XML children arrive after the constructor, while state is LOADING, so they stay hidden
        // until showContent.
        if (child != loadingView && child != errorView && state != CONTENT) {
            child.setVisibility(GONE);
        }
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showError(String message, OnClickListener retry) {
        errorText.setText(message);
        errorButton.setOnClickListener(retry);
        // A null retry hides the button, leaving only the message.
        errorButton.setVisibility(retry == null ? GONE : VISIBLE);
        show(ERROR);
    }

    private void show(int newState) {
        state = newState;
        // Every non-spinner, non-panel child toggles together, so content made of several children
        // shows and hides as one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView) {
                child.setVisibility(state == LOADING ? VISIBLE : GONE);
            } else if (child == errorView) {
                child.setVisibility(state == ERROR ? VISIBLE : GONE);
            } else {
                child.setVisibility(state == CONTENT ? VISIBLE : GONE);
            }
        }
    }
}
