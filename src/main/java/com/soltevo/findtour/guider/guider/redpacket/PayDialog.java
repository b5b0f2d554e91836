/*
 * A payment dialog showing the amount, with a confirm panel and a payment-method chooser panel
 * that replace each other. Every method choice reports a type code through Settype: "1" for the
 * zhifubao item and "2" for the weixin item. The constructor also sends "1" before any tap. The
 * pay button runs the caller's listener, which must rely on the last reported code. The static
 * show and dismiss manage this class's own shared LoadDialog.
 */
package com.soltevo.findtour.guider.guider.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.view.LoadDialog;

public class PayDialog extends Dialog {

    /**
     * Static and separate from OpenRedDialog's field, so the two classes can each have a loading
     * dialog up at once.
     */
    private static LoadDialog loadDialog;
    private boolean canNotCancel;
    private ImageView zhifu_dismiss;
    private Settype settype;
    private ImageView zhifubaoicon;
    private TextView zhifubao_text,zhifu_text;

    private RelativeLayout leixing,weixin_zhifu,zhifubao_zhifu;
    private LinearLayout querenzhifu,zhifuleixing;
    private Button quzhifu;
    /**
     * Called with the current method code once during construction and again on each method tap.
     */
    public interface Settype {
        void gettype(String type);
    }

    /**
     * settype must be non-null because it is called inside the constructor. The money string is
     * shown exactly as passed.
     */
    public PayDialog(Context ctx, String money, View.OnClickListener onClickListener, Settype settype) {
        super(ctx);
        this.settype = settype;
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.paydialog_layout);

        zhifu_dismiss = (ImageView) findViewById(R.id.zhifu_dismiss);
        zhifu_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        zhifubaoicon = (ImageView) findViewById(R.id.zhifubao);
        zhifubao_text = (TextView) findViewById(R.id.zhifubao_text);
        zhifu_text = (TextView) findViewById(R.id.zhifu_text);
        leixing = (RelativeLayout) findViewById(R.id.leixing);
        querenzhifu = (LinearLayout) findViewById(R.id.querenzhifu);
        zhifuleixing = (LinearLayout) findViewById(R.id.zhifufangshi);
        weixin_zhifu = (RelativeLayout) findViewById(R.id.zhifu_weixin);
        zhifubao_zhifu = (RelativeLayout) findViewById(R.id.zhifu_zhifubao);
        // Reports "1" before any tap so the caller has a code even if the chooser is never opened;
        // the zhifubao item sends the same value.
        settype.gettype("1");
        // Tapping the method row hides the confirm panel and shows the chooser.
        leixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querenzhifu.setVisibility(View.GONE);
                zhifuleixing.setVisibility(View.VISIBLE);
            }
        });
        // Returns to the confirm panel with the weixin icon and label, and reports "2".
        weixin_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querenzhifu.setVisibility(View.VISIBLE);
                zhifuleixing.setVisibility(View.GONE);
                zhifubaoicon.setImageResource(R.mipmap.weixin);
                zhifubao_text.setText("微信");
                settype.gettype("2");
            }
        });
        // Returns to the confirm panel with the zhifubao icon and label, and reports "1".
        zhifubao_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querenzhifu.setVisibility(View.VISIBLE);
                zhifuleixing.setVisibility(View.GONE);
                zhifubaoicon.setImageResource(R.mipmap.zhifubao);
                zhifubao_text.setText("支付宝");
                settype.gettype("1");
            }
        });

        zhifu_text.setText(money);

        quzhifu = (Button)findViewById(R.id.quzhifu);
        // The dialog does not dismiss itself on pay; closing it is left to the caller's listener.
        quzhifu.setOnClickListener(onClickListener);

        // Assigning lp.flags replaces every existing window flag with DIM_BEHIND; the background
        // is dimmed by half and the window wraps its content.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * The back key is consumed only while canNotCancel is true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canNotCancel) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static void show(Context context) {
        show(context, null, false);
    }

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    /**
     * Skips when the Activity is finishing or a loading dialog is already showing, and otherwise
     * creates and shows a new one.
     */
    private static void show(Context context, String msg, boolean isCancel) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        loadDialog = new LoadDialog(context, isCancel, msg);
        loadDialog.show();
    }

    /**
     * Drops the reference without dismissing when either Activity is finishing. It dismisses and
     * clears the reference only if the dialog is showing, and clears it on any exception.
     */
    public static void dismiss(Context context) {
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                loadDialog = null;
                return;
            }
            if (loadDialog != null) {
                if (loadDialog.isShowing()) {
                    Context ctx = loadDialog.getContext();
                    if (null != ctx && ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                        loadDialog = null;
                        return;
                    }
                    loadDialog.dismiss();
                    loadDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadDialog = null;
        }
    }


}
