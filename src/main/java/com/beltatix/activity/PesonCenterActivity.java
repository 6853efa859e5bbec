/*
 * Shows a doctor's profile read from the "doc_userInfo" preferences, lets the user edit the text
 * fields and replace the avatar, and handles logout. Tapping the avatar fetches an upload token in
 * the background and opens a chooser; the camera or gallery result fills files, originalUri and
 * UrlBase. Save uploads that file with the token, and on success upLoad posts UrlBase as the new
 * HeadPortrait, updates prefs and asks the server to delete the previous picture. The text fields
 * go out in a separate request at the same time. Both popups dim the window through the shared
 * params and restore it when closed.
 */
package com.beltatix.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.SharedPreferencesUtils;
import com.hyphenate.easeui.Url;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.beltatix.R;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.client.info.EntringGetTokenInfo;
import com.beltatix.moudle.Extras;
import com.beltatix.tools.MiPictureHelper;
import com.beltatix.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 打开编辑页面时，先判断头像有没有，如果有将头像,填充到编辑页面
 * <p>
 * 更换头像时，新头像上传成功后，如果原来有网络头像，再删除原来七牛图片服务器上的头像。
 */
public class PesonCenterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout headPhotoRl;
    private CircleImageView headPhotos;
    private ImageView back;
    private TextView logOut, title, menu;
    private RelativeLayout phoneNumber;
    private Intent intent;
    private SharedPreferences sp;
    private EditText name, posion, hospital, summary;
    /**
     * Reused by getToken as an empty request body, so the token request is sent as "{}".
     */
    private Map map;
    private TextView Iphone;
    /**
     * Non-null means a picked or captured image is waiting to be uploaded on Save; upLoad resets
     * it to null once the server accepts the new URL.
     */
    private File files;//选取的本地图片
    /**
     * Window attributes shared by both popups: opening one sets alpha to 0.7 to dim the screen,
     * and every close path sets it back to 1.
     */
    private WindowManager.LayoutParams params;
    /**
     * Set to a generated name when an image is chosen, then overwritten with the key the upload
     * service returns.
     */
    private String originalUri = null;//上传图片到七牛云的文件名
    /**
     * Url.QiniuBaseUrl plus the generated file name, built when the image is chosen and later sent
     * as HeadPortrait and stored in prefs.
     */
    private String UrlBase;
    /**
     * This is true when prefs held an avatar URL when the screen opened or a new one was saved.
     */
    private boolean hasNetPic;//有网络图片否
    /**
     * The avatar URL that deletePrePic sends for deletion; it starts as the stored URL and becomes
     * UrlBase after each successful save.
     */
    private String netPicUrl;//网络图片地址
    /**
     * Filled asynchronously by getToken; an avatar upload on Save uses whatever value has arrived
     * by then.
     */
    private String token;
    private String entring = "";
    /**
     * Must stay 888 to match the case in PesonCenterActivity$$PermissionProxy, which dispatches on
     * this code.
     */
    private static final int REQUECT_CODE_CAMERA = 888;
    //设备型号
    String phoneModel;
    /**
     * First two characters of Build.MODEL; "MI" switches both the gallery intent action and the
     * way the picked image's path is resolved.
     */
    String phoneStr;
    private PopupWindow popupWindow;
    private TextView pop_message, pop_tishi;

    @Override
    public void initData() {
        map = new HashMap();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_peson_center);
        intent = new Intent();

        back = (ImageView) findViewById(R.id.go_back);
        title = (TextView) findViewById(R.id.title);
        menu = (TextView) findViewById(R.id.menu);
        logOut = (TextView) findViewById(R.id.tv_login_out);
        phoneNumber = (RelativeLayout) findViewById(R.id.peson_phone_number);
        headPhotos = (CircleImageView) findViewById(R.id.cv_photo);
        name = (EditText) findViewById(R.id.et_name);
        posion = (EditText) findViewById(R.id.et_position);
        hospital = (EditText) findViewById(R.id.et_hospital);
        summary = (EditText) findViewById(R.id.tv_user_so);
        Iphone = (TextView) findViewById(R.id.tv_phone);
        headPhotoRl= (RelativeLayout) findViewById(R.id.rl_headphoto);
        headPhotoRl.setOnClickListener(this);
        headPhotos.setOnClickListener(this);
        phoneNumber.setOnClickListener(this);
        logOut.setOnClickListener(this);
        back.setOnClickListener(this);
        menu.setOnClickListener(this);

        title.setText(R.string.peson_center);
        menu.setText(R.string.save);

        // The same prefs file the save callbacks write to and logout clears.
        sp = getSharedPreferences("doc_userInfo", MODE_PRIVATE);
        hasNetPic = false;

        // Fills the form from local prefs only; no network request is made when the screen opens.
        getDoctorPersonDetail();
    }

    private void getDoctorPersonDetail() {

        if (sp.getString("HeadPortrait", "") == "") {
            hasNetPic = false;

        } else {
            // The stored URL is loaded into the avatar view and kept as netPicUrl, so the first
            // new avatar saved knows which picture to delete.
            Glide.with(this).load(sp.getString("HeadPortrait", "")).into(headPhotos);
            hasNetPic = true;
            netPicUrl = sp.getString("HeadPortrait", "");

        }
        name.setText(sp.getString("DoctorName", ""));
        summary.setText(sp.getString("summary", ""));
        hospital.setText(sp.getString("Hospital", ""));
        posion.setText(sp.getString("position", ""));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row and the image behave the same: the token request starts first so it can
            // finish while the user is still choosing a picture.
            case R.id.rl_headphoto:
                getToken();
                showPopwindow();
                break;
            //头像点击
            case R.id.cv_photo:
                getToken();
                showPopwindow();
                break;
            //手机号点击点我修改
            case R.id.peson_phone_number:
                openActivity(AlterPhoneActivity.class);
                break;
            //退出登录，清除登录信息
            case R.id.tv_login_out:
                showExitPopup(this, v,"提示","退出应用?");
                break;
            case R.id.go_back:
                finish();
                break;
            case R.id.menu:
                //点击保存
                if (files != null) {
                    uploadImageToQiniu(files, originalUri, token);
                }
                uploadBaseInfo();
                break;
            default:
                break;

        }
    }

    private void deletePhotoQiniu() {
        // Posts the stored HeadPortrait value as "key" to Url_QINIU_DELETE; neither callback acts
        // on the result.
        Map map = new HashMap();
        map.put("key", sp.getString("HeadPortrait", ""));
        OkHttpClientManager.gsonpostAsyn(Url.Url_QINIU_DELETE, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(DoctorInfo response) {
                if (response.getSuccess()) {
                    if (headPhotos.getResources() != null) {

                    }
                }
            }
        }, new Gson().toJson(map));
    }

    /**
     * Posts only ID and HeadPortrait to the same revise endpoint that uploadBaseInfo uses for the
     * text fields.
     */
    private void upLoad() {
        Map map = new HashMap();
        map.put("ID", sp.getString("ID", ""));
        map.put("HeadPortrait", UrlBase);
        OkHttpClientManager.gsonpostAsyn(Url.URL_revise, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PesonCenterActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DoctorInfo response) {
                dismissProgress();
                if (response.getSuccess()) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("HeadPortrait", UrlBase);
                    editor.commit();
                    // The old picture is removed only after the server and prefs hold the new URL,
                    // so a failed save keeps the old avatar. netPicUrl then becomes the new URL.
                    if (hasNetPic == true) {
                        deletePrePic();
                    }
                    hasNetPic = true;
                    netPicUrl = UrlBase;
                    files = null;
                }
            }
        }, new Gson().toJson(map));
    }

    //上传照片到七牛云
    private void uploadImageToQiniu(File files, String originalUri, String token) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(files, originalUri, token, new UpCompletionHandler() {
            //qiNiuKey是 文件的路径
            @Override
            public void complete(String qiNiuKey, ResponseInfo info, JSONObject res) {
                // On failure nothing changes and files stays set, so pressing Save again retries
                // the upload; on success the returned key replaces originalUri before upLoad sends
                // UrlBase.
                if (info.isOK()) {//上传图片成功
                    PesonCenterActivity.this.originalUri = qiNiuKey;
                    upLoad();
                }
            }
        }, null);
    }

    private void uploadBaseInfo() {
        // The trimmed values are captured as finals so the success callback stores exactly what
        // was sent.
        final String positionText = posion.getText().toString().trim();
        final String summaryText = summary.getText().toString().trim();
        final String hospitalText = hospital.getText().toString().trim();
        Map map = new HashMap();
        map.put("ID", sp.getString("ID", ""));
        map.put("Name", name.getText().toString().trim());
        // Gender is always sent as a fixed literal, not taken from any field.
        map.put("Gender", "男");
        map.put("Hospital", hospitalText);
        map.put("Summary", summaryText);
        map.put("Position", positionText);

        OkHttpClientManager.gsonpostAsyn(Url.URL_revise, new OkHttpClientManager.ResultCallback<DoctorInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PesonCenterActivity.this,"上传失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(DoctorInfo response) {
                dismissProgress();
                if (response.getSuccess()) {
                    Toast.makeText(PesonCenterActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = sp.edit();
                    // The name is read from the field again when the response arrives, untrimmed,
                    // while the other three use the values captured before the request.
                    editor.putString("DoctorName", PesonCenterActivity.this.name.getText().toString());
                    editor.putString("position", positionText);
                    editor.putString("Hospital", hospitalText);
                    editor.putString("summary", summaryText);
                    editor.commit();
                }
            }
        }, new Gson().toJson(map));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request PHOTO_WITH_DATA is the gallery pick and PHOTOGRAPH is the camera capture. Both
        // end by setting files, originalUri and UrlBase for the next save.
        switch (requestCode) {
            // A null intent means the user backed out, and the current selection is left as it
            // was.
            case Extras.PHOTO_WITH_DATA:
                if (data != null) {
                    // The preview is shown at once, but nothing reaches the server until Save is
                    // pressed.
                    Glide.with(this).load(data.getData()).into(headPhotos);

                    Uri uri = data.getData();//获得图片的uri
                    //原来这是用户选择的图片uri
                    if("MI".equals(phoneStr)){
                        this.files = new File(MiPictureHelper.getPath(this, uri));

                    }else {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        //圖片路徑
                        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        actualimagecursor.moveToFirst();
                        String img_path = actualimagecursor.getString(actual_image_column_index);
                        this.files = new File(img_path);
                    }


                    //生成圖片名字
                    HashSet integerHashSet = new HashSet();
                    Date curDate = new Date();

                    int random = new Random().nextInt(1000);
                    while (!integerHashSet.contains(random)) {

                        integerHashSet.add(random);

                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssss");

                        //最終圖片名字
                        originalUri = format.format(curDate) + String.valueOf(random) + ".png";

                        break;
                    }

                    // UrlBase is fixed here from the generated name, before any upload takes
                    // place.
                    UrlBase = Url.QiniuBaseUrl + originalUri;

                }

                break;
            case Extras.PHOTOGRAPH:
                if (data != null) {
                    // The camera result carries its image in the intent extras, so saveImg needs
                    // data.
                    saveImg(data);
                }
                break;
            default:
                break;
        }

    }

    private void getToken() {
        // A fresh empty map is sent each time; on error a toast appears and token keeps any
        // earlier value.
        map = new HashMap();
        OkHttpClientManager.gsonpostAsyn(Url.Url_Token, new OkHttpClientManager.ResultCallback<EntringGetTokenInfo>() {


            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PesonCenterActivity.this,"连接服务器失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(EntringGetTokenInfo response) {
                if (response.getSuccess()) {
                    // The first row's token is used; the response is expected to hold at least one
                    // row.
                    token = response.getRows().get(0).getToken();
                }

            }
        }, new Gson().toJson(map));
    }

    //用户点击头像后出现的弹窗
    PopupWindow mPopWindow;

    private void showPopwindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The chooser popup fills the screen width and takes focus, so back and outside touches go
        // to it.
        View view = inflater.inflate(R.layout.popwindow_select_pic_activity, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        // This inflated layout serves only as the anchor for showAtLocation; the popup is placed
        // at the bottom of the window.
        View root = LayoutInflater.from(this).inflate(R.layout.fragment_home, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        Button photograph = (Button) view.findViewById(R.id.bt_photograph);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On M and above the camera opens only from requestCameraSuccess after the
                // permission is granted, so the popup stays open while the system dialog is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissions.requestPermissions(PesonCenterActivity.this, REQUECT_CODE_CAMERA, Manifest.permission.CAMERA);
                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, Extras.PHOTOGRAPH);
                    mPopWindow.dismiss();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            }
        });

        Button select = (Button) view.findViewById(R.id.bt_select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the intent field, which is either the one created in initView or the last
                // camera intent; setting type and action here overrides what it carried.
                intent.setType("image/*");

                //获取设备型号
                phoneModel = android.os.Build.MODEL;
                // phoneStr is read later in onActivityResult for request PHOTO_WITH_DATA, so it must
                // be set here before the picker starts.
                phoneStr = phoneModel.substring(0,2);

                if("MI".equals(phoneStr)){
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }else {
                    intent.setAction(Intent.ACTION_PICK);
                }

                startActivityForResult(intent, Extras.PHOTO_WITH_DATA);
                mPopWindow.dismiss();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        Button cancel = (Button) view.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // An outside touch restores the brightness and closes the popup; any other touch also
        // restores brightness but returns false so the buttons still receive it.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                    mPopWindow.dismiss();
                    return true;
                } else {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);

                }
                return false;
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions hands the result to PesonCenterActivity$$PermissionProxy, which calls
        // requestCameraSuccess or requestCameraFailed.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uses mPopWindow and params, which are set only after showPopwindow has run; that holds
     * because the request is made only from its camera button.
     */
    @PermissionGrant(REQUECT_CODE_CAMERA)
    public void requestCameraSuccess() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, Extras.PHOTOGRAPH);
        mPopWindow.dismiss();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * On denial the chooser stays open, so the user can still choose the gallery or cancel.
     */
    @PermissionDenied(REQUECT_CODE_CAMERA)
    public void requestCameraFailed() {
        Toast.makeText(this, "请手动开始拍照权限!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the camera's bitmap through MediaStore, shows it, and sets files, originalUri and
     * UrlBase just as the gallery path does.
     */
    private void saveImg(Intent data) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // When storage is not mounted, only a log line is written and the previous selection
            // stays in place.
            Log.i(TAG, "sd card is not avaiable/writeable right now.");
        } else {
            // The local copy is named only by the day (yyyyMMdd plus ".png"), so a second capture
            // on the same day overwrites the first.
            String name = new DateFormat().format("yyyyMMdd",
                    Calendar.getInstance(Locale.CHINA)) + ".png";
            // The bitmap comes from the "data" extra, which the capture intent fills because no
            // output URI was given.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            FileOutputStream fos = null;
            File file = new File("/mnt/sdcard/test/");
            file.mkdirs();
            String fileName = "/mnt/sdcard/test/" + name;
            try {
                fos = new FileOutputStream(fileName);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The bitmap is also inserted into the media store, and the path of that entry, not
            // the file written above, becomes files.
            Uri img = Uri.parse(MediaStore.Images.Media.insertImage(
                    getContentResolver(), bmp, null, null));
            Glide.with(this).load(img).into(headPhotos);
            String img_path;
            String[] proj = {MediaStore.Images.Media.DATA};
            //圖片路徑
            Cursor actualimagecursor = managedQuery(img, proj, null, null, null);
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            actualimagecursor.moveToFirst();
            img_path = actualimagecursor.getString(actual_image_column_index);
            this.files = new File(img_path);

            //生成圖片名字
            HashSet integerHashSet = new HashSet();
            Date curDate = new Date();

            int random = new Random().nextInt(1000);
            // Same naming scheme as the gallery branch: 16 timestamp digits, a random number from
            // 0 to 999, then ".png".
            while (!integerHashSet.contains(random)) {

                integerHashSet.add(random);

                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssss");

                //最終圖片名字
                originalUri = format.format(curDate) + String.valueOf(random) + ".png";

                break;
            }
            UrlBase = Url.QiniuBaseUrl + originalUri;
        }

    }


    /**
     * Called from upLoad before netPicUrl is replaced, so the key built here is the previous
     * avatar URL.
     */
    private void deletePrePic() {

        HashMap hashMap = new HashMap();
        hashMap.put("key", netPicUrl);

        OkHttpClientManager.gsonpostAsyn(Url.Url_delete_photo, new OkHttpClientManager.ResultCallback<EntringGetTokenInfo>() {


            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(EntringGetTokenInfo response) {
                if (response.getSuccess()) {

                }
                // Logged whenever any response arrives, whatever its success flag says.
                Log.d("iiii", netPicUrl + "----图片删除成功");
            }
        }, new Gson().toJson(hashMap));

    }

    protected PopupWindow showExitPopup(Context mContext, final View v,String title,String message) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_pop_window,
                null);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Dims the window the same way the chooser does; the dismiss listener below restores it
        // for both confirm and cancel.
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        pop_tishi= (TextView) contentView.findViewById(R.id.pop_tishi);
        pop_message= (TextView) contentView.findViewById(R.id.pop_message);

        pop_tishi.setText(title);
        pop_message.setText(message);

        Button cancel = (Button) contentView.findViewById(R.id.pop_cancel);
        Button certain = (Button) contentView.findViewById(R.id.pop_centain);
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString("ID","") != null) {

                    // Logout clears this activity's prefs and the easeui prefs, logs out the chat
                    // client, then closes this screen and opens the login screen.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();
                    setAlias("");
                    SharedPreferencesUtils.clearData(PesonCenterActivity.this);
                    EMClient.getInstance().logout(true, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    });
                    // Dismissing triggers the dismiss listener, which restores the window alpha
                    // before finish.
                    popupWindow.dismiss();
                    finish();
                    openActivity(LoginActivity.class);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_white));
        // Centered in the window that contains the clicked view.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        return popupWindow;
    }
}
