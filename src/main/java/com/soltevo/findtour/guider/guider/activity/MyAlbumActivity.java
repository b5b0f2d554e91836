/*
 * Hosts MyAlamModelView and routes the results of the image picker, the video recorder and the
 * camera permission back into it. The model is given the title-bar button when it is built. This
 * activity only checks request and result codes and hands over the picked images, the two recorded
 * file paths or the permission outcome.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.model.view.MyAlamModelView;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.util.ArrayList;

/**
 * My album: photos and video in two tabs; the title-bar button adds to the tab shown. Request 100
 * is the image picker (result code ImagePicker.RESULT_CODE_ITEMS), 1 the video recorder; permission
 * request 1 is the camera for recording.
 */
public class MyAlbumActivity extends BaseActivity {
    /**
     * Kept so the result and permission callbacks reach the same model that was passed to
     * setModel.
     */
    private MyAlamModelView model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new MyAlamModelView(this, rightBtn);
        setModel(model);
        setContentLayout(R.layout.activity_my_album);
        setTitle("我的相册");
    }

    @Override
    public void initNav() {

    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled results carry their data in the intent, so a cancelled pick or recording
        // that returns no intent is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 100 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // The picked list is set on the model first; uploadImages takes no arguments and is
            // called only when the list is non-null and non-empty.
            model.images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (model.images != null && model.images.size() > 0) {
                model.uploadImages();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Passes the recorded video's file path together with its picture path, both read from
            // the recorder's extras.
            model.uploadvideo(data.getStringExtra(YWRecordVideoActivity.EXTRA_VIDEO_PATH),
                    data.getStringExtra(YWRecordVideoActivity.EXTRA_PIC_PATH));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array does nothing; a refusal only asks the guide to enable the camera.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                model.gotomedia();
            } else {
                ToastUtil.showToast(this, "请开启相机权限", true);
            }
        }
    }
}
