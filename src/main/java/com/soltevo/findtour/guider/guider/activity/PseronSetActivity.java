/*
 * Lets the user change a guide profile: an avatar from the camera or gallery is cropped square by
 * the system crop activity, uploaded to OSS, and the returned URL is loaded into the round head
 * view, while language and interest lists edited in other screens are copied back into
 * PersonSetModelView. Control runs from the avatar tap to the popup, then OnSelected, then
 * testimage or testphoto for runtime permissions, then takeCameraOnly or takePicture, then
 * onActivityResult, then cropImgicon, then onActivityResult again, then uploadAvatar, the OSS
 * callback and the handler. imageUri and imageCropUri are fixed once in onCreate and reused by
 * every pass through this chain. imagepath carries the uploaded URL from the callback to the
 * handler.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.model.view.PersonSetModelView;
import com.soltevo.findtour.guider.guider.utils.DialogWithYesOrNoUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PictureUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.utils.XCRoundImageView;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.SelectPicturePopupWindow;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PseronSetActivity extends BaseActivity implements SelectPicturePopupWindow.OnSelectedListener, View.OnClickListener {

    private LinearLayout person_liner;
    private LinearLayout lange_liner;

    /**
     * Guide passed in under "user"; its id keys the avatar upload and its status decides whether
     * tapping the profile row offers certification.
     */
    private Guide user;

    private PersonSetModelView personSetModelView;
    private XCRoundImageView touxiang;
    /**
     * Camera, gallery and cancel chooser; the choice comes back through OnSelected.
     */
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    /**
     * Camera output target; after request 1 it becomes the source handed to the crop.
     */
    private Uri imageUri;//原文件地址
    /**
     * Crop output target; request 2 reads this file, recompresses it back onto the same path and
     * uploads it.
     */
    private Uri imageCropUri;//剪切图片地址
    /**
     * Shown when an upload starts, dismissed in onResourceReady or in onFailure.
     */
    private LoadingDialog loadingDialog;
    /**
     * Written by the OSS success callback just before it posts to handler, which reads it.
     */
    String imagepath;
    /**
     * Initial language list from the intent, handed to the model view.
     */
    private List<String> language;
    /**
     * The OSS callback stores imagepath and posts here, so Glide and the views run on the thread
     * that created this handler. The message value is ignored. The loading dialog closes only once
     * the bitmap is ready. A screen already gone loads nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) return;
            Glide.with(PseronSetActivity.this)
                    .load(imagepath)
                    .asBitmap()//强制Glide返回一个Bitmap对象
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            loadingDialog.dismiss();
                            touxiang.setImageBitmap(bitmap);
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a Guide under "user": a method is called on it two lines down.
        user= getIntent().getParcelableExtra("user");
        language=getIntent().getStringArrayListExtra("language");
        OakLog.d(""+user.getPortrait());
        // The model view gets the user, the languages and rightBtn, the header button labelled
        // below.
        personSetModelView=new PersonSetModelView(this,user,language,rightBtn);
        setModel(personSetModelView);
        setContentLayout(R.layout.activity_pseron_set);
        titleView.setText("个人资料");
        rightBtn.setText("保存");
        rightBtn.setTextColor(Color.parseColor("#50ca86"));
        person_liner= (LinearLayout) findViewById(R.id.person_linear);
        person_liner.setOnClickListener(this);
        lange_liner= (LinearLayout) findViewById(R.id.lange_liner);
        lange_liner.setOnClickListener(this);
        touxiang= (XCRoundImageView) findViewById(R.id.user_head);
        mSelectPicturePopupWindow=new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);
        loadingDialog=new LoadingDialog(this);
        touxiang.setOnClickListener(this);
        // One random suffix from 0 to 99 names both temp files, e.g. 42 gives temp42.jpg and
        // temp_crop42.jpg under the SD card path; both URIs then stay the same for the life of
        // this activity.
        Random random=new Random();
        int suffix=random.nextInt(100);
        File outputImage = new File(PictureUtils.getSDCardPath() + "/temp"+suffix+".jpg");
        imageUri = Uri.fromFile(outputImage);
        File outputImage2 = new File(PictureUtils.getSDCardPath() + "/temp_crop"+suffix+".jpg");
        imageCropUri = Uri.fromFile(outputImage2);

    }

    @Override
    public void initNav() {

    }
    private void takeCameraOnly() {
        // Request code 1 marks a finished capture, and onActivityResult crops the file at
        // imageUri; the returned data intent is not used on this path.
        Intent takeImgFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        takeImgFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        this.startActivityForResult(takeImgFromCameraIntent, 1);
    }
    /**
     * Shows the loading dialog, then uploads the cropped file under the user's id; the handler or
     * onFailure later dismisses the dialog.
     */
    private void uploadAvatar(final File avatar) {
        loadingDialog.show();
        if (avatar == null) {
            ToastUtil.showToast(this, "文件路径不存在", true);
            return;
        }
        OkUtiles.uploadoss(avatar, user.getId(), 3, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                OakLog.d(putObjectResult.getServerCallbackReturnBody());
                try {
                    // The server callback body is JSON whose "ossurl" field holds the stored image
                    // URL; a parse error is logged and nothing is posted.
                    JSONObject jsonObject=new JSONObject(putObjectResult.getServerCallbackReturnBody());
                    imagepath=jsonObject.getString("ossurl");
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    OakLog.d(e.getMessage());
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                // Uses the client exception's message when there is one, otherwise the service
                // exception's, for both the log and the toast.
                String msg = clientException != null ? clientException.getMessage() : serviceException.getMessage();
                OakLog.d(msg);
                ToastUtil.showToast(PseronSetActivity.this,"Oss数据异常，"+msg,true);
                loadingDialog.dismiss();
            }
        });
    }
    //权限申请
    public void   testimage(){
        // The camera path needs CAMERA plus both storage permissions; if any is missing, all three
        // are requested with code 1 and onRequestPermissionsResult continues the flow, otherwise
        // the camera opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        else
            takeCameraOnly();
    }
    /**
     * The gallery path checks and requests the storage permissions. Request code 2 brings the flow
     * back to takePicture.
     */
    public void  testphoto(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
        else
            takePicture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked: CAMERA for code 1, READ_EXTERNAL_STORAGE for code 2.
        // These codes are separate from the activity request codes.
        if (requestCode == 1) {
            // Request for camera permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeCameraOnly();
            } else {
                // Permission request was denied.
                Toast.makeText(this,"Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 2){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                // Permission request was denied.
                Toast.makeText(this,"Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //打开系统裁切功能
    public void cropImgicon(Uri uri){
        // Receives the camera file URI from request 1 or the gallery content URI from request 3,
        // asks for a 1:1 crop written as JPEG to imageCropUri, and comes back under request code
        // 2.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //return-data=true传递的为缩略图，小米手机默认传递大图，所以会导致onActivityResult调用失败
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }
    private void takePicture() {
        // Opens the image picker over external media; request code 3 returns the chosen URI in
        // data, which is then cropped.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 3);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode == RESULT_OK 证明选择了图片或者拍照没有被取消
        super.onActivityResult(requestCode, resultCode, data);
        OakLog.d(resultCode+"---"+requestCode);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    cropImgicon(imageUri);
                    break;
                case 2: {
                    try {
                        BitmapFactory.decodeStream(this.getContentResolver().openInputStream(imageCropUri));
                        // PictureUtils.getimage reads the crop file by its path, the bitmap is
                        // saved back over that same path, and the saved file is uploaded; any
                        // exception in these steps is logged and no upload starts.
                        Bitmap bitmap=PictureUtils.getimage(imageCropUri.getPath());

                        File file = PictureUtils.saveBitmapFile(bitmap,imageCropUri.getPath());
                        uploadAvatar(file);
                    } catch (Exception e) {
                        OakLog.d(e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                }
                case 3:
                    // A gallery pick carries its URI in data; without a URI nothing is cropped.
                    if(data.getData()!=null){
                        cropImgicon(data.getData());
                    }
                    break;
                case 4:
                    if(data!=null){
                        // Request 4 returns an "interest" list that replaces the contents of the
                        // model view's nowlist, so the existing adapter shows it after
                        // notifyDataSetChanged.
                        List<String> now=data.getStringArrayListExtra("interest");
                        personSetModelView.nowlist.clear();
                        personSetModelView.nowlist.addAll(now);
                        personSetModelView.nowRecycleAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    if(data!=null){
                        // Request 5, started from the language row, returns "lanlist", which
                        // replaces langelist the same way.
                        List<String> langeuage=data.getStringArrayListExtra("lanlist");
                        personSetModelView.langelist.clear();
                        personSetModelView.langelist.addAll(langeuage);
                        personSetModelView.langeAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void OnSelected(View view, int position, int type) {
        // Position 0 takes a photo, 1 picks from the gallery and 2 just closes the popup; type is
        // not read.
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
        switch (v.getId()){
            case R.id.user_head:
                mSelectPicturePopupWindow.showPopupWindow(this,0);
                break;
            case R.id.person_linear:
                // A status other than "3" offers to open GuiderCertificationActivity, and this
                // screen finishes once that is accepted; with status "3" the row does nothing
                // here.
                if(!"3".equals(user.getStatus())){
                    DialogWithYesOrNoUtils.getInstance().showDialog(this, "您还没有通过导游审核，是否前去填写认证信息？",
                            new DialogWithYesOrNoUtils.DialogCallBack() {
                                @Override
                                public void executeEvent() {
                                    Intent intent=new Intent(PseronSetActivity.this,GuiderCertificationActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void executeEditEvent(String editText) {

                                }

                                @Override
                                public void updatePassword(String oldPassword, String newPassword) {

                                }
                            });

                    }
                break;
            case R.id.lange_liner:
                Intent intent=new Intent(this,ChoosLanguageActivity.class);
                startActivityForResult(intent,5);
                break;
        }

    }
}
