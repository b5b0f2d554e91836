/*
 * Feeds a JazzyViewPager one rounded banner image per advertisement in the list it was given.
 * instantiateItem loads the banner with Glide, makes a tap open WebViewActivity on the
 * advertisement's path, adds the image to the container and registers it with the pager by
 * position. destroyItem finds the view again through that registration to remove it. The list is
 * kept as passed in, so getCount follows its current size.
 */
package com.soltevo.findtour.guider.guider.jazzyviewpager;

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
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.view.GlideRoundTransform;

import java.util.List;

public class JazzyAdapter extends PagerAdapter {

    private BaseActivity context;
    JazzyViewPager mJazzy;
    private List<Advertisement> advertisements;

    public JazzyAdapter(BaseActivity context, JazzyViewPager jazzy,List<Advertisement> advertisements) {
        super();
        this.context = context;
        this.mJazzy = jazzy;
        this.advertisements=advertisements;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rounded_image_view, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.roundedImageView);
        // position indexes the shared list directly, so it must lie in 0..getCount()-1 when the
        // pager asks for the page.
        final Advertisement advertisement = advertisements.get(position);
        // Without a banner address no request is made and the image keeps its layout default; a
        // failed load shows the placeholder mipmap instead.
        if (advertisement.getBanner() != null && !TextUtils.isEmpty(advertisement.getBanner())) {
            Glide.with(context).load(advertisement.getBanner())
                    .error(R.mipmap.xqdtzhanweitu)
                    .fitCenter()
                    .centerCrop()
                    .transform(new GlideRoundTransform(context, DisplayUtil.dip2px(context,8)))
                    .into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 12);
                bundle.putString("requestUrl", advertisement.getPath());
                bundle.putString("title",advertisement.getTitle());
                bundle.putString("pre_url",advertisement.getBanner());
                context.startActivity(WebViewActivity.class, bundle);
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // destroyItem relies on this: findViewFromObject(position) returns the view stored here
        // for the same position.
        mJazzy.setObjectForPosition(image, position);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mJazzy.findViewFromObject(position));
    }

    @Override
    public int getCount() {
        return advertisements.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The pager may wrap a page in an OutlineContainer, so the object returned by
        // instantiateItem is compared with that container's first child rather than with the
        // container itself.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == obj;
        } else {
            return view == obj;
        }
    }
}
