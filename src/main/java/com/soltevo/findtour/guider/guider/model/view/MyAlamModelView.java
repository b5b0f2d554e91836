/*
 * Runs a two-tab media screen for the signed-in guide, with a photo page and a video page, where
 * one title button adds media to whichever tab is selected. findViewByIds must run first because
 * both initView and initData use the tab layout and pager. initData then builds both pages and
 * sets up the image picker. Photos follow a chain: uploadImages compresses the images list into
 * temp files, and uploadImage sends them to OSS one at a time, each success starting the next.
 * Videos go through uploadvideo, which sends the clip and its cover image as two separate uploads.
 * The video upload's success posts message 1 to handler, which toasts and refreshes the video
 * page.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.squareup.picasso.Picasso;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.YWRecordVideoActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.fragment.MyAlumFragment;
import com.soltevo.findtour.guider.guider.fragment.MyVideoFragment;
import com.soltevo.findtour.guider.guider.utils.NormalInterface;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PictureUtils;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAlamModelView implements BaseModelView, View.OnClickListener, TabLayout.OnTabSelectedListener {

    private BaseActivity baseActivity;
    private Button tianjia;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds the pages in tab order: index 0 is the photo page and index 1 is the video page.
     * AlumAdapter reads this list, so it is empty until initData fills it.
     */
    private List<Fragment> fragments;

    private AlumAdapter adapter;

    public MyAlumFragment alumFragment;

    private MyVideoFragment videoFragment;
    private LoadingDialog loadingDialog;

    private ImagePicker imagePicker;

    /**
     * Selection shared with the picker and iterated by uploadImages, so it must be non-null before
     * that call. It is set to null after a batch finishes.
     */
    public ArrayList<ImageItem> images;

    /**
     * Index of the selected tab, kept current by onTabSelected. 0 means the photo tab, and any
     * other value means the video tab.
     */
    private int position=0;

    /**
     * Becomes false once the photo page reports 9 or more photos, and onClick then refuses to open
     * the picker.
     */
    private boolean canchoose=true;
    /**
     * Number of images compressed by uploadImages. The upload chain stops once currentUpload
     * passes it.
     */
    int size =0;

    private String gid;

    /**
     * 1-based number of the image now uploading. Its compressList index is currentUpload - 1. It
     * goes back to 1 when a batch ends, after the last image or on a failure.
     */
    private int currentUpload=1;

    /**
     * Compressed files for the current batch, in upload order. The file at index currentUpload - 1
     * is the one being sent.
     */
    private List<File> compressList;
    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates this object.
     * The OSS success callback uses message 1 to run the toast and the video refresh on that
     * thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                ToastUtil.showToast(baseActivity,"上传成功",true);
                videoFragment.getvideo();
            }
        }
    };


    public MyAlamModelView(BaseActivity baseActivity, Button tianjia) {
        this.baseActivity = baseActivity;
        this.tianjia = tianjia;
    }

    @Override
    public void findViewByIds() {
        tabLayout=(TabLayout)baseActivity.findViewById(R.id.mytab);
        viewPager=(ViewPager)baseActivity.findViewById(R.id.myvp);
    }

    @Override
    public void initView() {
        tianjia.setText("添加");
        tianjia.setTextColor(Color.parseColor("#50ca86"));
        tianjia.setOnClickListener(this);
        adapter=new AlumAdapter(baseActivity.getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        loadingDialog=new LoadingDialog(baseActivity);
        loadingDialog.setCancelable(true);
    }

    @Override
    public void initData() {
        gid= PreferencesUtils.getString(baseActivity,"id");
        fragments=new ArrayList<>();
        alumFragment=new MyAlumFragment();
        videoFragment=new MyVideoFragment();
        // The photo page drives the shared loading dialog and reports how many photos it holds
        // through this callback. dialogmiss(true) closes the dialog and dialogmiss(false) shows
        // it.
        alumFragment.setNormalInterface(new NormalInterface() {
            @Override
            public void dialogmiss(boolean dismiss) {
                if (dismiss==true){
                    loadingDialog.dismiss();
                }else {
                    loadingDialog.show();
                }
            }

            @Override
            public void getnum(int num) {
                // The picker quota is what is left of 9. If the page reports 6, the limit becomes
                // 3. At 9 or more the limit is left unchanged and the add button is blocked
                // instead.
                if (num>=9){
                    canchoose=false;
                }else {
                    imagePicker.setSelectLimit(9-num);
                    canchoose=true;
                }
            }
        });


        Bundle bundle =new Bundle();
        bundle.putString("gid",gid);
        alumFragment.setArguments(bundle);
        fragments.add(alumFragment);
        fragments.add(videoFragment);
        tabLayout.addOnTabSelectedListener(this);
        // imagePicker is assigned here, so getnum must not fire before this point or it would
        // dereference null.
        setPicker();
    }

    /**
     * Starts two uploads of the same kind, one for the video file and one for its cover image,
     * with different numeric arguments for each. Only the video's success closes the dialog and
     * posts message 1. The cover's success only logs. A failure of either upload toasts the error
     * and closes the dialog.
     */
    public void uploadvideo(String videopath,String picpath){
        loadingDialog.show();
        try {
            File videofile=new File(videopath);
            File pic=new File(picpath);
            OkUtiles.uploadoss(videofile, gid, 2, 2, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    OakLog.d(result.getServerCallbackReturnBody());
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // Uses the client exception's message when there is one, otherwise the service
                    // exception's message.
                    String msg = clientExcepion != null ? clientExcepion.getMessage() : serviceException.getMessage();
                    OakLog.d(msg);
                    ToastUtil.showToast(baseActivity,"Oss数据异常，"+msg,true);
                    loadingDialog.dismiss();
                }
            });
            OkUtiles.uploadoss(pic, gid, 8, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    OakLog.d(result.getServerCallbackReturnBody());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    String msg = clientExcepion != null ? clientExcepion.getMessage() : serviceException.getMessage();
                    OakLog.d(msg);
                    ToastUtil.showToast(baseActivity,"Oss数据异常，"+msg,true);
                    loadingDialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the title button is handled. On the photo tab it opens the picker under request
        // code 100, and on any other tab it goes through the camera check.
        switch (view.getId()){
            case R.id.title_right_btn:
                if (position==0){
                    if (canchoose==true){
                        Intent intent = new Intent(baseActivity, ImageGridActivity.class);
                        baseActivity.startActivityForResult(intent,100);
                    }else {
                        ToastUtil.showToast(baseActivity,"最多上传9张哦",true);
                    }
                }else {
                    checkCameraAndRecord();
                }
                break;
        }
    }

    public void checkCameraAndRecord(){
        // When the camera permission is missing, this asks for it with request code 1 and returns
        // without recording. Recording starts right away only when the permission is already
        // granted.
        if (ContextCompat.checkSelfPermission(baseActivity,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(baseActivity,new String[]{Manifest.permission.CAMERA},1);
        }else {
            gotomedia();
        }
    }

    public void gotomedia(){
        Intent intent1=new Intent(baseActivity, YWRecordVideoActivity.class);
        // Request code 1 here is the same number as the permission request above. Activity results
        // and permission results arrive through separate callbacks, so the two do not collide.
        baseActivity.startActivityForResult(intent1,1);
    }


    /**
     * Compresses every selected image into a temp file before any upload starts, and requires
     * images to be set. A compression error is logged, closes the dialog and skips that image. The
     * loop still goes on with the rest.
     */
    public void uploadImages(){
        loadingDialog.show();
        compressList=new ArrayList<>();
        for (ImageItem img:images){
            try {
                Bitmap uploadImg =PictureUtils.getimage(img.path);
                // The file suffix is the count of files saved so far, so skipped images leave no
                // gaps. With three images where the second one fails, the files are temp_upload0
                // and temp_upload1.
                File compressedImageFile = PictureUtils.saveBitmapFile(uploadImg,PictureUtils.getSDCardPath()+"/temp_upload"+compressList.size()+".jpg");
                compressList.add(compressedImageFile);
            }catch (Exception e){
                e.printStackTrace();
                OakLog.d(e.getMessage()+"-----");
                loadingDialog.dismiss();
            }
        }
        // Stores how many files were actually saved, not how many images were selected. The upload
        // chain uses this count to know when to stop.
        size = compressList.size();
        // More than three files only adds a wait notice. The batch is still uploaded.
        if (size>3){
            ToastUtil.showToast(baseActivity,"文件过大，请稍等片刻",true);
        }
        if (size>0){
            // Starts the chain at index 0. This relies on currentUpload being 1, which every path
            // that ends a batch restores.
            uploadImage(compressList.get(0),1);
            OakLog.d(compressList.size()+"-----");
        }
    }


    /**
     * Sends one compressed file. On success, the next file is chosen from currentUpload: with size
     * 3, the first success moves currentUpload to 2 and sends index 1, the second sends index 2,
     * and the third makes it 4, which ends the batch. The type argument is not read.
     */
    private void uploadImage(File image, int type)  {
        OkUtiles.uploadoss(image, gid, 1, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                OakLog.d(result.getServerCallbackReturnBody());
                try {
                    JSONObject jsonObject=new JSONObject(result.getServerCallbackReturnBody());
                    String ossaddr = jsonObject.getString("ossurl");
                    // getString throws JSONException when the callback body lacks "ossurl". That
                    // case lands in the catch below, which closes the dialog, stops the chain and
                    // resets currentUpload.
                    if (ossaddr!=null){
                        currentUpload++;
                        if (size>=currentUpload){
                            uploadImage(compressList.get(currentUpload-1),1);
                        }else {
                            // End of batch: close the dialog, reset the counter for the next
                            // batch, drop the selection, and have the photo page reload its media.
                            loadingDialog.dismiss();
                            currentUpload=1;
                            images=null;
                            alumFragment.getmedia();
                        }
                    }else {
                        ToastUtil.showToast(baseActivity,"上传失败，请重试",true);
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    currentUpload=1;
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failed file stops the chain, so later files in compressList are not sent. The
                // counter is reset so the next batch starts at the first file.
                Toast.makeText(baseActivity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                currentUpload=1;
            }
        });
    }

    private void setPicker(){
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                Picasso.with(baseActivity).load("file://"+path).config(Bitmap.Config.RGB_565).centerCrop().fit().into(imageView);
            }

            @Override
            public void clearMemoryCache() {

            }
        });   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);        //不裁剪
        if (baseActivity==null){
            images = new ArrayList<>();
        }
        imagePicker.setSelectedImages(images);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Records the tab so the title button knows whether to add photos or record a video.
        position=tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Pager adapter with exactly two pages, served from fragments, with titles taken from
     * tabTitles by the same index. getItem depends on initData having filled fragments before the
     * pager asks for a page.
     */
    public class  AlumAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = new String[] {
               "相册","视频"
        };
        public AlumAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }



}
