/*
 * Shows the signed-in guide's profile tab: it fetches the guide record, fills name, signature, sex
 * icon, certification badge, portrait and banner, and copies key fields into preferences. A banner
 * change runs through request codes: the picture popup calls OnSelected, which checks permissions
 * and starts the camera (1) or the gallery (3). Either result goes to the crop activity (2), whose
 * output is compressed and uploaded to OSS, and handler message 1 then loads the returned URL.
 * Most menu rows are gated on CheckStatus.ifpass, and the portrait opens the settings screen with
 * code 5, whose OK result reloads the profile.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.GuiderCertificationActivity;
import com.soltevo.findtour.guider.guider.activity.MyAlbumActivity;
import com.soltevo.findtour.guider.guider.activity.OrderListActivity;
import com.soltevo.findtour.guider.guider.activity.PseronSetActivity;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseFragment;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.model.view.MineModelView;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PictureUtils;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.utils.XCRoundImageView;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.ProgressActivity;
import com.soltevo.findtour.guider.guider.view.SelectPicturePopupWindow;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements SelectPicturePopupWindow.OnSelectedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView user_sex;
    private Button choosebanner;
    private ProgressActivity myProgressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView shenfen;
    private TextView name, sign, daoyourenzheng;
    private ImageView userbannner;
    private XCRoundImageView touxiang;
    private RelativeLayout pingjia, yanzheng, jianli, qianbao, dingdan, xiangce, xinzi, yaoqing, jifen, zaixian;
    /**
     * Full-size camera output; the camera writes here, and onActivityResult case 1 crops this file
     * rather than reading the result intent.
     */
    private Uri imageUri;
    private View view;
    /**
     * Crop output file shared by both crop methods; case 2 of onActivityResult reads it back from
     * disk.
     */
    private Uri imageCropUri;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    /**
     * Set to 1 by the banner button; 1 picks the 2:1 crop and the OSS banner upload, any other
     * value picks the square crop and the portrait upload.
     */
    private int clicktype;
    /**
     * Upload kind handed to OkUtiles.postfile; case 2 sets it to "3" for the portrait and "7" for
     * the banner before uploading.
     */
    private String type;
    /**
     * Assigned only by a successful getuser response; several onClick cases read it and pass it to
     * other screens.
     */
    private Guide user;
    /**
     * Read from the "CY" preferences with an empty default; used by creattag, uploadAvatar and the
     * OSS upload.
     */
    private String gid;
    private int width, height;
    private MineModelView mineModelView;
    /**
     * Replaced from the guide's "language" JSON array on each non-empty response and handed to the
     * settings screen as a string list.
     */
    private List<String> language = new ArrayList<>();
    /**
     * OSS URL from the upload callback; handler message 1 reads it after the callback posts that
     * message.
     */
    private String banner;
    LoadingDialog loadingDialog;

    @Override
    protected void initNavBar() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my, container, false);
        mineModelView = new MineModelView(getActivity(), view);
        // Must run before setScaleType, because userbannner is only bound inside finview.
        finview();
        userbannner.setScaleType(ImageView.ScaleType.FIT_XY);
        mineModelView.findViewByIds();
        mineModelView.initView();


        return view;
    }

    /**
     * Binds the views from the inflated layout and makes this fragment the click listener of the
     * ten menu rows; the banner button and portrait get their listeners later, in
     * onActivityCreated.
     */
    public void finview() {
        myProgressActivity = (ProgressActivity) view.findViewById(R.id.my_progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh);
        choosebanner = (Button) view.findViewById(R.id.user_choosebanner);
        userbannner = (ImageView) view.findViewById(R.id.user_banner);
        touxiang = (XCRoundImageView) view.findViewById(R.id.user_touxiang);
        name = (TextView) view.findViewById(R.id.user_name);

        daoyourenzheng = (TextView) view.findViewById(R.id.daoyourenzheng);

        shenfen = (ImageView) view.findViewById(R.id.yanzheng);

        sign = (TextView) view.findViewById(R.id.user_sign);
        user_sex = (ImageView) view.findViewById(R.id.user_sex);

        pingjia = (RelativeLayout) view.findViewById(R.id.user_pingjia);
        yanzheng = (RelativeLayout) view.findViewById(R.id.user_yanzheng);
        jianli = (RelativeLayout) view.findViewById(R.id.user_jianli);
        qianbao = (RelativeLayout) view.findViewById(R.id.user_qianbao);
        dingdan = (RelativeLayout) view.findViewById(R.id.user_dingdan);
        xiangce = (RelativeLayout) view.findViewById(R.id.user_xiangce);
        xinzi = (RelativeLayout) view.findViewById(R.id.user_xinzi);
        yaoqing = (RelativeLayout) view.findViewById(R.id.user_yaoqing);
        jifen = (RelativeLayout) view.findViewById(R.id.user_jifen);
        zaixian = (RelativeLayout) view.findViewById(R.id.user_kefu);
        pingjia.setOnClickListener(this);
        yanzheng.setOnClickListener(this);
        jianli.setOnClickListener(this);
        qianbao.setOnClickListener(this);
        dingdan.setOnClickListener(this);
        xiangce.setOnClickListener(this);
        xinzi.setOnClickListener(this);
        yaoqing.setOnClickListener(this);
        jifen.setOnClickListener(this);
        zaixian.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mineModelView.initData();
        // The popup is built from the host cast to BaseActivity, so this fragment needs a
        // BaseActivity host.
        mSelectPicturePopupWindow = new SelectPicturePopupWindow((BaseActivity) getActivity());
        mSelectPicturePopupWindow.setOnSelectedListener(this);
        choosebanner.setOnClickListener(this);
        touxiang.setOnClickListener(this);
        loadingDialog = new LoadingDialog(getActivity());

        // One random suffix from 0 to 99 names both temp files, e.g. 42 gives temp42.jpg for the
        // photo and temp_crop42.jpg for the crop.
        int suffix = new Random().nextInt(100);
        File file = new File(PictureUtils.getSDCardPath() + "/" + "temp" + suffix + ".jpg");

        imageUri = Uri.fromFile(file);
        File cropfile = new File(PictureUtils.getSDCardPath() + "/" + "temp_crop" + suffix + ".jpg");
        imageCropUri = Uri.fromFile(cropfile);
        WindowManager wm = getActivity().getWindowManager();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("CY", Context.MODE_PRIVATE);
        gid = sharedPreferences.getString("id", "");

        width = wm.getDefaultDisplay().getWidth();
        height = DisplayUtil.dip2px(getActivity(), 180);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Called last, after gid, the dialog and the listeners are ready, since the response and
        // the clicks it enables use them.
        getuser();
    }

    /**
     * Posts the stored id and token to the guide endpoint and, on code 1, parses rs.guide into the
     * screen and preferences; every failure path shows an error view whose button calls this
     * method again.
     */
    public void getuser() {

        Map<String, String> map = new HashMap<>();

        String id = PreferencesUtils.getString(getActivity(), "id");
        String token = PreferencesUtils.getString(getActivity(), "token");
        // With no stored id the map stays empty and the request is still sent.
        if (id != null) {
            map.put("id", id);
            map.put("token", token);
        }


        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/guide/getGuide.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                myProgressActivity.showError("网络异常," + e.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getuser();
                    }
                });
            }


            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                // A screen left before the answer has nothing to fill.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    Gson gson = new Gson();
                    if (code == 1) {
                        // Fired on every successful response, before any of the guide fields are
                        // parsed.
                        creattag();
                        JSONObject rs = jsonObject.getJSONObject("rs");
                        JSONObject guide = rs.getJSONObject("guide");
                        String languages = guide.getString("language");
                        // An empty string keeps the previous list; otherwise the list is rebuilt,
                        // e.g. ["en","fr"] yields two entries.
                        if (!"".equals(languages)) {


                            JSONArray jsonArray = new JSONArray(languages);
                            language = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                language.add((String) jsonArray.get(i));
                            }
                        }
                        String cansign = guide.getString("cansign");
                        // "1" shows the signed state and clears cansign; any other value shows the
                        // unsigned state and sets it.
                        if ("1".equals(cansign)) {
                            mineModelView.changeQiandao();
                            mineModelView.cansign = false;
                        } else {
                            mineModelView.changeWeiQiandao();
                            mineModelView.cansign = true;
                        }
                        // The JSONObject is turned into text so Gson can map it onto Guide.
                        user = gson.fromJson("" + guide, Guide.class);

                        // Keys are stored exactly as spelled here, so readers elsewhere must use
                        // the same spelling.
                        PreferencesUtils.putString(getActivity(), "token", user.getToken());
                        PreferencesUtils.putString(getActivity(), "mobiile", user.getMobile());
                        PreferencesUtils.putString(getActivity(), "id", user.getId());
                        PreferencesUtils.putString(getActivity(), "rytoken", user.getRytoken());
                        PreferencesUtils.putString(getActivity(), "name", user.getName());
                        PreferencesUtils.putString(getActivity(), "touxiang", user.getPortrait());
                        PreferencesUtils.putString(getActivity(), "inreview", user.getInreview());
                        PreferencesUtils.putString(getActivity(), "status", user.getStatus());
                        name.setText(user.getName());
                        mineModelView.gid = user.getId();
                        // An empty signature leaves whatever text the view already shows.
                        if (!"".equals(user.getSignature())) {
                            sign.setText(user.getSignature());
                        }

                        // Status "3" means certified; the same test decides what the verification
                        // row does in onClick.
                        if ("3".equals(user.getStatus())) {
                            shenfen.setImageResource(R.mipmap.yirenzheng);
                            daoyourenzheng.setTextColor(Color.parseColor("#ff7800"));

                            daoyourenzheng.setText("已认证");
                        } else {
                            daoyourenzheng.setText("导游未认证");
                            daoyourenzheng.setTextColor(Color.parseColor("#ff7800"));
                            shenfen.setImageResource(R.mipmap.weirenzheng);
                        }
                        OakLog.d(user.getName() + "11--------" + user.getSignature());
                        // Only "1" and "2" change the icon; other values leave it as it was.
                        if ("1".equals(user.getSex())) {
                            user_sex.setImageResource(R.mipmap.man);
                        } else if ("2".equals(user.getSex())) {
                            user_sex.setImageResource(R.mipmap.women);
                        }

                        // With a portrait URL, the content view appears only when Glide delivers
                        // the bitmap; without one it appears at once.
                        if (!"".equals(user.getPortrait())) {
                            Glide.with(getActivity()).load(user.getPortrait()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    myProgressActivity.showContent();
                                    touxiang.setImageBitmap(resource);
                                }
                            });

                        } else {
                            myProgressActivity.showContent();

                        }
                        // The banner callback also calls showContent, so whichever image arrives
                        // first reveals the content.
                        if (!"".equals(user.getBanner())) {
                            Glide.with(getActivity()).load(user.getBanner()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    myProgressActivity.showContent();
                                    userbannner.setImageBitmap(resource);
                                }
                            });

                        }

                    } else {
                        // A non-1 code shows the server's msg with a retry button.
                        myProgressActivity.showError(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getuser();
                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body or a required key such as rs, guide, language or
                    // cansign cannot be read.
                    myProgressActivity.showError("数据异常," + e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getuser();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts gid with a fixed tag; the response is only logged and errors are dropped.
     */
    public void creattag() {
        Map<String, String> par = new HashMap<>();
        par.put("gid", gid);
        par.put("tag", "cscs");
        OkUtiles.stringcallbackutils("https://api.tourguide.example/api/common/createGuideTag.do", par, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response + "-------");
            }
        });
    }

    /**
     * Uses request code 1; because EXTRA_OUTPUT points at imageUri, the photo is read from that
     * file, not from the result intent.
     */
    private void takeCameraOnly() {
        Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(getCameraImage, 1);

    }

    // 跳转到图库选择图片的界面。


    private void takePicture() {

        // Request code 3; the picked image's URI comes back in the result intent's data.
        Intent getPhotoImage = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getPhotoImage.setType("image/*");
        startActivityForResult(getPhotoImage, 3);

    }

    /**
     * 裁剪图片。
     *
     * @param uri
     */
    public void cropImg(Uri uri) {

        // Banner crop at 2:1; return-data is false and EXTRA_OUTPUT is imageCropUri, so the crop
        // lands in that file and case 2 reads it from there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    public void cropImgicon(Uri uri) {

        // Same as cropImg but with a 1:1 aspect; both use request code 2, and clicktype decides
        // how case 2 handles the result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    /**
     * Shows the loading dialog, then posts the file with gid and the current type; with a null
     * file no request is sent and the dialog stays up.
     */
    private void uploadAvatar(File avatar) {
        loadingDialog.show();
        if (avatar != null) {
            OkUtiles.postfile("gid", gid, type, "image", avatar, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToast(getActivity(), "网络异常," + e.getMessage(), true);
                    loadingDialog.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    OakLog.d(response);
                    try {
                        // Dismissed before parsing, so a malformed body still closes the dialog.
                        loadingDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");

                        if (code == 1) {
                            JSONObject rs = jsonObject.getJSONObject("rs");
                            String path = rs.getString("path");
                            // The returned path goes into the banner for clicktype 1 and into the
                            // portrait otherwise.
                            if (clicktype == 1) {
                                Glide.with(getActivity()).load(path).asBitmap().into(userbannner);
                            } else {
                                Glide.with(getActivity()).load(path).asBitmap().into(touxiang);
                            }

                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();

                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read: CAMERA for code 1, READ_EXTERNAL_STORAGE for code 2.
        if (requestCode == 1) {
            //接下来你就可以调用CAMERA了
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result, CAMERA, is checked before the camera starts.
                takeCameraOnly();

            } else {
                //提示用户开户权限
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();

            } else {
                //提示用户开户权限
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 4) {
            // Runs on any result; call() rechecks CALL_PHONE itself, so a denial places no call.
            call();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * The camera path needs CAMERA plus both storage permissions; if any is missing all three are
     * requested with code 1.
     */
    public void testimage() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            takeCameraOnly();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The gallery path needs only the two storage permissions.
     */
    public void testphoto() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            // The result arrives as code 2 and opens the gallery.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled crop, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OakLog.d(resultCode + "---");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (clicktype == 1) {
                        cropImg(imageUri);
                    } else {
                        cropImgicon(imageUri);
                    }

                    break;
                case 2:
                    // The banner path closes this dialog in handler message 1 or in onFailure; the
                    // portrait path closes it in uploadAvatar.
                    loadingDialog.show();
                    if (clicktype == 1) {

                        try {
                            OakLog.d("==" + imageCropUri.getPath());
                            // The crop is compressed by getimage and written back over the same
                            // path before upload.
                            Bitmap bitmap = PictureUtils.getimage(imageCropUri.getPath());
                            File bannerfiles = PictureUtils.saveBitmapFile(bitmap, imageCropUri.getPath());
                            type = "7";
                            // The OSS call takes gid and the numbers 7 and 1 directly; the type
                            // field set above is not passed here.
                            OkUtiles.uploadoss(bannerfiles, gid, 7, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    OakLog.d(result.getServerCallbackReturnBody() + "---------------");

                                    try {
                                        JSONObject jsonObject = new JSONObject(result.getServerCallbackReturnBody());
                                        // Posting to the handler moves the Glide load onto the
                                        // thread that created the handler; a body without ossurl
                                        // is only logged.
                                        banner = jsonObject.getString("ossurl");
                                        if (banner != null) {
                                            handler.sendEmptyMessage(1);
                                        }
                                    } catch (Exception e) {
                                        OakLog.d(e.getMessage());
                                    }

                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // A service-side failure comes with no client exception.
                                    String msg = clientExcepion != null ? clientExcepion.getMessage() : serviceException.getMessage();
                                    OakLog.d(msg);
                                    ToastUtil.showToast(getActivity(), "Oss数据异常，" + msg, true);
                                    loadingDialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            OakLog.d(e.getMessage());
                        }
                        // Returns instead of breaking; after the switch there is nothing more to
                        // run, so the effect is the same.
                        return;
                    } else {
                        try {
                            // The cropped portrait is shown at once, before the upload finishes.
                            Bitmap portraitBitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(imageCropUri));
                            touxiang.setImageBitmap(portraitBitmap);
                            type = "3";
                            // imageCropUri is a file URI, so it converts straight to a File
                            // through java.net.URI.
                            File file = new File(new URI(imageCropUri.toString()));
                            uploadAvatar(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 3:
                    // A gallery result with no data URI starts no crop.
                    if (data.getData() != null) {

                        if (clicktype == 1) {
                            cropImg(data.getData());
                        } else {
                            cropImgicon(data.getData());
                        }
                    }
                    break;
                case 5:
                    // Settings screen returned OK, so the profile is fetched again to show the
                    // edits.
                    getuser();
                    break;
                default:
                    break;

            }
        }

    }

    @Override
    public void OnSelected(View v, int position, int type) {
        // Position 0 takes a photo, 1 opens the gallery, 2 only closes the popup.
        switch (position) {
            case 0:
                mSelectPicturePopupWindow.dismissPopupWindow();
                testimage();

                break;
            case 1:
                testphoto();
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
            case 2:
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that launch a screen; each sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.user_choosebanner:
                // Set before the popup so that every later step of the chain takes the banner
                // branch.
                clicktype = 1;
                mSelectPicturePopupWindow.showPopupWindow(getActivity(), 0);
                break;
            case R.id.user_touxiang:
                // Result code 5 triggers a reload in onActivityResult.
                Intent intent1 = new Intent(getActivity(), PseronSetActivity.class);
                intent1.putExtra("user", user);
                intent1.putStringArrayListExtra("language", (ArrayList) language);
                startActivityForResult(intent1, 5);
                break;
            case R.id.user_pingjia:
                // Rows wrapped in CheckStatus.ifpass open their screen only when that check
                // passes.
                if (CheckStatus.ifpass(getActivity())) {
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.user_yanzheng:
                // A certified guide (status "3") gets a toast instead of the certification screen.
                if (!"3".equals(user.getStatus())) {
                    intent.setClass(getActivity(), GuiderCertificationActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "您已为认证导游", true);
                }
                break;
            case R.id.user_jianli:
                if (CheckStatus.ifpass(getActivity())) {
                    intent.setClass(getActivity(), WebViewActivity.class);
                    // Type 9 also passes the guide's name as title and the banner URL as pre_url.
                    intent.putExtra("type", 9);
                    intent.putExtra("title", user.getName());
                    intent.putExtra("pre_url", user.getBanner());
                    startActivity(intent);
                }
                break;
            case R.id.user_qianbao:
                if (CheckStatus.ifpass(getActivity())) {
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.user_dingdan:
                if (CheckStatus.ifpass(getActivity())) {
                    intent.setClass(getActivity(), OrderListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_xiangce:
                if (CheckStatus.ifpass(getActivity())) {
                    intent.setClass(getActivity(), MyAlbumActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_xinzi:
                ToastUtil.showToast(getActivity(), "暂未开通，请耐心等待", true);
                // The handler has no branch for 100, so this message does nothing.
                handler.sendEmptyMessage(100);
                break;
            case R.id.user_yaoqing:
                ToastUtil.showToast(getActivity(), "暂未开通，请耐心等待", true);
                break;
            case R.id.user_jifen:
                ToastUtil.showToast(getActivity(), "暂未开通，请耐心等待", true);
                break;
            case R.id.user_kefu:
                callfhone();
                break;

            default:
                break;
        }

    }

    /**
     * Places the call only if CALL_PHONE is granted; otherwise it returns without effect.
     */
    public void call() {
        Intent in = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "01000000000");
        in.setData(data);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            getActivity().startActivity(in);
        }
    }

    /**
     * Calls directly when CALL_PHONE is granted, otherwise asks for it first.
     */
    public void callfhone() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 4; a grant places the call in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 4);
        } else {
            call();
        }
    }


    /**
     * Message 1 shows the newly uploaded banner and closes the loading dialog, while the tab is still
     * on its screen. Message 2 stops the refresh spinner. Any other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isAdded test guards message 1 only; message 2 touches just the swipe layout.
            if (msg.what == 1 && isAdded()) {

                Glide.with(getActivity()).load(banner).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        userbannner.setImageBitmap(resource);
                        myProgressActivity.showContent();
                        loadingDialog.dismiss();

                    }
                });
            } else if (msg.what == 2) {
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    };

    @Override
    public void onRefresh() {
        // The spinner is stopped after 1500 ms whether or not getuser has answered by then.
        handler.sendEmptyMessageDelayed(2, 1500);
        getuser();
    }
}
