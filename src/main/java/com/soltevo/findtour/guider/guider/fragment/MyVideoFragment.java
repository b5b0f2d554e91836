/*
 * Shows the signed-in guide's video preview picture and opens the video screen when the picture is
 * tapped. Every onResume calls getvideo, which posts the stored id and token to the guide
 * endpoint. On code 1 the response's videopicturepath is stored in path and message 1 is sent to
 * the handler, which loads that picture with Glide and reveals both the image and the play button.
 * An empty path hides both views instead.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.PreVideoActivity;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class MyVideoFragment extends Fragment {


    private ImageView play_button;
    private ImageView video_image;
    /**
     * Guide id read from preferences when the view is created; the tap handler sends this copy, so
     * it does not follow later changes to the stored id.
     */
    private String gid;
    public LoadingDialog loadingDialog;
    // Message 1: load the video preview picture from path and show it
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is acted on, and only while the fragment is still on its screen; any
            // other message is passed to the superclass and otherwise ignored.
            if (msg.what==1 && isAdded()){
                // asBitmap with a SimpleTarget hands the decoded Bitmap to onResourceReady instead
                // of binding the ImageView directly, so both views become visible only once a
                // picture is ready; a failed load leaves them as they were.
                Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        video_image.setImageBitmap(resource);
                        video_image.setVisibility(View.VISIBLE);
                        play_button.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };
    /**
     * Written by getvideo's response just before message 1 is sent and read later by the handler,
     * which is why it is a field rather than a local.
     */
    String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_video, container, false);
        video_image = (ImageView) view.findViewById(R.id.video_image);
        play_button = (ImageView) view.findViewById(R.id.play_button);
        // Stays hidden until the handler has a bitmap to show.
        play_button.setVisibility(View.GONE);
        gid = PreferencesUtils.getString(getActivity(), "id");
        video_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PreVideoActivity.class);
                intent.putExtra("gid",gid);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog =new LoadingDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, including on return from PreVideoActivity, so the
        // picture reflects the latest server data.
        getvideo();
    }

    public void getvideo() {
        String url = "https://api.tourapp.example/api/guide/getGuide.do";
        Map<String, String> params = new HashMap<>();
        String id = PreferencesUtils.getString(getActivity(), "id");
        String token = PreferencesUtils.getString(getActivity(), "token");
        // Without a stored id, neither id nor token is sent and the request goes out with an empty
        // parameter map.
        if (id != null) {
            params.put("id", id);
            params.put("token", token);
        }
        OkUtiles.stringcallbackutils(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OakLog.d(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Only code 1 counts as success; any other code shows a failure toast and
                    // leaves the views unchanged.
                    if (code == 1) {
                        JSONObject rs = json.getJSONObject("rs");
                        JSONObject guide = rs.getJSONObject("guide");
                        // getString throws if rs, guide or videopicturepath is missing; the catch
                        // below only logs it, so the views keep their current state.
                        path = guide.getString("videopicturepath");
                        // An empty string means the guide has no video picture, so both views are
                        // hidden rather than asking Glide to load an empty address.
                        if (!"".equals(path)){
                            handler.sendEmptyMessage(1);
                        }else {
                            video_image.setVisibility(View.GONE);
                            play_button.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), "请求失败", true);
                    }
                } catch (Exception e) {
                    OakLog.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
}
