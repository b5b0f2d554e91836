/*
 * Collects the guide certificate step: a number typed into an edit field and a photo uploaded to
 * OSS. The photo comes either from the camera, which writes to a file in the external cache, or
 * from a picked content uri that is copied into the internal cache. Both paths end in upload,
 * whose callback stores the returned URL in certPic. The next button checks both values and only
 * then calls save, which posts gid, number and certPic and hands control to the host through
 * nextonclick when the server answers code 1.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step 1: the guide certificate's number and photo. The photo comes from the camera or the gallery
 * and goes to OSS as category 4; next saves cert_number and cert_pic and calls nextonclick.
 */
public class Csertifi1Fragment extends Fragment {
    /**
     * Used both as the permission request code and as the activity request code for the camera; it
     * must differ from REQUEST_GALLERY so onActivityResult can tell the two sources apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private EditText number;
    private ImageView picture;
    private Button next;
    private Guide guide;
    private String gid;
    /**
     * URL of the current photo: prefilled from the guide, replaced after each successful upload,
     * and required to be non-empty before next will save.
     */
    private String certPic;
    /**
     * Set by takePhoto just before the camera starts; onActivityResult uploads it only when it is
     * non-null.
     */
    private File cameraFile;
    /**
     * Called by save on a code 1 response, so the host must set it through setNextonclick before
     * the user can reach that point.
     */
    private nextonclick nextonclick;
    private LoadingDialog loadingDialog;

    public Csertifi1Fragment() {

    }

    public interface nextonclick {
        void nextclick();
    }

    public void setNextonclick(nextonclick nextonclick) {
        this.nextonclick = nextonclick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certifi1, container, false);
        number = (EditText) view.findViewById(R.id.cert_num_edit);
        picture = (ImageView) view.findViewById(R.id.cert_pic_image);
        next = (Button) view.findViewById(R.id.fragment1_next);
        // The arguments must carry the Guide as a Parcelable under "guider" and the id under
        // "gid"; gid is read later, in onActivityCreated.
        guide = (Guide) getArguments().getParcelable("guider");
        loadingDialog = new LoadingDialog(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gid = getArguments().getString("gid");
        // Only non-empty saved values are copied in, so a guide with no data leaves the field
        // blank and certPic null, and next will still ask for both.
        if (guide.getCertNumber() != null && !"".equals(guide.getCertNumber())) {
            number.setText(guide.getCertNumber());
        }
        if (guide.getCertPic() != null && !"".equals(guide.getCertPic())) {
            certPic = guide.getCertPic();
            Glide.with(this).load(certPic).into(picture);
        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the first dialog item and starts the camera; any
                                // other index opens the system picker for any image type.
                                if (which == 0) {
                                    takePhoto();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, REQUEST_GALLERY);
                                }
                            }
                        }).show();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked first, then the photo. It is trimmed, so a value of only
                // spaces counts as empty.
                if (number.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "请填写导游证号", Toast.LENGTH_SHORT).show();
                } else if (certPic == null || "".equals(certPic)) {
                    Toast.makeText(getActivity(), "请上传导游证照片", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }
            }
        });
    }

    private void takePhoto() {
        // Without camera permission this asks for it and returns; onRequestPermissionsResult calls
        // takePhoto again on a grant, and that second call reaches the camera.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // The fixed name means each new photo overwrites the previous one. With EXTRA_OUTPUT the
        // camera writes the full image to this file, so the result intent carries nothing that is
        // needed.
        cameraFile = new File(getActivity().getExternalCacheDir(), "cert_pic.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // Only the first result is checked, because exactly one permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(getActivity(), "没有相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves certPic and the shown image unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            upload(cameraFile);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // The picked image is copied to a file of our own before it is uploaded.
            File file = new File(getActivity().getCacheDir(), "cert_pic.jpg");
            try {
                // Copies the picked image in 8192-byte chunks until read returns -1. Any
                // exception, such as a uri that cannot be opened, is logged and shown as a toast,
                // and nothing is uploaded.
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                upload(file);
            } catch (Exception e) {
                OakLog.d(e.getMessage());
                Toast.makeText(getActivity(), "无法读取图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void upload(File file) {
        loadingDialog.show();
        OkUtiles.uploadoss(file, gid, 4, 1, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                loadingDialog.dismiss();
                OakLog.d(putObjectResult.getServerCallbackReturnBody());
                try {
                    // The server callback body is JSON whose "ossurl" becomes certPic. A parse
                    // failure only prints the trace and keeps the previous certPic. The image is
                    // drawn only while the fragment is still added, since Glide.with(fragment)
                    // needs an attached fragment.
                    certPic = new JSONObject(putObjectResult.getServerCallbackReturnBody()).getString("ossurl");
                    if (isAdded()) {
                        Glide.with(Csertifi1Fragment.this).load(certPic).into(picture);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                loadingDialog.dismiss();
                // On failure certPic keeps its previous value, so an earlier uploaded photo still
                // counts for next.
                Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void save() {
        loadingDialog.show();
        // Form fields: gid, the trimmed certificate number and the photo URL from the last
        // successful upload.
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        map.put("cert_number", number.getText().toString().trim());
        map.put("cert_pic", certPic);
        OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/editGuide.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OakLog.d(e.getMessage() + "---");
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), "网络请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 1 moves the host on to the next step; any other code shows the server's
                    // msg. A malformed body only prints the trace, and the dialog has already been
                    // dismissed.
                    if (jsonObject.getInt("code") == 1) {
                        nextonclick.nextclick();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
