/*
 * Binds the profile screen's views, opens SettingActivity from the settings image, and sends a
 * sign request when qiandao is tapped while cansign is true. A response with code 1 restyles
 * qiandao through changeQiandao and plays animator on sigh_text, while changeWeiQiandao applies
 * the opposite style. gid and cansign are public and read at tap time, and findViewByIds must run
 * before initView and before any click.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.SettingActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineModelView implements BaseModelView, View.OnClickListener {

    private Button banner;
    private TextView qiandao;
    private View view;
    private Context context;
    private ImageView setting;
    /**
     * Sent as the gid parameter of the sign request, read at the moment of the tap.
     */
    public String gid;
    /**
     * Gates the sign tap. It turns false after any response that parses as JSON, whatever its
     * code, so a second tap then sends nothing. An error callback or a response that fails to
     * parse leaves it true.
     */
    public boolean cansign;
    private TextView sigh_text;
    public LoadingDialog loadingDialog;

    public MineModelView(Context context, View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void findViewByIds() {
        banner = (Button) view.findViewById(R.id.user_choosebanner);
        setting = (ImageView) view.findViewById(R.id.user_setting);
        qiandao = (TextView) view.findViewById(R.id.qiandao_text);
        sigh_text = (TextView) view.findViewById(R.id.sign_1);
        setting.setOnClickListener(this);
        qiandao.setOnClickListener(this);
    }

    @Override
    public void initView() {
        banner.setOnClickListener(this);
        loadingDialog = new LoadingDialog(context);

    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_setting:
                intent.setClass(context, SettingActivity.class);
                context.startActivity(intent);
                break;
            case R.id.qiandao_text:
                if (cansign) {
                    Map<String, String> map = new HashMap<>();
                    map.put("gid", gid);
                    /**
                     * 签到
                     */
                    OkUtiles.stringcallbackutils("https://api.tourguide.example/api/common/setGuideSign.do", map, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            OakLog.d(response);
                            try {
                                JSONObject resposeJson = new JSONObject(response);
                                // Only code 1 changes the look and plays the animation.
                                if (resposeJson.getInt("code") == 1) {

                                    changeQiandao();
                                    animator();
                                }
                                cansign = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                break;
        }
    }

    public void changeQiandao() {
        // The cast requires qiandao's background to be a GradientDrawable, and its fill color is
        // changed in place.
        GradientDrawable drawable = (GradientDrawable) qiandao.getBackground();
        drawable.setColor(Color.parseColor("#ffffff"));
        qiandao.setTextColor(Color.parseColor("#999999"));
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. The second argument puts the image above the text.
        Drawable leftimg = view.getResources().getDrawable(R.mipmap.qiandao_11);
        leftimg.setBounds(0, 0, leftimg.getMinimumWidth(), leftimg.getMinimumHeight());
        qiandao.setCompoundDrawables(null, leftimg, null, null);
        qiandao.setText("已签到");
    }

    public void changeWeiQiandao() {
        GradientDrawable drawable = (GradientDrawable) qiandao.getBackground();
        // Mirrors changeQiandao with a green fill, white text and the R.mipmap.qiandao image, so
        // the two calls move qiandao between its two looks.
        drawable.setColor(Color.parseColor("#50ca86"));
        qiandao.setTextColor(Color.parseColor("#ffffff"));
        Drawable leftimg = view.getResources().getDrawable(R.mipmap.qiandao);
        leftimg.setBounds(0, 0, leftimg.getMinimumWidth(), leftimg.getMinimumHeight());
        qiandao.setCompoundDrawables(null, leftimg, null, null);
        qiandao.setText("签到");
    }

    public void animator() {
        // sigh_text rises 80 pixels while fading in and back out, both together over 800 ms. Both
        // animators start from fixed values, so each call replays from the start and ends fully
        // transparent at -80.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(sigh_text, "translationY",0, -80);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(sigh_text, "alpha",0f,1f,0f);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(animator1,animator2);
        set.setDuration(800);
        set.start();
    }


}
