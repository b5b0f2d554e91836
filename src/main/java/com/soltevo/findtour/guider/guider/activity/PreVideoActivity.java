/*
 * Plays the video attached to a guide. After reading gid from the intent, onCreate asks the media
 * endpoint for type "2" media and starts CommonVideoView with the first entry's path. Before
 * playback it checks a local file at that path, or, when the path is empty, removes a fixed cached
 * file in a background thread. The view's delete button asks for confirmation, posts gid to the
 * delete endpoint, and closes the activity on success.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.utils.CommonVideoView;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//视频播放的页面
public class PreVideoActivity extends BaseActivity {
    /**
     * Hosts playback and the delete button; dismisbutton is called on it before the delete
     * listener is set.
     */
    private CommonVideoView commonVideoView;
    /**
     * Guide id from the intent; both the media lookup and the delete request send it.
     */
    String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widthmatchvideo);
        commonVideoView = (CommonVideoView) findViewById(R.id.common_videoView);
        commonVideoView.dismisbutton();
        commonVideoView.setdeleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(PreVideoActivity.this);
                dialog.setMessage("确定要删除本视频吗？");
                // The positive slot holds the back-out label and has no listener; the negative
                // slot holds the confirm label and runs the delete.
                dialog.setPositiveButton("再想想", null);
                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("gid", gid);
                        OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/delGuideVideo.do", map, new StringCallback() {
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
                                        // The toast still uses this activity as context, because
                                        // finish only schedules the close.
                                        finish();
                                        ToastUtil.showToast(PreVideoActivity.this, "删除成功", true);
                                    } else {
                                        ToastUtil.showToast(PreVideoActivity.this, "删除失败", true);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });
                dialog.show();

            }
        });
        // Read before getvideopath, whose request needs it; the delete listener reads it only
        // later, on click.
        gid = this.getIntent().getStringExtra("gid");
        getvideopath();

    }

//视频播放的本地存储的地址
    public void getvideopath() {
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        map.put("type", "2");
        OkUtiles.stringcallbackutils("https://api.guideapp.example/api/common/getMedias.do", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OakLog.d(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                OakLog.d(response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 1) {
                        // Only the first media entry is used; an empty or missing "rs" throws
                        // JSONException, which is caught, so nothing plays.
                        JSONObject js = object.getJSONArray("rs").getJSONObject(0);

                        final String path = js.getString("path");
                        // With an empty path, a background thread deletes a fixed cached video
                        // file, and nothing is started.
                        if (TextUtils.isEmpty(path)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        OakLog.d(path);
                                        // mkdir creates only the last directory level, under the
                                        // external storage root.
                                        String storage = Environment.getExternalStorageDirectory() + "/Dearbaobei/";
                                        File dir = new File(storage);
                                        if (!dir.exists())
                                            dir.mkdir();
                                        // The file name is fixed and does not depend on gid, so
                                        // every guide with an empty path targets the same file.
                                        String videoPath = storage + "video" + "1002" + ".mp4";
                                        File myCaptureFile = new File(videoPath);
                                        if (myCaptureFile.exists()) {
                                            myCaptureFile.delete();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            // The path is treated as a local file: one that exists with a non-zero
                            // length is only logged, and an existing zero-length file is deleted.
                            File myCaptureFile = new File(path);
                            /**
                             * 当文件为空时标志
                             */
                            int size = (int) myCaptureFile.length();
                            Log.d("logresult", "B" + "+" + path + "+" + "size1=" + size);
                            if (myCaptureFile.exists() && (size > 0)) {
                                Log.d("logresult", "h" + "+" + path);
                            } else {
                                // This creates the shared storage directory, but the file checked
                                // and deleted below is the one at path, not one inside that
                                // directory.
                                String storage = Environment.getExternalStorageDirectory() + "/Dearbaobei/";
                                File dir = new File(storage);
                                if (!dir.exists())
                                    dir.mkdir();
                                if (myCaptureFile.exists()) {
                                    myCaptureFile.delete();
                                }
                            }
                        }
                        // Runs after the second branch above, with the path exactly as the
                        // server returned it.
                        if (!TextUtils.isEmpty(path)) {
                            commonVideoView.start(path);
                        }

                    } else {
                        // Any code other than 1 shows a failure toast, while network errors in
                        // onError are only logged.
                        ToastUtil.showToast(PreVideoActivity.this, "请求失败", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void initNav() {

    }
}
