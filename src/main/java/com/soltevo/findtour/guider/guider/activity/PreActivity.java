/*
 * Shows a full-screen, swipeable image gallery, either one image from the "url" extra or the
 * "urls" list, with a "current/total" title and a tap menu for each image. The 1-based field pos
 * is shared state: onCreate seeds it from the "pos" extra, onPageSelected keeps it in step with
 * the pager, and OnSelected reads it to choose the target image. The delete action sends the
 * image's entry from the parallel mids list to the server, removes it from both lists and
 * refreshes the adapter. The other action posts the current url as the banner for the guide named
 * by gid.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.PreActivityModelView;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.SelectPicturePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PreActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SelectPicturePopupWindow.OnSelectedListener {
    @Override
    public void initNav() {

    }

    /**
     * Built only when the "url" extra is non-empty; it then holds that single url and feeds the
     * adapter instead of urls.
     */
    private List<String> mediasList;
    private ViewPager galleryViewpager;
    LinearLayout galleryViewpagerLayout;
    /**
     * Screen width in pixels, set in setMediaGallery; it becomes the pager's width, and also its
     * height when the pager had no layout params.
     */
    private int pagerWidth = 0;
    private GalleryPagerAdapter mGalleryPagerAdapter;


    /**
     * Media ids parallel to urls, so the same index names the same image; the delete action
     * removes from both lists together to keep them aligned.
     */
    private List<String> mids;
    private ArrayList<String> urls;
    /**
     * 1-based page number, while the pager is 0-based: "pos" extra 2 gives pos 3, title "3/5" for
     * five urls, and setCurrentItem(2).
     */
    private int pos;
    private SelectPicturePopupWindow popupWindow;
    private LoadingDialog loadingDialog;
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new PreActivityModelView());
        setContentLayout(R.layout.activity_pre);
        galleryViewpager = (ViewPager) findViewById(R.id.gallery_viewpager);
        galleryViewpagerLayout = (LinearLayout) findViewById(R.id.gallery_viewpager_layout);
        String url = this.getIntent().getStringExtra("url");
        urls = this.getIntent().getStringArrayListExtra("urls");
        mids = this.getIntent().getStringArrayListExtra("mids");
        pos = this.getIntent().getIntExtra("pos", 0);
        pos++;
        // The popup's first entry is the delete action and its second is the set-as-cover action;
        // OnSelected maps positions 0 and 1 to them.
        popupWindow = new SelectPicturePopupWindow(this);
        popupWindow.setfirsttext("删除图片");
        popupWindow.setsecondtext("设为封面");
        popupWindow.setOnSelectedListener(this);
        titleView.setText(pos + "/" + urls.size());
        loadingDialog = new LoadingDialog(this);
        // Dismissed by the first bitmap that finishes or fails loading in instantiateItem.
        loadingDialog.show();
        gid = this.getIntent().getStringExtra("gid");
        // A non-empty url wins over the list; if both are empty, no adapter is set and the dialog
        // shown above stays up.
        if (null != url && !url.isEmpty()) {
            mediasList = new ArrayList<>();
            mediasList.add(url);
            setMediaGallery(mediasList);
        } else {
            if (urls.size() > 0) {
                setMediaGallery(urls);
            }
        }
        // Registered with addOnPageChangeListener, so it still gets callbacks after
        // setMediaGallery replaces the single listener set through setOnPageChangeListener.
        galleryViewpager.addOnPageChangeListener(this);

        setSwipe(false);

    }

    private void setMediaGallery(List<String> mediaList) {

        pagerWidth = getResources().getDisplayMetrics().widthPixels;
        galleryViewpager.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = galleryViewpager.getLayoutParams();
        // Without existing params, both sides are set to the screen width, making a square;
        // otherwise only the width changes.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(pagerWidth, pagerWidth);
        } else {
            layoutParams.width = pagerWidth;
        }

        galleryViewpager.setLayoutParams(layoutParams);

        // Keeps up to four pages on each side alive, so up to nine pages can be instantiated, and
        // each one starts its own Glide load.
        galleryViewpager.setOffscreenPageLimit(4);
        galleryViewpager.setPageMargin(5);
        mGalleryPagerAdapter = new GalleryPagerAdapter(this, mediaList);
        galleryViewpager.setAdapter(mGalleryPagerAdapter);
        galleryViewpager.setCurrentItem(pos - 1);
        galleryViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Redraws the surrounding layout on every scroll step so that the area outside the
                // pager follows the moving pages.
                if (null != galleryViewpagerLayout) {
                    galleryViewpagerLayout.invalidate();
                }
            }
        });
        // Touches on the wrapping layout are passed to the pager, so swipes that start outside the
        // pager's bounds still turn pages.
        galleryViewpagerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return galleryViewpager.dispatchTouchEvent(event);
            }
        });

    }

    /**
     * Inflates one page per list entry, loads its bitmap with Glide and opens the action popup
     * when the image is tapped.
     */
    private class GalleryPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private Context mContext;
        private List<String> mediaList;

        GalleryPagerAdapter(Context context, List<String> mediaList) {
            mContext = context;
            this.mediaList = mediaList;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live page, so
            // after a delete each page is bound again to the shifted list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            OakLog.d("position" + "   " + position);
            String image = mediaList.get(position);
            View view = LayoutInflater.from(PreActivity.this).inflate(R.layout.showpic_layout, container, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.showpic_image);
            imageView.setOnClickListener(this);
            // An empty string leaves the page blank and starts no load; like a failed load, it ends
            // the loading dialog.
            if (!image.isEmpty()) {

                Glide.with(PreActivity.this).load(image).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        // Only the first image to arrive or fail finds the dialog showing; later
                        // ones skip the dismiss.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

                Log.e("success", image);
            } else if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes the object as a view.
            container.addView(view);
            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // The popup's choice comes back through OnSelected, which acts on pos and not on
                // the tapped view.
                case R.id.showpic_image:
                    popupWindow.showPopupWindow(PreActivity.this, 0);
                    break;
            }
        }
    }
//滑动的监听
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
//页面的切换监听
    @Override
    public void onPageSelected(int position) {
        // Kept in step so that the popup actions and the title both refer to the page now in view.
        pos = position + 1;
        titleView.setText(position + 1 + "/" + urls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void OnSelected(View view, int position, int type) {
        OakLog.d(position + "");
        // 0 deletes the image, 1 sets it as the cover, and 2 only closes the popup.
        switch (position) {
            case 0:
                popupWindow.dismissPopupWindow();
                Map<String, String> map0 = new HashMap<String, String>();
                // Captured before the request is sent, so the response removes the entry that was
                // shown when the menu was used.
                final int index = pos - 1;
                map0.put("mid", mids.get(index));
                OakLog.d(mids.get(pos - 1) + "====" + pos);
                OkUtiles.stringcallbackutils("https://api.guideapp.example/api/common/delMedia.do", map0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        OakLog.d(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OakLog.d(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 1) {
                                // index is the page tapped, even if the user has swiped on
                                // since. When the pager was built from urls the adapter holds
                                // this same list, so the removal is what notifyDataSetChanged
                                // sees.
                                urls.remove(index);
                                mids.remove(index);
                                ToastUtil.showToast(PreActivity.this, "删除成功", true);
                                // pos is left unchanged, so deleting page 3 of 5 shows "3/4", and
                                // the pager stays at index 2, which now holds the former fourth
                                // image.
                                if (urls.size() >= 1) {
                                    mGalleryPagerAdapter.notifyDataSetChanged();
                                    OakLog.d(pos + "====" + galleryViewpager.getCurrentItem());
                                    titleView.setText(pos + "/" + urls.size());
                                } else {
                                    // The last image was deleted, so the gallery closes.
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            case 1:
                popupWindow.dismissPopupWindow();
                Map<String, String> map1 = new HashMap<String, String>();
                // The banner is the url of the page in view; a non-1 code or an error gives the
                // user no feedback.
                map1.put("banner", urls.get(pos - 1));
                map1.put("gid", gid + "");
                OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/editGuide.do", map1, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        OakLog.d(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OakLog.d(response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 1) {
                                ToastUtil.showToast(PreActivity.this, "设置成功", true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            case 2:
                popupWindow.dismissPopupWindow();
                break;
        }
    }
}
