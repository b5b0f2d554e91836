/*
 * Runs a three-step guide certification wizard in a NoScrollViewPager, together with a back button
 * and a row of step markers. initData calls getuser, which posts the stored id and token to the
 * server, reads rs.guide into a Guide and its language field into a string list, and then builds
 * the three fragments with one shared argument Bundle. Forward moves come from the first two
 * fragments' next callbacks, and backward moves come from the back button. onPageSelected
 * recolours the circles and connecting lines to match the current page. findViewByIds must run
 * before initView and initData, because both use the views it looks up.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.CertifiVPAdapter;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.fragment.Certifi2Fragment;
import com.soltevo.findtour.guider.guider.fragment.Certifi3Fragment;
import com.soltevo.findtour.guider.guider.fragment.Csertifi1Fragment;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiderCertifiModelView implements BaseModelView, View.OnClickListener, ViewPager.OnPageChangeListener {
    private BaseActivity activity;
    private NoScrollViewPager viewPager;
    private TextView last;
    private View circle1, circle2, circle3, line1, line2, line21, line3;
    private CertifiVPAdapter adapter;
    private Guide user;
    /**
     * Filled only by getuser, and passed to every page in the Bundle under "language".
     */
    private List<String> language = new ArrayList<>();

    public GuiderCertifiModelView(BaseActivity context) {
        this.activity = context;
    }

    public void getuser() {
        Map map = new HashMap<>();
        String id = PreferencesUtils.getString(activity, "id");
        String token = PreferencesUtils.getString(activity, "token");
        // The token is sent only together with the id; when no id is stored, the request goes out
        // with empty parameters and the server decides the reply.
        if (id != null) {
            map.put("id", id);
            map.put("token", token);
        }
        OkUtiles.stringcallbackutils("https://api.guideservice.example/api/guide/getGuide.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(activity, "网络请求错误", true);
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // getString throws JSONException when msg is absent, and the catch below then
                    // skips building the pages even for a code of 1.
                    String msg = jsonObject.getString("msg");
                    Gson gson = new Gson();
                    if (code == 1) {
                        JSONObject res = jsonObject.getJSONObject("rs");
                        JSONObject guide = res.getJSONObject("guide");
                        // language holds a JSON array written as a string, for example
                        // "[\"en\",\"fr\"]", which adds two entries; an empty string adds none,
                        // and a missing key throws into the catch.
                        String languageJson = guide.getString("language");
                        // The guide JSONObject is turned back into JSON text so that Gson can map
                        // it onto Guide.
                        user = gson.fromJson(guide + "", Guide.class);
                        if (!"".equals(languageJson)) {
                            JSONArray languages = new JSONArray(languageJson);
                            for (int i = 0; i < languages.length(); i++) {
                                language.add((String) languages.get(i));
                            }
                        }
                    } else {
                        // An empty Guide is used so the wizard still opens when the server returns
                        // an error code.
                        user = new Guide();
                        ToastUtil.showToast(activity, msg, true);
                    }

                    // The pages are built only after a response that parses. If the request fails
                    // (a toast says so), or a JSONException is thrown, the pager gets no adapter.
                    List<Fragment> list = new ArrayList<>();
                    Csertifi1Fragment csertifi1Fragment = new Csertifi1Fragment();
                    csertifi1Fragment.setNextonclick(new Csertifi1Fragment.nextonclick() {
                        @Override
                        public void nextclick() {
                            // Going from page 0 to page 1 reveals the back button, which onClick
                            // hides again on the way back to page 0.
                            viewPager.setCurrentItem(1, true);
                            last.setVisibility(View.VISIBLE);
                        }
                    });
                    // Gid comes from the "CY" preferences file, the same file PreferencesUtils
                    // keeps the id in.
                    SharedPreferences preferences = activity.getSharedPreferences("CY", Context.MODE_PRIVATE);
                    String gid = preferences.getString("id", "");
                    Bundle bundle = new Bundle();
                    bundle.putString("gid", gid);
                    bundle.putParcelable("guider", user);
                    // The cast holds because the field is created as an ArrayList.
                    bundle.putStringArrayList("language", (ArrayList<String>) language);
                    csertifi1Fragment.setArguments(bundle);
                    Certifi2Fragment certifi2Fragment = new Certifi2Fragment();
                    certifi2Fragment.setNextonclick(new Certifi2Fragment.nextonclick() {
                        @Override
                        public void nextclick() {
                            viewPager.setCurrentItem(2, true);
                        }
                    });
                    // All three fragments share this one Bundle, so they receive the same gid,
                    // guider and language values.
                    certifi2Fragment.setArguments(bundle);
                    list.add(csertifi1Fragment);
                    list.add(certifi2Fragment);
                    Certifi3Fragment certifi3Fragment = new Certifi3Fragment();
                    certifi3Fragment.setArguments(bundle);
                    list.add(certifi3Fragment);
                    adapter = new CertifiVPAdapter(activity.getSupportFragmentManager(), list);
                    viewPager.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void findViewByIds() {
        viewPager = (NoScrollViewPager) activity.findViewById(R.id.certifi_viewpager);
        last = (TextView) activity.findViewById(R.id.certifation_last);
        circle1 = activity.findViewById(R.id.view_first);
        circle2 = activity.findViewById(R.id.view_second);
        circle3 = activity.findViewById(R.id.view_therd);
        line1 = activity.findViewById(R.id.line1);
        line2 = activity.findViewById(R.id.line2);
        line21 = activity.findViewById(R.id.line21);
        line3 = activity.findViewById(R.id.line3);
        // The listener is attached here, before any adapter exists, so every page change,
        // including those made by setCurrentItem, updates the step markers.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initView() {
        // Page changes are made in this class only through setCurrentItem, from the next callbacks
        // and the back button.
        viewPager.setNoScroll(true);
    }

    @Override
    public void initData() {
        getuser();
        last.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.certifation_last://上一步的点击事件
                // Nothing happens on page 0; from page 1 the back button goes to page 0 and hides
                // itself, and from page 2 it goes to page 1 and stays visible.
                int num = viewPager.getCurrentItem();
                if (num == 1) {
                    viewPager.setCurrentItem(0, true);
                    last.setVisibility(View.INVISIBLE);
                } else if (num == 2) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 resets only line1, line21 and circle2, because the back button moves one page at
        // a time: page 0 is reached only from page 1, which has already reset line2, line3 and
        // circle3.
        if (position == 0) {
            line1.setBackgroundColor(Color.parseColor("#dadee5"));
            line21.setBackgroundColor(Color.parseColor("#dadee5"));
            circle2.setBackground(activity.getResources().getDrawable(R.drawable.certifi_round2));
        } else if (position == 1) {
            // On page 1, line1 and line21 take #50ca86, line2 and line3 take #dadee5, circle2
            // takes certifi_shape and circle3 takes certifi_round2.
            circle2.setBackground(activity.getResources().getDrawable(R.drawable.certifi_shape));
            line1.setBackgroundColor(Color.parseColor("#50ca86"));
            line21.setBackgroundColor(Color.parseColor("#50ca86"));
            circle3.setBackground(activity.getResources().getDrawable(R.drawable.certifi_round2));
            line2.setBackgroundColor(Color.parseColor("#dadee5"));
            line3.setBackgroundColor(Color.parseColor("#dadee5"));
        } else {
            // Any position other than 0 or 1 is handled as the last page, page 2: line2 and line3
            // take #50ca86 and circle3 takes certifi_shape.
            line2.setBackgroundColor(Color.parseColor("#50ca86"));
            line3.setBackgroundColor(Color.parseColor("#50ca86"));
            circle3.setBackground(activity.getResources().getDrawable(R.drawable.certifi_shape));
        }
    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
