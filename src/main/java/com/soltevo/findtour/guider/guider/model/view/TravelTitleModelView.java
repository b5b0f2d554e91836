/*
 * Drives the first step of trip editing for an activity: title field, cover image and next button.
 * A cover comes from the popup choice through the camera or gallery, is cropped to 2:1, and goes
 * through uploadImg, whose OSS callback stores the returned URL in picUrl and shows it. The
 * activity forwards its results into cropImg and uploadImg. save sends gid, title, picUrl and,
 * when editing, tid, then posts a TripEvent, closes this screen and opens TravelDetailActivity
 * with the saved trip.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.TravelDetailActivity;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Trip;
import com.soltevo.findtour.guider.guider.bean.TripDetail;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PictureUtils;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.SelectPicturePopupWindow;
import com.soltevo.findtour.guider.guider.view.TravelDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

/**
 * Step 1 of a trip: title and cover. The cover is taken or picked, cropped and uploaded to OSS;
 * saving creates the trip when there is none yet and goes on to the schedule (step 2).
 */
public class TravelTitleModelView implements BaseModelView, SelectPicturePopupWindow.OnSelectedListener {
    /**
     * Both uris are set in initView: the camera writes its photo to imageUri, and cropImg writes
     * the crop to imagefile.
     */
    public Uri imageUri;
    public Uri imagefile;
    private BaseActivity baseActivity;
    /**
     * Null for a new trip. When editing, save updates its trip fields and passes it on as JSON.
     */
    private TripDetail detail;
    private String gid;
    private String picUrl;
    private EditText titleEdit;
    private ImageView coverImg;
    private View nextBtn;
    private SelectPicturePopupWindow popupWindow;
    private LoadingDialog loadingDialog;

    /**
     * jsonStr is the TripDetail being edited; null or "null" means a new trip.
     */
    public TravelTitleModelView(BaseActivity baseActivity, String jsonStr) {
        this.baseActivity = baseActivity;
        detail = GsonUtils.convertObj(jsonStr, TripDetail.class);
        // The guide id stored under "id"; it is sent with every upload and every save.
        gid = PreferencesUtils.getString(baseActivity, "id");
    }

    @Override
    public void findViewByIds() {
        titleEdit = (EditText) baseActivity.findViewById(R.id.travel_title_edit);
        coverImg = (ImageView) baseActivity.findViewById(R.id.travel_cover_img);
        nextBtn = baseActivity.findViewById(R.id.travel_title_next_btn);
        loadingDialog = new LoadingDialog(baseActivity);
    }

    @Override
    public void initView() {
        // The camera writes temp<i>.jpg and the crop writes temp_crop<i>.jpg.
        int scanNum = new Random().nextInt(100);
        imageUri = Uri.fromFile(new File(PictureUtils.getSDCardPath() + "/temp" + scanNum + ".jpg"));
        imagefile = Uri.fromFile(new File(PictureUtils.getSDCardPath() + "/temp_crop" + scanNum + ".jpg"));
        popupWindow = new SelectPicturePopupWindow(baseActivity);
        popupWindow.setOnSelectedListener(this);
        coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.hideKeyboard();
                popupWindow.showPopupWindow(baseActivity, 0);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Editing prefills the title and cover; showCover draws nothing while picUrl is empty, so
        // a new trip keeps the layout's image.
        if (detail != null && detail.trip != null) {
            titleEdit.setText(detail.trip.getTitle());
            picUrl = detail.trip.getPic_url();
            showCover();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 0 takes a photo, 1 picks from the gallery, 2 only closes the popup. Without the permissions
     * they are asked for with request code 1 (camera) or 2 (gallery).
     */
    @Override
    public void OnSelected(View v, int selectedPosition, int type) {
        // Dismissed first for every choice, including 2, which does nothing else.
        popupWindow.dismissPopupWindow();
        if (selectedPosition == 0) {
            // The camera path needs write access as well, because the photo is written under the
            // SD card path; the request also asks for read access.
            if (granted(Manifest.permission.CAMERA) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                takeCameraOnly();
            } else {
                ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else if (selectedPosition == 1) {
            if (granted(Manifest.permission.READ_EXTERNAL_STORAGE) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                takePicture();
            } else {
                ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(baseActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void takeCameraOnly() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Activity request codes here are 1 for the camera, 3 for the gallery and 2 for the crop.
        // These arrive through onActivityResult, apart from the permission codes of the same
        // numbers.
        baseActivity.startActivityForResult(intent, 1);
    }

    public void takePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        baseActivity.startActivityForResult(intent, 3);
    }

    /**
     * Crops the picked picture 2:1 into imagefile; the result comes back with request code 2.
     */
    public void cropImg(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // return-data false keeps the cropped bitmap out of the result intent; the image is
        // written to imagefile as JPEG instead.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imagefile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        baseActivity.startActivityForResult(intent, 2);
    }

    /**
     * type 1: uri is a file; otherwise a content uri whose file is looked up in MediaStore.
     * The uploaded picture becomes the cover.
     */
    public void uploadImg(Uri uri, int type) {
        loadingDialog.show();
        try {
            // For type 1 the uri's own path is used. Otherwise the DATA column of the first
            // MediaStore row replaces it, and a null cursor leaves uri.getPath in place.
            String path = uri.getPath();
            if (type != 1) {
                Cursor cursor = baseActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    path = cursor.getString(0);
                    cursor.close();
                }
            }
            // The bitmap from PictureUtils.getimage is saved back over the same path, and that
            // file is what gets uploaded.
            File file = PictureUtils.saveBitmapFile(PictureUtils.getimage(path), path);
            OkUtiles.uploadoss(file, gid, -1, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    loadingDialog.dismiss();
                    try {
                        // The callback body's "ossurl" becomes the cover. A parse failure shows a
                        // toast and keeps the previous picUrl.
                        picUrl = new JSONObject(result.getServerCallbackReturnBody()).getString("ossurl");
                        showCover();
                    } catch (Exception e) {
                        ToastUtil.showToast(baseActivity, "解析异常," + e.getMessage(), true);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                    loadingDialog.dismiss();
                    // The message comes from the ClientException when there is one, and otherwise
                    // from the ServiceException.
                    ToastUtil.showToast(baseActivity, "Oss数据异常，" + (e != null ? e.getMessage() : e1.getMessage()), true);
                }
            });
        } catch (Exception e) {
            loadingDialog.dismiss();
            ToastUtil.showToast(baseActivity, "请求异常，" + e.getMessage(), true);
        }
    }

    private void showCover() {
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(baseActivity).load(picUrl).error(R.mipmap.xqdtzhanweitu).centerCrop().into(coverImg);
        }
    }

    /**
     * Same path as the next button, for callers outside this class.
     */
    public void enter() {
        save();
    }

    /**
     * Saves the title and cover (tid only when editing). rs is the saved trip, whose id the
     * schedule step receives: the whole detail when editing, so its days show, or "trip_id".
     */
    private void save() {
        // The title is checked first, then the cover; each failure shows a toast and sends
        // nothing.
        final String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(baseActivity, "请填写行程标题", true);
            return;
        }
        if (TextUtils.isEmpty(picUrl)) {
            ToastUtil.showToast(baseActivity, "请上传行程封面", true);
            return;
        }
        loadingDialog.show();
        Map<String, String> maps = new HashMap<>();
        maps.put("gid", gid);
        if (detail != null && detail.trip != null) {
            maps.put("tid", detail.trip.getId());
        }
        maps.put("title", title);
        maps.put("picUrl", picUrl);
        OkUtiles.stringcallbackutils("https://api.travelhost.example/api/guide/editTripFirst.do", maps, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtil.showToast(baseActivity, "保存行程失败", true);
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                OakLog.d(response);
                try {
                    // The anonymous TypeToken subclass keeps the generic Base<Trip> type at
                    // runtime, so Gson builds rs as a Trip rather than a map.
                    Type jsonType = new TypeToken<Base<Trip>>() {
                    }.getType();
                    Base<Trip> base = new Gson().fromJson(response, jsonType);
                    // Any code other than 1 shows the server's msg and leaves the user on this
                    // step.
                    if (base.getCode() != 1) {
                        ToastUtil.showToast(baseActivity, base.getMsg(), true);
                        return;
                    }
                    String tid = base.getRs().getId();
                    Bundle bundle = new Bundle();
                    // When editing, the local detail gets the new title and cover before it is
                    // serialized, so the next screen shows the saved values without a reload.
                    if (detail != null && detail.trip != null) {
                        detail.trip.setTitle(title);
                        detail.trip.setPic_url(picUrl);
                        bundle.putString("trip_detail_jsonstr", GsonUtils.toJson(detail));
                    } else {
                        bundle.putString("trip_id", tid);
                    }
                    // Type 3 makes TravelFragment reload its list. The activity is finished before
                    // the detail screen opens, so this step is not left on the back stack.
                    EventBus.getDefault().post(new TripEvent(3, tid));
                    baseActivity.finish();
                    baseActivity.startActivity(TravelDetailActivity.class, bundle);
                } catch (Exception e) {
                    // Also reached when the body cannot be parsed or rs is missing; the exception
                    // message is shown.
                    ToastUtil.showToast(baseActivity, e.getMessage(), true);
                }
            }
        });
    }

    /**
     * Opens TravelDialog with type 1 and hides the keyboard; this screen itself stays open.
     */
    public void clickLeft() {
        TravelDialog dialog = new TravelDialog(baseActivity, 1);
        dialog.show();
        baseActivity.hideKeyboard();
    }
}
