/*
 * Edits a trip's list of description entries, each holding text and up to four picture URLs, and
 * lets the user attach pictures to a chosen entry. The constructor parses the incoming JSON list,
 * findViewByIds must run before initView, and initView binds the list, adds the footer that
 * appends entries, and sets the temp image URIs that the camera and crop intents use. chooseImage
 * records the target row in position and shows the picture popup; OnSelected then starts the
 * camera or gallery. The uploadImg overloads shrink the image, send it to OSS, read back "ossurl",
 * append it to that row's picUrl and refresh the row through the handler. addDescription posts the
 * whole list as JSON on the EventBus and closes the activity.
 */
package com.soltevo.findtour.guider.guider.model.view;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.DesListAdapter;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.base.BaseModelView;
import com.soltevo.findtour.guider.guider.bean.Description;
import com.soltevo.findtour.guider.guider.event.TripEvent;
import com.soltevo.findtour.guider.guider.utils.GsonUtils;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PictureUtils;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;
import com.soltevo.findtour.guider.guider.view.SelectPicturePopupWindow;

import java.io.File;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class TravelDesModelView implements BaseModelView, View.OnClickListener, SelectPicturePopupWindow.OnSelectedListener {


    /**
     * Set by findViewByIds; initView and getFooter dereference it, so they need that call first.
     */
    ListView desListView;

    private DesListAdapter desListAdapter;

    BaseActivity baseActivity;

    /**
     * Shared with the adapter from initView on; upload callbacks and clear index into it by row.
     */
    LinkedList<Description> desList;

    private SelectPicturePopupWindow mSelectPicturePopupWindow;

    /**
     * Row that the next uploaded picture goes to. chooseImage sets it, and the upload callbacks
     * read it when they run, not when the upload starts.
     */
    private int position;

    private LinkedList<String> urlList;

    /**
     * Camera output target, set in initView.
     */
    public Uri imageUri;

    /**
     * Crop output target, set in initView.
     */
    public Uri imagefile;

    private String gid;

    LoadingDialog loadingDialog;

    /**
     * Footer panel state: 0 means the add panel is hidden and 1 means it is shown.
     */
    private int hideStatus = 0;


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this object. This lets OSS callbacks hand the row refresh and the dialog dismissal to
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is the only code sent: a successful upload carrying the updated Description
            // for the current position.
            if (msg.what == 1) {
                desListAdapter.refresh(position, (Description) msg.obj);
                loadingDialog.dismiss();
            }
        }
    };


    public TravelDesModelView(BaseActivity baseActivity, String desString) {
        this.baseActivity = baseActivity;
        // A null or empty string leaves desList null, and initView then seeds it with one blank
        // entry.
        if (desString != null&&!TextUtils.isEmpty(desString)) {
            desList = GsonUtils.convertLists(desString, new TypeToken<LinkedList<Description>>() {
            });
        }
        loadingDialog=new LoadingDialog(baseActivity);
        gid=PreferencesUtils.getString(baseActivity,"id");
    }

    @Override
    public void findViewByIds() {


        desListView = (ListView) baseActivity.findViewById(R.id.travel_des_recyclerView);


    }

    @Override
    public void OnSelected(View v, int selecedPosition, int type) {

        // 0 takes a camera photo, 1 picks from the gallery, 2 only closes the popup; other values
        // do nothing.
        switch (selecedPosition) {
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

    /**
     * Crop results go to the imagefile URI because return-data is false, so the cropped bitmap is
     * not returned in the result intent. The result arrives on the activity under request code 2.
     */
    public void cropImg(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imagefile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        baseActivity.startActivityForResult(intent, 2);

    }

    /**
     * The camera writes the full-size photo to imageUri and returns under request code 1. imageUri
     * is null until initView has run.
     */
    public void takeCameraOnly() {
// 指定图片存放路径
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        baseActivity.startActivityForResult(i, 1);
    }

    /**
     * Camera capture needs all three permissions. If any is missing, all three are requested with
     * request code 1 and no photo is taken on this tap.
     */
    public void testimage() {
        if ((ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            takeCameraOnly();
        } else {
            ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * The gallery path checks only the storage permissions but requests camera as well, under
     * request code 2.
     */
    public void testphoto() {
        if (ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(baseActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Gallery pick result returns under request code 3.
     */
    private void takePicture() {
// 从相册中选择图片
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        baseActivity.startActivityForResult(i, 3);
    }

    public Uri geturi(Uri uri) {
        String imageContentType = "image/*";
        if (uri.getScheme().equals("file")
                && imageContentType.contains("image/")) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = baseActivity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?").append(")");
                Cursor cur = cr
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                buff.toString(), new String[]{path}, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    // set _id value
                    index = cur.getInt(index);
                }
                cur.close();
                if (index == 0) {
                    //do nothing
                } else {
                    Uri contentUri = Uri
                            .parse("content://media/external/images/media/"
                                    + index);
                    if (contentUri != null) {
                        uri = contentUri;

                    }
                }
            }
        }
        return uri;

    }


    /**
     * type 2 treats the URI as a content URI and resolves it to a file path through the DATA
     * column. type 1 uses the URI's own path, as for the camera's file URI. The loading dialog
     * shown here is dismissed by the handler on success or by each failure branch.
     */
    public void uploadImg(Uri uri, int type) {
        try {

            loadingDialog.show();
            OakLog.d(uri.getPath() + "------1");
            File file = null;
            if (type == 2) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = baseActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
                // A null cursor means the resolver could not query this URI, so the code falls
                // back to mapping it through geturi and using its path.
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);  //获取照片路径
                    cursor.close();
                    // PictureUtils produces the bitmap and the file that is uploaded, rather than
                    // the raw picture at picturePath.
                    Bitmap bitmap = PictureUtils.getimage(picturePath);
                    file = PictureUtils.saveBitmapFile(bitmap, picturePath);
                } else {

                    Uri newuri = geturi(uri);
                    Bitmap bitmap = PictureUtils.getimage(newuri.getPath());
                    file = PictureUtils.saveBitmapFile(bitmap, newuri.getPath());


                }

            } else if (type == 1) {
                Bitmap bitmap = PictureUtils.getimage(uri.getPath());
                file = PictureUtils.saveBitmapFile(bitmap, uri.getPath());

            }

            // The upload completes asynchronously, so this method returns before the URL is known;
            // the callbacks finish the work.
            OkUtiles.uploadoss(file, "", -1, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    OakLog.d(putObjectResult.getServerCallbackReturnBody());

                    try {
                        JSONObject object = new JSONObject(putObjectResult.getServerCallbackReturnBody());
                        // getString throws JSONException when the key is absent, which lands in
                        // the catch below rather than the null check.
                        String url = object.getString("ossurl");
                        if (url != null) {
                            Description description = desList.get(position);
                            urlList = description.picUrl;
                            if (urlList == null) {
                                urlList = new LinkedList<>();
                                urlList.add(url);

                            } else {

                                // Caps a row at four pictures by dropping the oldest. For example,
                                // [a,b,c,d] plus e gives [b,c,d,e].
                                if (urlList.size() == 4) {
                                    urlList.removeFirst();
                                    urlList.add(url);

                                } else {
                                    urlList.add(url);
                                }


                            }
                            description.picUrl = urlList;
                            // Updates the adapter through the handler rather than directly from
                            // the callback's thread.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = description;
                            handler.sendMessage(message);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        ToastUtil.showToast(baseActivity, "解析异常," + e.getMessage(), true);
                    }

                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    // A server-side failure comes with e null and the ServiceException in e1.
                    String msg = e != null ? e.getMessage() : e1.getMessage();
                    OakLog.d(msg);
                    ToastUtil.showToast(baseActivity, "Oss数据异常，" + msg, true);
                    loadingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            OakLog.d("解析异常" + e.getMessage());
            ToastUtil.showToast(baseActivity, "请求异常，" + e.getMessage(), true);
            loadingDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        // Random suffix from 0 to 99 for the temp files; for example 42 gives temp42.jpg for the
        // camera and temp_crop42.jpg for the crop.
        int scanNum = new Random().nextInt(100);
        String filename = PictureUtils.getSDCardPath() + "/temp" + scanNum + ".jpg";
        File vFile = new File(filename);
        imageUri = Uri.fromFile(vFile);//创建File对象
//新建文件，用于储存裁剪的图片
        File cropFile = new File(PictureUtils.getSDCardPath() + "/temp_crop" + scanNum + ".jpg");
        imagefile = Uri.fromFile(cropFile);
        // Guarantees the adapter starts with at least one entry when the constructor got no list.
        if (desList == null) {
            desList = new LinkedList<>();
            Description description = new Description();

            desList.add(description);
        }
        desListAdapter = new DesListAdapter(baseActivity, desList);

        desListView.setAdapter(desListAdapter);

        // The footer is added after setAdapter.
        View view = getFooter();
        desListView.addFooterView(view);
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(baseActivity);//初始化PopupWindow
        mSelectPicturePopupWindow.setOnSelectedListener(this);//设置点击选择监听（这里指的是底部三个选择按钮的监听）
    }

    /**
     * Builds the list footer whose button toggles a hidden panel of two add options. Both options
     * append a new Description through the adapter: addTag 1 from the picture option and addTag 2
     * from the text option.
     */
    private View getFooter() {

        View view = LayoutInflater.from(baseActivity).inflate(R.layout.adapter_travel_des_add, desListView, false);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.des_hide_layout);
        LinearLayout tianjiaBtn = (LinearLayout) view.findViewById(R.id.label22);
        frameLayout.setVisibility(View.GONE);

        tianjiaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option listeners are attached each time the panel opens. The second tap
                // hides the panel and resets hideStatus, so taps alternate between show and hide.
                if (hideStatus == 0) {
                    frameLayout.setVisibility(View.VISIBLE);
                    TextView tupianText = (TextView) frameLayout.findViewById(R.id.des_hide_tupian_text);
                    TextView wenziText = (TextView) frameLayout.findViewById(R.id.des_hide_wenzi_text);
                    tupianText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Description description = new Description();
                            description.addTag = 1;
                            desListAdapter.addDes(description);
                        }
                    });

                    wenziText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Description description = new Description();
                            description.addTag = 2;
                            desListAdapter.addDes(description);
                        }
                    });

                    hideStatus = 1;
                } else if (hideStatus == 1) {
                    frameLayout.setVisibility(View.GONE);
                    hideStatus = 0;
                }
            }
        });

        return view;
    }

    @Override
    public void initData() {




    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Takes the adapter's current list, since entries added from the footer go through the
     * adapter. It posts the list as JSON in a TripEvent with code 1, then finishes the activity.
     */
    public void addDescription() {
        desList = desListAdapter.getLinkedList();
        EventBus.getDefault().post(new TripEvent(1, GsonUtils.toJson(desList)));
        baseActivity.finish();
    }

    /**
     * The popup exists only after initView; before that the position is still stored but nothing
     * is shown.
     */
    public void chooseImage(int position) {
        this.position = position;
        if (mSelectPicturePopupWindow != null) {
            mSelectPicturePopupWindow.showPopupWindow(baseActivity, -1);
        }
    }

    /**
     * Removes by index: picPosition is the picture's place in the row's picUrl list, not a URL.
     * The row must already have a non-null picUrl.
     */
    public void clear(int position, int picPosition) {
        Description description = desList.get(position);
        urlList = description.picUrl;
        urlList.remove(picPosition);
        description.picUrl = urlList;
        desListAdapter.refresh(position, description);
    }

    /**
     * Path-based variant of the upload. It applies the same four-URL cap and handler refresh, but
     * has no content-URI lookup.
     */
    public void uploadImg(String selectimageUri) {
        try {
            loadingDialog.show();
            Bitmap bitmap = PictureUtils.getimage(selectimageUri);
            File file = PictureUtils.saveBitmapFile(bitmap, selectimageUri);

            OkUtiles.uploadoss(file, "", -1, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    OakLog.d(putObjectResult.getServerCallbackReturnBody());

                    try {
                        JSONObject object = new JSONObject(putObjectResult.getServerCallbackReturnBody());
                        String url = object.getString("ossurl");
                        if (url != null) {
                            Description description = desList.get(position);
                            urlList = description.picUrl;

                            if (urlList == null) {
                                urlList = new LinkedList<>();
                                urlList.add(url);

                            } else {

                                if (urlList.size() == 4) {
                                    urlList.removeFirst();
                                    urlList.add(url);

                                } else {
                                    urlList.add(url);
                                }


                            }
                            description.picUrl = urlList;
                            Message message = new Message();
                            message.what = 1;
                            message.obj = description;
                            handler.sendMessage(message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        ToastUtil.showToast(baseActivity, "解析异常," + e.getMessage(), true);
                    }

                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    loadingDialog.dismiss();
                    // As in the other overload, a null ClientException means the failure detail is
                    // in the ServiceException.
                    ToastUtil.showToast(baseActivity, "请求异常," + (e != null ? e.getMessage() : e1.getMessage()), true);
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            loadingDialog.dismiss();
            ToastUtil.showToast(baseActivity, "数据异常,"+e.getMessage(), true);
        }
    }
}
