/*
 * Collects a referral form (patient name, phone, optional ID number, gender, notes) plus images
 * from the camera or an album, and posts it to the server. Images are kept as local paths in
 * listTotal. On submit a token is fetched, each path is uploaded to Qiniu through MyHandler and
 * uploadImageToQiniu, and the returned URLs gather in listUrl until its size matches listTotal,
 * which triggers commitAppointContent. Without images the form is posted at once. On Android 6.0
 * and later, camera access goes through MPermissions, whose proxy calls requestCameraSuccess or
 * requestCameraFailed. A successful post shows two chained popups, the second of which closes the
 * screen.
 */
package com.beltatix.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.easeui.Url;
import com.king.photo.activity.AlbumActivity;
import com.beltatix.previewpicture.PreviewPictureActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.beltatix.R;
import com.beltatix.adapter.HorizontalListViewAdapter1;
import com.beltatix.base.BaseActivity;
import com.beltatix.client.OkHttpClientManager;
import com.beltatix.client.info.DoctorInfo;
import com.beltatix.client.info.EntringGetTokenInfo;
import com.beltatix.moudle.Extras;
import com.beltatix.tools.HorizontalListView;
import com.squareup.okhttp.Request;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * 类描述：预约转诊
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_male, tv_female, title, tv_instance_commit;
    /**
     * Sex value sent with the form; starts as "男" in initView and is switched by the two gender
     * buttons in onClick.
     */
    private String gender;
    private ImageView go_back;
    private HorizontalListView noScrollgridview;//图片展示
    private HorizontalListViewAdapter1 adapterHorizontal;
    /**
     * Nothing is added to this list in this class; it is handed back as the empty image list when
     * the back key closes the screen.
     */
    private List<String> listNull;
    /**
     * Local file paths of the chosen images, in display order; the strip adapter is built over
     * this list, and the preview, delete popup and upload loop all read it, so
     * notifyDataSetChanged follows each add or remove.
     */
    private List<String> listTotal;//图片加载数据
    private EditText et_patient_pid;//其他证件号
    private EditText et_patient_name;//患者姓名
    private EditText et_patient_phone;//患者手机号
    private EditText et_patient_desc;//疾病备注
    private SharedPreferences sp;
    private Bundle bundle;
    private Intent intent;
    /**
     * Window attributes captured when the picker popup opens; alpha is set to 0.7 to dim the
     * screen and back to 1.0 on each close path.
     */
    WindowManager.LayoutParams params;
    PopupWindow mPopWindow;
    private static final int REQUECT_CODE_CAMERA = 686868;
    /**
     * Upload token from the latest successful getToken response; MyHandler reads it when each
     * queued upload message is handled.
     */
    private String token = "";
    /**
     * Storage key built for the image currently being queued in getToken's loop.
     */
    private String originalUri;
    /**
     * Trimmed form values are kept in fields because commitAppointContent may run later from an
     * upload callback, after onClick has returned.
     */
    private String tv_name;
    private String tv_pid;
    private String tv_phone;
    private String tv_desc;
    /**
     * Public URLs of images uploaded in the current submission; its size reaching listTotal's size
     * is the signal that every upload has finished.
     */
    private List<String> listUrl;
    private TextView pop_tishi1;
    private TextView pop_message1;

    @Override
    public void initView() {
        setContentView(R.layout.act_appointment);
        // Only the "ID" entry of these preferences is read, as the Referee sent by
        // commitAppointContent.
        sp = getSharedPreferences("doc_userInfo", MODE_PRIVATE);
        tv_instance_commit = (TextView) findViewById(R.id.tv_instance_commit);
        title = (TextView) findViewById(R.id.title);
        tv_female = (TextView) findViewById(R.id.tv_female);
        tv_male = (TextView) findViewById(R.id.tv_male);
        title.setText("预约转诊");
        gender = "男";
        go_back = (ImageView) findViewById(R.id.go_back);
        // initEvent must come after the findViewById calls above, since it registers listeners on
        // those four views.
        initEvent();
        noScrollgridview = (HorizontalListView) findViewById(R.id.noScrollgridview);
        et_patient_name = (EditText) findViewById(R.id.et_patient_name);
        et_patient_phone = (EditText) findViewById(R.id.et_patient_phone);
        et_patient_pid = (EditText) findViewById(R.id.et_patient_pid);
        et_patient_desc = (EditText) findViewById(R.id.et_patient_desc);


        listNull = new ArrayList<String>();
        listTotal = new ArrayList<String>();
        listUrl = new ArrayList<>();
        adapterHorizontal = new HorizontalListViewAdapter1(this, listTotal);
        noScrollgridview.setAdapter(adapterHorizontal);  //图片添加
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hidesoftKey();
                // A position equal to listTotal's size is the slot after the last image, so
                // tapping it opens the picker instead of the preview; with 2 images, position 2
                // opens the picker and positions 0 and 1 open the preview.
                if (listTotal.size() == position) {
                    showPopwindow();//显示拍照添加图片
                } else {
                    //查看大图
                    bundle = new Bundle();
                    // The preview receives the tapped index as "ID" and the whole path list as the
                    // serializable "imgList" extra.
                    intent = new Intent(AppointmentActivity.this, PreviewPictureActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    bundle.putSerializable("imgList", (Serializable) listTotal);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only positions holding a real image offer deletion; a long press on the trailing
                // slot does nothing here.
                if (listTotal.size()>0&&position<listTotal.size()) {
                    View parent1 = new View(AppointmentActivity.this);
                    showToastPopupDeletePic(AppointmentActivity.this, parent1, "提示", "是否删除图片",position);
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * All four views route to this activity's onClick, which dispatches by view id.
     */
    private void initEvent() {
        go_back.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_instance_commit.setOnClickListener(this);
    }

    /**
     * Opens a bottom popup with camera, album and cancel choices and dims the activity window to
     * 0.7 alpha; each button, the dismiss listener and the touch interceptor set alpha back to
     * 1.0.
     */
    private void showPopwindow() {
        final View view = LayoutInflater.from(this).inflate(R.layout.popwindow_select_pic_activity, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        View rootview = LayoutInflater.from(this).inflate(R.layout.fragment_home, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        // 拍照
        Button bt_photograph = (Button) view.findViewById(R.id.bt_photograph);
        bt_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 the camera permission is requested at runtime and the capture
                // is started later by requestCameraSuccess; older versions start the camera
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissions.requestPermissions(AppointmentActivity.this, REQUECT_CODE_CAMERA, Manifest.permission.CAMERA);
                } else {
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // PHOTOGRAPH and Album must match the cases in onActivityResult.
                    startActivityForResult(getImageByCamera, Extras.PHOTOGRAPH);
                    mPopWindow.dismiss();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }
        });
        // 从相册中选择
        Button bt_select = (Button) view.findViewById(R.id.bt_select);
        bt_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Intent to page call photo album icon
                Intent intent = new Intent(AppointmentActivity.this, AlbumActivity.class);
                // When the album screen returns with Extras.Album, onActivityResult reads the
                // selection from Bimp.tempSelectBitmap rather than from the result intent.
                startActivityForResult(intent, Extras.Album);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                mPopWindow.dismiss();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // 取消按钮
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        // 取消按钮添加监听
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopWindow.dismiss();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // Catches dismissals not made through the buttons, such as the back key, so the window
        // does not stay dimmed.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // Outside touches close the popup and are consumed; any other touch only resets the alpha
        // and passes through, so the screen can be undimmed while the popup is still open.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                    mPopWindow.dismiss();
                    return true;
                } else {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                    return false;
                }
            }
        });
    }


    /**
     * Dispatches on request code: the camera branch saves the returned thumbnail, while the album
     * branch appends every path currently in the shared Bimp selection to listTotal.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Extras.PHOTOGRAPH:
                saveImg1(data);
                adapterHorizontal.notifyDataSetChanged();
                break;
            case Extras.Album:
                for (int j = 0; j < Bimp.tempSelectBitmap.size(); j++) {
                    ImageItem item = Bimp.tempSelectBitmap.get(j);
                    String pathString = item.getImagePath();
                    listTotal.add(pathString);
                }
                adapterHorizontal.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the camera's returned bitmap, the "data" extra, to a timestamped file under
     * /mnt/sdcard/test/ and appends that path to listTotal; nothing is added if the capture was
     * cancelled, storage isn't mounted or the file can't be opened.
     */
    private void saveImg1(Intent data) {
        // 取消拍照时没有返回数据
        if (data == null || data.getExtras() == null) {
            return;
        }
        //sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            DateFormat df = new DateFormat();
            // The file name follows the pattern yyyyMMddHHmmss.png, taken from a China-locale
            // calendar.
            String date = df.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA))+".png";
            //获取接返回来的数据
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            FileOutputStream fos = null;
            File file = new File("/mnt/sdcard/test/");
            file.mkdirs();// 创建文件夹
            String fileName = "/mnt/sdcard/test/" + date;
            try {
                fos = new FileOutputStream(fileName);
                if (null != fos) {
                    //100指压缩质量
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // The path is recorded only after the stream opened and the bitmap was
                    // compressed at full quality.
                    listTotal.add(fileName);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed whether or not compression succeeded.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On the first back press (repeat count 0), clears the shared album selection and its max
     * counter, returns RESULT_OK with empty sickName and sickDetail and the empty listNull, then
     * finishes; repeats and other keys get default handling. The title-bar back button finishes
     * without this reset.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bimp.max = 0;
            Bimp.tempSelectBitmap.clear();
            intent = new Intent();
            //传递参数
            intent.putExtra("sickName", "");
            intent.putExtra("sickDetail", "");
            bundle = new Bundle();
            bundle.putSerializable("listTotal", (Serializable) listNull);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            //监听手机虚拟返回按钮
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * MPermissions handles the result first and dispatches through the permission proxy to
     * requestCameraSuccess or requestCameraFailed for REQUECT_CODE_CAMERA.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reached through the proxy once camera permission is granted; starts the capture and closes
     * the picker, relying on mPopWindow and params having been set by showPopwindow.
     */
    @PermissionGrant(REQUECT_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(getImageByCamera, Extras.PHOTOGRAPH);
        mPopWindow.dismiss();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    /**
     * Only a toast is shown; the picker popup stays open.
     */
    @PermissionDenied(REQUECT_CODE_CAMERA)
    public void requestCameraFailed() {
        Toast.makeText(this, "请手动开始拍照权限!", Toast.LENGTH_SHORT).show();
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            // Each gender button sets the value, highlights itself and clears the other button's
            // background.
            case R.id.tv_male:
                gender = "男";
                tv_male.setBackground(getResources().getDrawable(R.drawable.rectangle_left_blue));
                tv_female.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case R.id.tv_female:
                gender = "女";
                tv_female.setBackground(getResources().getDrawable(R.drawable.rectangle_right));
                tv_male.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case R.id.tv_instance_commit:
                tv_name = et_patient_name.getText().toString().trim();
                tv_phone = et_patient_phone.getText().toString().trim();
                tv_pid = et_patient_pid.getText().toString().trim();
                tv_desc = et_patient_desc.getText().toString().trim();
                // Name and phone are required; the ID number and notes may be empty.
                if ("".equals(tv_name)||tv_name==null) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(tv_phone)||tv_phone==null) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if ("".equals(tv_pid) || tv_pid == null) {
                        tv_pid = "";
                    }
                    if ("".equals(tv_desc) || tv_desc == null) {
                        tv_desc = "";
                    }
                    // Clearing first matters: uploadImageToQiniu posts the form when listUrl's
                    // size equals listTotal's, so URLs left from an earlier attempt would make
                    // that count wrong.
                    listUrl.clear();//防止重复加载数据
                    if (listTotal.size() > 0) {
                        // The progress shown here is dismissed by whichever later step fails, or
                        // by the response to the final post.
                        showProgress();
                        //获取token
                        getToken();
                    } else {
                        commitAppointContent();
                    }
                }
                break;
        }
    }

    /**
     * Asks the server for an upload token, signing the request with AppId, a timestamp and
     * getSign(); on success it queues one upload message per image in listTotal, and on failure it
     * dismisses progress and shows a popup.
     */
    private void getToken() {//获取七牛token验证码
        Map<String, String> paramsBody = new HashMap<>();
        paramsBody.clear();
        paramsBody.put("AppId", Url.AppId);
        // Milliseconds divided by 1000, so the value is whole seconds.
        paramsBody.put("timestamp", System.currentTimeMillis() / 1000 + "");
        paramsBody.put("sign", getSign());
        OkHttpClientManager.gsonpostAsyn(Url.Url_Token, new OkHttpClientManager.ResultCallback<EntringGetTokenInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A connection failure dismisses the progress and shows a popup; no upload
                        // or post follows.
                        dismissProgress();
                        View parent = new View(AppointmentActivity.this);
                        showToastPopup(AppointmentActivity.this, parent, "提示", "连接服务器失败");
                    }

                    @Override
                    public void onResponse(EntringGetTokenInfo response) {
                        if (response.getSuccess()) {
                            // Only the first row's token is used.
                            token = response.getRows().get(0).getToken();
                            // Random suffixes already used in this batch, keeping keys distinct
                            // between images queued at the same formatted time.
                            Set set = new HashSet();
                            //图片上传地址
                            for (int i = 0; i < listTotal.size(); i++) {
                                originalUri = null;
                                int random;
                                Random rd = new Random();
                                // A suffix in 0–999 is redrawn until it is not yet in the set.
                                random = rd.nextInt(1000);
                                while (set.contains(random)) {
                                    random = rd.nextInt(1000);
                                }
                                if (!set.contains(random)) {
                                    set.add(random);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssss");
                                    // Key = formatted current time + suffix + ".png"; a suffix of
                                    // 7 is appended as "7", without padding.
                                    originalUri = sdf.format(new Date()) + String.valueOf(random)+".png";
                                }
                                // Each key and path pair is posted to a new MyHandler, so the
                                // upload starts from handleMessage rather than inside this loop.
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("originalUri", originalUri);
                                bundle.putSerializable("path", listTotal.get(i));
                                message.setData(bundle);
                      new MyHandler().sendMessage(message);
                            }
                        } else {
                            dismissProgress();
                            View parent = new View(AppointmentActivity.this);
                            showToastPopup(AppointmentActivity.this, parent, "提示", "获取图片信息失败");
                        }
                    }
                }
                , new Gson().toJson(paramsBody));
    }

    /**
     * Unpacks a storage key and a local path from each message and starts that upload with the
     * current token field; either value falls back to "0" if missing.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String  uri= data.getString("originalUri", "0");
            String path= data.getString("path", "0");
            uploadImageToQiniu(path, uri, token);//根据token上传七牛
        }
    }
    /**
     * Posts the form as JSON, with Type fixed at "1", ImgUrl holding listUrl (empty when no images
     * were chosen) and Referee from the stored "ID", or empty if absent.
     */
    private void commitAppointContent() {
        Map<String, Object> paramsBody = new HashMap<>();
        paramsBody.put("Name", tv_name);
        paramsBody.put("MobilePhone", tv_phone);
        paramsBody.put("Type", "1");
        paramsBody.put("Pid", tv_pid);
        paramsBody.put("Sex", gender);
        paramsBody.put("Desc", tv_desc);
        paramsBody.put("ImgUrl", listUrl);
        paramsBody.put("Referee", sp.getString("ID", ""));
        OkHttpClientManager.gsonpostAsyn(Url.Url_AppointMent, new OkHttpClientManager.ResultCallback<DoctorInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toast.makeText(AppointmentActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DoctorInfo response) {
                // On success the first of two chained popups is shown; see showToastPopupNoCancel.
                dismissProgress();
                if (response.getSuccess()) {
                    View parent1 = new View(AppointmentActivity.this);
                    showToastPopupNoCancel(AppointmentActivity.this, parent1, "提示", "预约转诊成功");
                } else {
                    Toast.makeText(AppointmentActivity.this, "预约失败，请联系客服", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Gson().toJson(paramsBody));
    }

    /**
     * Uploads one local file under the given key with the Qiniu UploadManager. Each success
     * appends QiniuBaseUrl + key to listUrl, and the success that brings its size to listTotal's
     * posts the form: with 3 images, the third success makes listUrl.size() 3 and calls
     * commitAppointContent. A failed upload dismisses progress, shows a popup, and the form is not
     * posted.
     */
    private void uploadImageToQiniu(String path, String key, String token) {//key: 保存到七牛上面的图片名称
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // URLs are added in completion order, which may differ from the order
                            // of listTotal.
                            listUrl.add(Url.QiniuBaseUrl + key);
                            if (listUrl.size() == listTotal.size()) {//图片上传完成后提交咨询内容
                                commitAppointContent();
                            }
                        } else {
                            dismissProgress();
                            View parent = new View(AppointmentActivity.this);
                            showToastPopup(AppointmentActivity.this, parent, "提示", "获取图片信息失败");
                        }
                    }
                }, null);
    }
    /**
     * Delete-confirmation popup, kept in a field so its button listeners can dismiss it.
     */
    private PopupWindow popupWindow1;
    /**
     * Asks whether to delete the image at position, dimming the window to 0.6; confirming removes
     * that path from listTotal and refreshes the strip, and each close path restores full alpha.
     */
    protected PopupWindow showToastPopupDeletePic(Context mContext, View v, String title, String message, final int position) {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_pop_window, null);
        popupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        backgroundAlpha(0.6f);
        pop_tishi1 = (TextView) contentView.findViewById(R.id.pop_tishi);
        pop_message1 = (TextView) contentView.findViewById(R.id.pop_message);
        pop_tishi1.setText(title);
        pop_message1.setText(message);
        final Button cancel1 = (Button) contentView.findViewById(R.id.pop_cancel);
        final Button certain1 = (Button) contentView.findViewById(R.id.pop_centain);
        certain1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at long-press time, so listTotal must not change while
                // this popup is open.
                listTotal.remove(position);
                adapterHorizontal.notifyDataSetChanged();
                backgroundAlpha(1f);
                popupWindow1.dismiss();
            }
        });
        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
                backgroundAlpha(1f);
            }
        });
        popupWindow1.setTouchable(true);
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_white));
        popupWindow1.showAtLocation(v, Gravity.CENTER, 0, 0);
        return popupWindow1;
    }
    /**
     * The current no-cancel popup; it is reassigned each time one is shown, so the chained second
     * popup replaces the first in this field.
     */
    private PopupWindow popupWindow3;
    private TextView pop_tishi3;
    private TextView pop_message3;
    /**
     * Chains by message text: confirming "预约转诊成功" opens a second popup with the assistant notice,
     * and confirming that notice finishes the activity; any other message only closes. Changing
     * either text breaks the chain.
     */
    @Override
    protected PopupWindow showToastPopupNoCancel(Context mContext, final View v, String title, final String message) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_pop_window_no_cancel, null);
        popupWindow3 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        backgroundAlpha(0.6f);
        pop_tishi3 = (TextView) contentView.findViewById(R.id.pop_tishi);
        pop_message3 = (TextView) contentView.findViewById(R.id.pop_message);
        pop_tishi3.setText(title);
        pop_message3.setText(message);
        final Button certain3 = (Button) contentView.findViewById(R.id.pop_centain);
        certain3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundAlpha(1f);
                popupWindow3.dismiss();
                // The second popup is anchored to the clicked button and opens after the first has
                // been dismissed.
                if ("预约转诊成功".equals(message)){
                    showToastPopupNoCancel(AppointmentActivity.this, v, "提示", "您的医助会在24小时内及时联系患者，协助安排转诊！");
                }else if ("您的医助会在24小时内及时联系患者，协助安排转诊！".equals(message)){
                    finish();
                }
            }
        });
        popupWindow3.setTouchable(true);
        popupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_white));
        popupWindow3.showAtLocation(v, Gravity.CENTER, 0, 0);
        return popupWindow3;
    }
}
