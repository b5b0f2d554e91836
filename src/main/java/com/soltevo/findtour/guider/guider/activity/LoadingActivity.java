/*
 * Acts as a start-up screen. It asks the server whether a newer app version exists, then either
 * offers an update or moves on to the next screen. One second after creation a message triggers
 * checkVersion, which sends the installed versionCode. An up-to-date answer leads to
 * openNextScreen; otherwise a dialog offers the download. Accepting checks storage permissions,
 * shows a progress dialog and downloads the APK on a background thread, which reports progress,
 * completion or failure through mHandler. openNextScreen routes by the stored isFirstLoad and
 * islogin flags and, for logged-in users, by the guide data fetched from the server.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.Base;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Version;
import com.soltevo.findtour.guider.guider.model.view.LoadingModeView;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.utils.PreferencesUtils;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
  /**
   * Set by the download thread and read again by installApk, so the install looks in the same
   * directory.
   */
  private String mSavePath;
  /**
   * Written by the download thread and read on the main thread when a DOWNLOAD message arrives.
   */
  private int progress = 0;
  private static final int DOWNLOAD = 0;
  private static final int DOWNLOAD_FINISH = 1;
  private static final int DOWNLOAD_FAILED = 2;
  private ProgressBar progressBar;
  private AlertDialog downloadDialog;
  /**
   * Checked after each chunk written, so setting it stops the read loop.
   */
  private boolean cancelUpdate;
  private boolean islogin;
  /**
   * The string "1" marks a mandatory update: declining, or a failed download, exits the process
   * instead of continuing.
   */
  private String isMustUpt;
  private String url;
  private boolean isFirstLoad=false;
 /**
  * The delayed start-up message reuses DOWNLOAD_FINISH's value, but this handler is separate from
  * mHandler. Here it only triggers the version check.
  */
 Handler handler=new Handler(new Handler.Callback() {
  @Override
  public boolean handleMessage(Message msg) {
   if(msg.what==DOWNLOAD_FINISH){
    int versionCode = getVersion(LoadingActivity.this);
    checkVersion(versionCode);
   }
   return false;
  }
 });
  public void openNextScreen(){
    Intent intent = new Intent();
    // When the stored flag is false, the splash screen is shown instead of any login routing.
    if (!isFirstLoad){
      startActivity(SplashActivity.class);
      finish();
    }
    else{
      if(islogin){
        Map<String ,String> map = new HashMap<>();
        String id = PreferencesUtils.getString(this,"id");
        String token = PreferencesUtils.getString(this, "token");
        // Without a stored id the request is sent with an empty map.
        if (id != null) {
          map.put("id",id);
          map.put("token",token);
        }
        OkUtiles.stringcallbackutils("https://api.guide-service.example/api/guide/getGuide.do", map, new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {
            ToastUtil.showToast(LoadingActivity.this,"网络请求错误",true);
          }
          @Override
          public void onResponse(String response, int id) {
            OakLog.d(response);
            try {
              JSONObject json = new JSONObject(response);
              JSONObject rs = json.optJSONObject("rs");
              int code = json.getInt("code");
              // Only code 1 leads on to a screen. Empty mobile goes to SetMobileActivity, status
              // "3" to MainActivity, and any other status to GuiderCertificationActivity.
              if (code == 1) {
                JSONObject guide =  rs.getJSONObject("guide");
                String status = guide.getString("status");
                // The guide's status is saved to preferences before routing, so later screens can
                // read it.
                PreferencesUtils.putString(LoadingActivity.this, "status", status);
                String mobile = guide.getString("mobile");
                if(!"".equals(mobile)){
                  if(!"3".equals(status)){
                    intent.setClass(LoadingActivity.this, GuiderCertificationActivity.class);
                  }else{
                    intent.setClass(LoadingActivity.this, MainActivity.class);
                  }
                }
                else{
                  intent.setClass(LoadingActivity.this,SetMobileActivity.class);
                }
                startActivity(intent);
                finish();
              } else {
                ToastUtil.showToast(LoadingActivity.this,"加载失败，请重新安装",true);
                finish();
              }
            } catch (JSONException e) {
              e.printStackTrace();
              ToastUtil.showToast(LoadingActivity.this,"加载失败，请重新安装",true);
              finish();
            }
          }
        });
      }else{
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
      }
    }
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The code 200 matches the request made in checkStoragePermission.
    if(requestCode==200){
      // Only the first result, the read permission, is checked before downloading.
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
      if(isMustUpt.equals("1")){
          setDownload();
        }
        else {
          setDownload();
        }
      } else {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
        withoutUpdate();
      }
    }

  }

  /**
   * The must flag only controls cancelability. Cancelling with back or an outside tap continues to
   * the next screen.
   */
  private void showDownloadDialog(String url,boolean must) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("发现新版本");
    builder.setMessage("发现新版本，是否更新？");
    if (must) {
      builder.setCancelable(false);
    } else {
      builder.setCancelable(true);
    }
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        openNextScreen();
      }
    });
    builder.setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if(isMustUpt.equals("1")){
          System.exit(0);
        }else {
          openNextScreen();
        }
      }
    });
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Accepting goes through the permission check, which downloads at once if both permissions
        // are already held.
        checkStoragePermission();
      }
    });
    builder.show();
  }

  /** As 取消更新: a mandatory update exits, any other goes on with the start. */
  private void withoutUpdate() {
    if(isMustUpt.equals("1")){
      System.exit(0);
    }else {
      openNextScreen();
    }
  }

  private void downloadApk(String url) {
    DownloadApkThread downloadApkThread = new DownloadApkThread(url);
    downloadApkThread.start();
  }

  /**
   * Streams the APK in 1024-byte chunks to find_guider.apk in the download folder, overwriting any
   * earlier file. It reports through mHandler: a DOWNLOAD message per chunk, DOWNLOAD_FINISH at
   * end of stream, or DOWNLOAD_FAILED on error or when no storage is mounted.
   */
  private class DownloadApkThread extends Thread {
    String download_url;

    DownloadApkThread(String url) {
      download_url = url;
    }

    @Override
    public void run() {
      try {
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
          String sdpath = Environment.getExternalStorageDirectory() + "/";
          mSavePath = sdpath + "download";
          URL url = new URL(download_url);
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.connect();
          int length = conn.getContentLength();
          // The bar's maximum is the reported content length, so progress reads as bytes received
          // so far.
          progressBar.setMax(length);
          InputStream is = conn.getInputStream();
          File file = new File(mSavePath);
          if (!file.exists()) {
            file.mkdir();
          }
          File apkFile = new File(mSavePath, "find_guider.apk");
          FileOutputStream fos = new FileOutputStream(apkFile);
          int count = 0;
          byte buf[] = new byte[1024];
          do {

            // A 2500-byte body reads 1024, 1024 and 452 bytes. The next read returns -1, which
            // ends the loop and sends DOWNLOAD_FINISH.
            int numread = is.read(buf);
            count += numread;
            progress = count;

            mHandler.sendEmptyMessage(DOWNLOAD);

            if (numread <= 0) {
              mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
              break;
            }
            fos.write(buf, 0, numread);
          } while (!cancelUpdate);
          fos.close();
          is.close();
        } else {
          // Without mounted external storage nothing is downloaded and the failure path runs.
          mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
        }

      } catch (MalformedURLException e) {
        e.printStackTrace();
        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
      } catch (IOException e) {
        e.printStackTrace();
        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
      }

    }

  }


  /**
   * Downloads at once when both storage permissions are held. Otherwise it requests them, and the
   * result arrives in onRequestPermissionsResult.
   */
  public void checkStoragePermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      setDownload();

    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }
  }

  public void setDownload() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("正在下载新版本中...");
    builder.setCancelable(false);
    View view = LayoutInflater.from(this).inflate(R.layout.builder_progress, null);
    builder.setView(view);
    // progressBar must be assigned here, before the thread starts, because the thread and mHandler
    // both use it.
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    downloadDialog = builder.show();
    // Uses the url field stored by checkVersion's response.
    downloadApk(url);
  }

  /**
   * Created on the main thread, so its handling runs there and may touch the dialog and progress
   * bar.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case DOWNLOAD_FINISH:
            // After the install screen is started, the process exits.
            installApk();
          System.exit(0);
          break;
        case DOWNLOAD:
          progressBar.setProgress(progress);
          break;
        case DOWNLOAD_FAILED:
          // On failure the progress dialog closes and the mandatory flag decides between exiting
          // and continuing.
          downloadDialog.dismiss();
          Toast.makeText(LoadingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
          withoutUpdate();
          break;
      }
    }
  };

  /**
   * Does nothing if the APK file is missing. Otherwise it opens it with a file URI and the
   * package-archive MIME type.
   */
  private void installApk() {
    File apkfile=new File (mSavePath,"find_guider.apk");
    if (!apkfile.exists()) {
      return;
    }
    Intent i=new Intent (Intent.ACTION_VIEW);
    i.setDataAndType(Uri.parse("file://"+apkfile.toString()),"application/vnd.android.package-archive");
    startActivity(i);

  }

 /**
  * Sends the installed versionCode with a fixed type. A reply whose message says the app is up to
  * date, or which has no rs, continues start-up; otherwise the update dialog opens.
  */
 private void checkVersion(int versioncode) {
    Map<String, String> map = new HashMap<>();
    map.put("versioncode", "" + versioncode);
    map.put("type", "guider_android");
    OkUtiles.stringcallbackutils("https://api.guide-service.example/api/common/version.do", map, new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
        // A network error only shows its message.
        ToastUtil.showToast(LoadingActivity.this, e.getMessage(), true);
      }

      @Override
      public void onResponse(String response, int id) {
        OakLog.d(response);
        try {
          OakLog.d(response);
          Type jsonType = new TypeToken<Base<Version>>() {
          }.getType();
          Base<Version> base = new Gson().fromJson(response, jsonType);
          if(base.getMsg().contains("已经是最新版本")||base.getRs()==null){
            openNextScreen();
          }else {
            isMustUpt = base.getRs().isMustUpdate;
            url = base.getRs().url;
            if (isMustUpt.equals("1")) {
              showDownloadDialog(url, true);
            } else {
              showDownloadDialog(url, false);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });
 }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setModel(new LoadingModeView());
    setContentLayout(R.layout.activity_loading);
    setSwipe(false);
    isShowTitle(false);
    islogin = PreferencesUtils.getBoolean(LoadingActivity.this, "islogin", false);
    isFirstLoad= PreferencesUtils.getBoolean2(this,"isFirstLoad",false);
    // Waits one second before starting the version check through handler.
    handler.sendEmptyMessageDelayed(DOWNLOAD_FINISH,1000);
  }

  @Override
  public void initNav() {
  }
  /**
   * Returns the manifest versionCode, or 0 if the package lookup fails.
   */
  public static int getVersion(Context context) {
    int versionCode = 0;
    try {
      //获取软件版本号，对应AndroidManifest.xml下android:versionCode
      versionCode = context.getPackageManager().
          getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }


}
