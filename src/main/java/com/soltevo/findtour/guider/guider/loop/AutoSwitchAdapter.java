/*
 * Adapts a list of advertisements to banner pages for a ViewPager. Each page is one inflated
 * ImageView that is both the child added to the container and the object returned, which is why
 * isViewFromObject compares identity and destroyItem removes the object directly. A tap passes the
 * ad's path, title and banner to WebViewActivity.
 */
package com.soltevo.findtour.guider.guider.loop;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Advertisement;

import java.util.List;

/**
 * One banner page per advertisement; a null list has no pages. Tapping a page opens
 * WebViewActivity (type 12) with the ad's path, title and banner.
 */
public class AutoSwitchAdapter extends PagerAdapter {

    private BaseActivity context;
    private List<Advertisement> advertisements;

    public AutoSwitchAdapter(BaseActivity context, List<Advertisement> advertisements) {
        this.context = context;
        this.advertisements = advertisements;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for a position.
        return advertisements == null ? 0 : advertisements.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added to the container by hand below, so the view
        // can be returned as the page object.
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.rounded_image_view, container, false);
        final Advertisement advertisement = advertisements.get(position);
        // With no banner URL, no load is started and the image keeps whatever the layout sets; a
        // failed load shows the placeholder mipmap.
        if (!TextUtils.isEmpty(advertisement.getBanner())) {
            Glide.with(context).load(advertisement.getBanner()).error(R.mipmap.xqdtzhanweitu).centerCrop().into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The same keys and type 12 are what the existing comment calls WebViewActivity's
                // banner mode; pre_url carries the banner image.
                bundle.putInt("type", 12);
                bundle.putString("requestUrl", advertisement.getPath());
                bundle.putString("title", advertisement.getTitle());
                bundle.putString("pre_url", advertisement.getBanner());
                context.startActivity(WebViewActivity.class, bundle);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so the cast always holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
