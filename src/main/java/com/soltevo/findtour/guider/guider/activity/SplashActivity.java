/*
 * Introductory screen that pages through three full-screen images with a page indicator and offers
 * login and sign-up buttons. onCreate records a flag in preferences, inflates one view per image
 * up front, and serves those same views through an inline PagerAdapter. Both buttons open
 * LoginActivity, differing only in the isSignup extra, and close this screen.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.SplashModelView;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Holds one inflated page per entry of ids, in the same order, for the adapter to add and
     * remove.
     */
    List<View> viewContainter;

    /**
     * Image resources for the pages; the page count follows the length of this array.
     */
    int[] ids = new int[]{R.mipmap.splash_1,R.mipmap.splash_2,R.mipmap.splash_3};
    ViewPager mViewpager;

    //初始化ui和数据
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setModel(new SplashModelView());
        setContentLayout(R.layout.activity_splash);
        setSwipe(false);
        isShowTitle(false);
        // LoadingActivity opens the splash only until this flag is set.
        PreferencesUtils.putBoolean2(this, "isFirstLoad", true);
        //初始化viewpager
        viewContainter = new ArrayList<>();
        LayoutInflater lf = LayoutInflater.from(this);
        // Every page is built once here, so the pager never inflates a view while scrolling.
        for ( int id : ids ) {
            View view = lf.inflate(R.layout.viewpager_image, null);
            ImageView img = (ImageView) view.findViewById(R.id.splash_view);
            img.setImageDrawable(getResources().getDrawable(id));
            viewContainter.add(view);
        }
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mViewpager.setAdapter(new PagerAdapter() {
            //条目数
            @Override
            public int getCount() {
                return viewContainter.size();
            }

            //返回的view是否来自object
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }

            //显示的view
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }
            //移除的view
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view to remove is looked up by position, giving the same instance that
                // instantiateItem added.
                container.removeView(viewContainter.get(position));
            }
        });
        CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        titleIndicator.setViewPager(mViewpager);
        //登录按钮
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
                intent.putExtra("isSignup",false);
                startActivity(intent);
                // Calling finish removes the splash from the back stack, so pressing Back on the
                // login screen does not return here.
                finish();
            }
        });
        //注册按钮
        Button btn_reg = (Button)findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
                intent.putExtra("isSignup",true);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void initNav() {
    }
}
