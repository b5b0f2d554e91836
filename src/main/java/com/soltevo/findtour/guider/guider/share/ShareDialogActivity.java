/*
 * Reads a ShareEntity from the starting intent in onCreate, fills the preview and wires three
 * buttons to onClick, which finishes the activity after any click. Send gives a plain-text intent
 * built by shareText to the system chooser, and copy puts the URL on the clipboard. Both of these
 * set RESULT_OK, so cancel leaves the activity's default result for the caller.
 */
package com.soltevo.findtour.guider.guider.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.share.bean.ShareEntity;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

/**
 * Share panel shown as a dialog: a preview of the page (cover and title), then sharing through the
 * system's share targets or copying the link. Started with a ShareEntity under "extra_share_data".
 */
public class ShareDialogActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    private ShareEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dialog);
        entity = getIntent().getParcelableExtra(EXTRA_SHARE_DATA);
        // Without an entity every click handler would dereference null, so the activity closes
        // before any listener is set.
        if (entity == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.share_title)).setText(TextUtils.isEmpty(entity.title) ? entity.url : entity.title);
        // With no cover URL the image view keeps whatever its layout gives it.
        if (!TextUtils.isEmpty(entity.imageUrl)) {
            Glide.with(this).load(entity.imageUrl).into((ImageView) findViewById(R.id.share_image));
        }
        findViewById(R.id.share_send).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    /**
     * Joins title, text and URL with newlines and skips null or empty parts, so no blank lines
     * appear. A newline goes before each part except the first, judged by whether anything was
     * appended yet; e.g. title "Lake", text null, url "u" gives "Lake\nu".
     */
    private String shareText() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{entity.title, entity.text, entity.url}) {
            if (!TextUtils.isEmpty(s)) {
                sb.append(sb.length() == 0 ? "" : "\n").append(s);
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_send:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, entity.title);
                send.putExtra(Intent.EXTRA_TEXT, shareText());
                // The chooser lists every app that accepts ACTION_SEND with text/plain, and the
                // dialog closes right after handing it over.
                startActivity(Intent.createChooser(send, "分享到"));
                setResult(RESULT_OK);
                break;
            case R.id.share_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the URL is copied; the title is just the clip's label.
                clipboard.setPrimaryClip(ClipData.newPlainText(entity.title, entity.url));
                ToastUtil.showToast(this, "链接已复制", true);
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
        // Reached for cancel too, so the panel always closes after one tap.
        finish();
    }
}
