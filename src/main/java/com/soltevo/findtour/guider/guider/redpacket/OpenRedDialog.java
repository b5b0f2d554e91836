/*
 * Pops up a chat red packet with the sender's name, the avatar loaded through Glide and a
 * greeting, plus either an open button or a view-details link. Tapping open posts the rid and the
 * stored token to robRedPackage and branches on the reply code to open RedPacketDetaliActivity or
 * show a toast. The details link forwards the RedPacket handed to the constructor instead. The
 * static show and dismiss methods manage one shared LoadDialog that is separate from this dialog
 * itself. findUserById fetches tourist info but only reads its fields.
 */
package com.soltevo.findtour.guider.guider.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.RedPacketDetaliActivity;
import com.soltevo.findtour.guider.guider.bean.RedPacket;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenRedDialog extends Dialog {
    /**
     * Static, so every OpenRedDialog shares one loading dialog: show skips while it is showing,
     * and dismiss clears the reference.
     */
    private static LoadDialog loadDialog;


    private boolean canNotCancel;
    private TextView name,message;
    private ImageView touxiang,quxiao;
    private ImageView open;
    private TextView chakanhongbao;

    /**
     * rid is sent to the server on open, canlingqu picks which control is visible, and redPacket
     * is what the details link forwards.
     */
    public OpenRedDialog(final Context ctx, final String rid, final String title, String senderName, String url, boolean canlingqu, final RedPacket redPacket) {
        super(ctx);
        // The theme is set on the dialog's context before setContentView, so the inflated layout
        // picks it up.
        getContext().setTheme(android.R.style.Theme_InputMethod);
        setContentView(R.layout.openred_layout);

        name = (TextView) findViewById(R.id.red_name);
        message = (TextView) findViewById(R.id.red_msg);
        quxiao = (ImageView) findViewById(R.id.quxiao);
        touxiang = (ImageView) findViewById(R.id.guide_icon);
        chakanhongbao = (TextView) findViewById(R.id.chakanhongbao);
        message.setText(title);
        name.setText(senderName);
        // Only the empty string skips the load, leaving the layout's default avatar; a null url is
        // not equal to "" and still goes to Glide.
        if (!"".equals(url)){
            // The image is loaded as a Bitmap into a SimpleTarget, and the ImageView is set from
            // the callback once the bitmap is ready.
            Glide.with(ctx).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    touxiang.setImageBitmap(resource);
                }
            });
        }

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        open = (ImageView) findViewById(R.id.red_open);
        // A claimable packet shows open and hides the link. A claimed one reverses that and
        // replaces the greeting with the already-claimed text. INVISIBLE keeps the hidden view's
        // space in the layout.
        if (canlingqu){
            open.setVisibility(View.VISIBLE);
            chakanhongbao.setVisibility(View.INVISIBLE);
        }else {
            open.setVisibility(View.INVISIBLE);
            chakanhongbao.setVisibility(View.VISIBLE);
            message.setText("您已领取过该红包");
        }
        // Sends the constructor's RedPacket with ifshow false, then closes this dialog.
        chakanhongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, RedPacketDetaliActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("redpacket", redPacket);
                intent.putExtras(bundle);
                intent.putExtra("ifshow",false);
                ctx.startActivity(intent);

                OpenRedDialog.this.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is disabled before the request so repeated taps send only one rob
                // request. Only a network error enables it again.
                open.setClickable(false);
                // Read on each tap, so a token stored after the dialog was built is still used.
                String token = PreferencesUtils.getString(ctx, "token");
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("rid",rid);
                map.put("token",token);
                OkUtiles.stringcallbackutils("https://api.tour-guide.example/api/guide/robRedPackage.do", map, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        open.setClickable(true);
                        ToastUtil.showToast(ctx,"网络连接错误",true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OakLog.d(response);
                        Gson gson = new Gson();
                        // This local RedPacket shadows the constructor's one, so the details link
                        // keeps showing the original data.
                        RedPacket redPacket = gson.fromJson(response, RedPacket.class);
                        // Code 1 opens details with ifshow true. Code 5 opens them with ifshow
                        // false and iffinish true. Any other code only toasts the server msg, and
                        // the dialog stays open.
                        if (redPacket.getCode() == 1){

                            Intent intent = new Intent(ctx, RedPacketDetaliActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("redpacket", redPacket);
                            intent.putExtras(bundle);
                            intent.putExtra("ifshow",true);

                            ctx.startActivity(intent);

                            OpenRedDialog.this.dismiss();
                        }else if (redPacket.getCode() == 5){
                            Intent intent = new Intent(ctx, RedPacketDetaliActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("redpacket", redPacket);
                            intent.putExtras(bundle);
                            intent.putExtra("ifshow",false);
                            intent.putExtra("iffinish",true);

                            ctx.startActivity(intent);
                            OpenRedDialog.this.dismiss();
                        }else {
                            ToastUtil.showToast(ctx,redPacket.getMsg(),true);
                        }
                    }
                });

            }
        });

        // Assigning lp.flags replaces every existing window flag with only DIM_BEHIND; the
        // background is then dimmed by half and the window wraps its content.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The back key is swallowed only while canNotCancel is true; otherwise the default dialog
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canNotCancel) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Posts the token as utoken and reads token, portrait and name from the rs object without
     * keeping them. A missing key throws JSONException, which is only printed, and network errors
     * are ignored.
     */
    public void findUserById(String token){
        Map<String,Object> params = new HashMap<>();
        params.put("utoken",token);
        OkUtiles.stringcallbackutils("https://api.tour-guide.example/api/tourist/getTouristInfo.do", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response + "==");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject rs = jsonObject.getJSONObject("rs");
                    rs.getString("token");
                    rs.getString("portrait");
                    rs.getString("name");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Both public overloads pass isCancel false to the private show.
     */
    public static void show(Context context) {
        show(context, null, false);
    }

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    /**
     * Nothing is shown when the Activity is finishing or a loading dialog is already up, so
     * repeated calls leave exactly one on screen.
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
     * When either the given Activity or the dialog's own Activity is finishing, the reference is
     * dropped without calling dismiss. A dialog that exists but is not showing keeps its
     * reference. Any exception clears it, so the next show builds a new one.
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
