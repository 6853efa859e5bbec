/*
 * Collects a patient's details and optional pictures for an appointment with the doctor named in
 * the launching intent, then posts them to the server. Pictures come either from the album picker,
 * through the shared Bimp selection, or from the camera, and their local paths build up in
 * listTotal, which feeds the horizontal strip. The pay button checks the form and shows a
 * confirmation. On confirm it either posts at once or first fetches an upload token, uploads every
 * picture to Qiniu through MyHandler, and posts once listUrl holds as many URLs as listTotal holds
 * paths. Dismissing the success popup finishes the activity, and leaving by back returns RESULT_OK
 * with empty fields.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.beltatix.moudle.Utils;
import com.beltatix.tools.HorizontalListView;
import com.beltatix.tools.RoundImageView;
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

import org.json.JSONObject;

public class SickEditActivity extends BaseActivity implements View.OnClickListener {

    private String sickName;
    private String sickDetail;
    private String token;
    private String patient_name;
    private String patient_phone;
    private String patient_pid;
    private String patient_desc;
    /**
     * Sent as Sex; it starts as male and only the two gender tabs change it.
     */
    private String gender = "男";
    private String name;
    private String doc_id;
    private SharedPreferences sp;
    private WindowManager.LayoutParams params33;
    private PopupWindow popupWindow33;
    private TextView pop_tishi33;
    private TextView pop_message33;
    /**
     * popupWindow backs the one-button popup from showToastPopupNoCancel and popupWindow1 backs
     * the delete prompt, so each button listener dismisses its own window.
     */
    private PopupWindow popupWindow, popupWindow1;
    private TextView pop_tishi, pop_tishi1;
    private TextView pop_message, pop_message1;
    private View viewP;

    private ImageView go_back;
    private TextView title, menu;
    private EditText et_patient_desc;
    private EditText et_patient_pid;
    private EditText et_patient_phone;
    private EditText et_patient_name;
    private String pay_TYPE;
    private String AppointmentPrice;
    private String doc_name;
    private String doc_position;
    private View v_help;
    private TextView tv_pay;
    private CheckBox cb_should_know;
    private String doc_goodat;
    private RoundImageView sick_doc_img;
    private String doc_head;
    private TextView sick_doc_name;
    private TextView sick_doc_position;
    private TextView tv_must_know;
    private TextView sick_doc_hospital;
    private String doc_str_hospital;
    private TextView tv_male;
    private TextView tv_female;
    /**
     * Uploaded picture URLs, appended by upload callbacks; when its size reaches listTotal's size,
     * submission starts.
     */
    private List<String> listUrl;
    private String originalUri;
    /**
     * Must equal the code that SickEditActivity$$PermissionProxy switches on, because that is how
     * grant and denial reach the annotated methods below.
     */
    private static final int REQUECT_CODE_CAMERA = 686868;
    /**
     * Window attributes shared by the picture-source popup and the camera grant callback, which
     * sets alpha back to 1.0 after the popup closes.
     */
    WindowManager.LayoutParams params;
    private HorizontalListViewAdapter1 adapterHorizontal;
    private Intent intent;
    private HorizontalListView noScrollgridview;
    /**
     * Never filled; it is handed back as the listTotal extra when the user leaves without
     * submitting.
     */
    private List<String> listNull;
    /**
     * Local file paths of the chosen pictures, in the order added; the adapter displays this list
     * and deletions remove from it by index.
     */
    private List<String> listTotal;
    private Bundle bundle;
    /**
     * Picture-source chooser; requestCameraSuccess also dismisses it, so it must be shown before
     * the camera permission is requested.
     */
    PopupWindow mPopWindow;

    @Override
    public void initView() {
        viewP = LayoutInflater.from(this).inflate(R.layout.act_sick_edit, null);
        setContentView(viewP);
        tv_male = (TextView) findViewById(R.id.tv_male);
        tv_female = (TextView) findViewById(R.id.tv_female);
        // This store supplies the ID that commitAppointContent sends as Referee.
        sp = getSharedPreferences("doc_userInfo", Context.MODE_PRIVATE);
        cb_should_know = (CheckBox) findViewById(R.id.cb_should_know);
        v_help = findViewById(R.id.v_help);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_must_know = (TextView) findViewById(R.id.tv_must_know);
        tv_must_know.setOnClickListener(this);
        et_patient_name = (EditText) findViewById(R.id.et_patient_name);
        et_patient_phone = (EditText) findViewById(R.id.et_patient_phone);
        et_patient_pid = (EditText) findViewById(R.id.et_patient_pid);
        et_patient_desc = (EditText) findViewById(R.id.et_patient_desc);
        // Doctor fields come from the launching intent, and a missing extra yields null; doc_id is
        // later sent as DoctorId.
        doc_name = getIntent().getStringExtra("doc_name");
        doc_id = getIntent().getStringExtra("doc_id");
        doc_position = getIntent().getStringExtra("doc_pro");
        doc_goodat = getIntent().getStringExtra("doc_goodAt");
        doc_head = getIntent().getStringExtra("imgUrl");
        doc_str_hospital = getIntent().getStringExtra("doc_hospital");
        pay_TYPE = getIntent().getStringExtra("Pay_TYPE");
        AppointmentPrice = getIntent().getStringExtra("AppointmentPrice");
        sick_doc_name = (TextView) findViewById(R.id.sick_doc_name);
        sick_doc_position = (TextView) findViewById(R.id.sick_doc_position);
        sick_doc_hospital = (TextView) findViewById(R.id.sick_doc_hospictal);
        sick_doc_hospital.setText(doc_str_hospital);
        sick_doc_name.setText(doc_name);
        sick_doc_position.setText(doc_position);
        sick_doc_img = (RoundImageView) findViewById(R.id.sick_doc_img);
        // Glide shows the placeholder until the head image has loaded.
        Glide.with(this).load(doc_head).placeholder(R.mipmap.user_photo).into(sick_doc_img);
        noScrollgridview = (HorizontalListView) findViewById(R.id.noScrollgridview);
        initTitle();
        //adapter
        listNull = new ArrayList<>();
        listTotal = new ArrayList<>();
        listUrl = new ArrayList<>();
        adapterHorizontal = new HorizontalListViewAdapter1(this, listTotal);
        noScrollgridview.setAdapter(adapterHorizontal);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // A position equal to listTotal.size(), one past the last picture, opens the
                // picture-source chooser; for example, with two pictures position 2 opens it,
                // while positions 0 and 1 open the preview at that index.
                if (listTotal.size() == position) {
                    showPopwindow();
                } else {
                    bundle = new Bundle();
                    intent = new Intent(SickEditActivity.this, PreviewPictureActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    // The whole path list goes to the preview, with ID as the starting index.
                    bundle.putSerializable("imgList", (Serializable) listTotal);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only an existing picture can be deleted; its index is captured now and removed
                // later if the user confirms.
                if (listTotal.size() > 0 && position < listTotal.size()) {
                    // A new unattached View serves only as the popup's anchor.
                    View v = new View(SickEditActivity.this);
                    showToastPopupDeletePic(SickEditActivity.this, v, "提示", "是否删除图片", position);
                }
                return false;
            }
        });
    }

    private void hideKeyboard() {
        // Switches to hidden only when no soft-input state is set, so an explicit mode is left
        // unchanged.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            // 隐藏软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void initTitle() {
        go_back = (ImageView) findViewById(R.id.go_back);
        title = (TextView) findViewById(R.id.title);
        title.setText("预约就医服务");
    }

    @Override
    public void initData() {
        initEvent();
    }

    private void initEvent() {
        go_back.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                // Leaving this way returns RESULT_OK with an empty name, an empty detail and an
                // empty picture list, so the caller gets nothing from this screen.
                intent = new Intent();
                intent.putExtra("sickName", "");
                intent.putExtra("sickDetail", "");
                bundle = new Bundle();
                bundle.putSerializable("listTotal", (Serializable) listNull);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_pay:
                // Name and phone are required; the ID number and description are optional and are
                // sent as empty strings when blank.
                patient_name = et_patient_name.getText().toString().trim();
                patient_phone = et_patient_phone.getText().toString().trim();
                patient_pid = et_patient_pid.getText().toString().trim();
                patient_desc = et_patient_desc.getText().toString().trim();
                if (patient_name == null || "".equals(patient_name)) {
                    Utils.show(SickEditActivity.this, "就诊人姓名不能为空");
                } else {
                    if (patient_phone == null || "".equals(patient_phone)) {
                        Utils.show(this, "手机号码不能为空");
                    } else {
                        if (patient_pid == null || "".equals(patient_pid)) {
                            patient_pid = "";
                        }
                        if (patient_desc == null || "".equals(patient_desc)) {
                            patient_desc = "";
                        }
                        // If the agreement box is unchecked, focus moves to v_help and a
                        // one-button prompt appears instead of continuing.
                        if (!cb_should_know.isChecked()) {
                            v_help.setFocusable(true);
                            v_help.setFocusableInTouchMode(true);
                            v_help.requestFocus();
                            v_help.requestFocusFromTouch();
                            showToastPopupNoCancel(this, v, "提示", "请阅读预约就医服务协议");
                        } else {
                                name = title.getText().toString().trim();
                                // Cleared so that URLs from an earlier attempt do not count toward
                                // the size check in uploadImageToQiniu.
                                listUrl.clear();
                                View views = new View(this);
                                // Submission waits for the confirm button in this popup.
                                showToastPopupCickDefine(this, views, "提示", "是否确认转诊");
                        }
                    }
                }
                break;
            case R.id.tv_male:
                // Each tab sets gender, highlights itself and makes the other tab transparent.
                gender = "男";
                tv_male.setBackgroundResource(R.drawable.rectangle_left_blue);
                tv_female.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case R.id.tv_female:
                gender = "女";
                tv_female.setBackgroundResource(R.drawable.rectangle_right);
                tv_male.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case R.id.tv_must_know:
                // Opens the agreement in WebViewActivity with type "d".
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("type", "d");
                startActivity(intent);
                break;
        }

    }

    /**
     * 提交预约转诊
     */
    private void commitAppointContent() {
        // Body keys as the server receives them; ImgUrl is the list of uploaded URLs and is empty
        // when no picture was chosen, and Referee falls back to an empty string when the store has
        // no ID.
        Map<String, Object> map = new HashMap<>();
        map.put("Name", patient_name);
        map.put("MobilePhone", patient_phone);
        map.put("Type", "1");
        map.put("Pid", patient_pid);
        map.put("Sex", gender);
        map.put("Desc", patient_desc);
        map.put("ImgUrl", listUrl);
        map.put("Referee", sp.getString("ID", ""));
        map.put("DoctorId", doc_id);

        // The map is serialized with Gson and posted asynchronously; both callbacks end the
        // progress indicator that was started before uploading.
        OkHttpClientManager.gsonpostAsyn(Url.Url_AppointMent, new OkHttpClientManager.ResultCallback<DoctorInfo>() {


            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                Toast.makeText(SickEditActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DoctorInfo response) {
                dismissProgress();
                if (response.getSuccess()) {
                    View v = new View(SickEditActivity.this);
                    // This exact message text makes the overridden showToastPopupNoCancel finish
                    // the activity when the popup is dismissed.
                    showToastPopupNoCancel(SickEditActivity.this, v, "提示", "预约转诊成功");
                } else {
                    Toast.makeText(SickEditActivity.this, "预约失败，请联系客服", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Gson().toJson(map));
    }

    private void showPopwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_select_pic_activity, null);
        // Focusable, so the popup receives touches; it is shown at the bottom of the screen.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);

        params = getWindow().getAttributes();
        // Dims the activity to 0.7 while the chooser is open; every close path below sets it back
        // to 1.0.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        //获取xml中的布局id
        View root = LayoutInflater.from(this).inflate(R.layout.fragment_home, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        Button photograph = (Button) view.findViewById(R.id.bt_photograph);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 6.0 on, the camera permission is requested first and the camera
                // starts in requestCameraSuccess, so this popup stays open until then; older
                // versions start the camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissions.requestPermissions(SickEditActivity.this, REQUECT_CODE_CAMERA
                            , Manifest.permission.CAMERA);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // PHOTOGRAPH is handled in onActivityResult by saveImg1.
                    startActivityForResult(intent, Extras.PHOTOGRAPH);
                    mPopWindow.dismiss();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }

        });
        Button select = (Button) view.findViewById(R.id.bt_select);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SickEditActivity.this, AlbumActivity.class);
                // Album makes onActivityResult read the selection from Bimp.tempSelectBitmap rather
                // than from the result intent.
                startActivityForResult(intent, Extras.Album);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                mPopWindow.dismiss();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        Button cancel = (Button) view.findViewById(R.id.bt_cancel);
        //取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);


            }
        });

        //弹窗关闭时恢复背景透明度
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        //设置窗口外点击时使其消失
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch restores the alpha, closes the popup and consumes the event;
                // any other touch also restores the alpha but returns false, so the buttons still
                // receive it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                    mPopWindow.dismiss();
                    return true;
                }
                params.alpha = 1.0f;
                getWindow().setAttributes(params);

                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches run whatever the resultCode; a cancelled camera shot is filtered out
        // inside saveImg1 by its null data.
        switch (requestCode) {
            case Extras.Album:
                // Appends every item currently in the shared Bimp selection to listTotal.
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    ImageItem item = Bimp.tempSelectBitmap.get(i);
                    String path = item.getImagePath();
                    listTotal.add(path);
                }
                adapterHorizontal.notifyDataSetChanged();
                break;
            case Extras.PHOTOGRAPH:
                saveImg1(data);
                adapterHorizontal.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveImg1(Intent data) {
        // Nothing is added when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // 取消拍照时没有返回数据
        if (data == null || data.getExtras() == null) {
            return;
        }
        DateFormat df = new DateFormat();
        // The name is the local time in yyyyMMddHHmmss form followed by .png.
        String name = df.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
        // Without an output location, the camera returns only a small bitmap in the "data" extra,
        // and that bitmap is what gets written here.
        Bitmap bm = (Bitmap) data.getExtras().get("data");
        File file = new File("/mnt/sdcard/test/");
        file.mkdirs();// 创建文件夹
        String fileName = "/mnt/sdcard/test/" + name;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The path is added only after the stream has opened; a FileNotFoundException leaves
            // listTotal unchanged.
            listTotal.add(fileName);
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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled here; repeats from a held key go
        // to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // Resets the shared album selection so a later picker starts empty, then returns the
            // same empty result as the back arrow.
            Bimp.max = 0;
            Bimp.tempSelectBitmap.clear();
            intent = new Intent();
            intent.putExtra("sickName", "");
            intent.putExtra("sickDetail", "");
            bundle = new Bundle();
            bundle.putSerializable("listTotal", (Serializable) listNull);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results to MPermissions, which calls the proxy that dispatches to the two
        // annotated methods below.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(REQUECT_CODE_CAMERA)
    public void requestCameraSuccess() {
        // Runs once the camera permission is granted: starts the capture, then closes the chooser
        // and its dim, which the Android 6.0 branch left open.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, Extras.PHOTOGRAPH);
        mPopWindow.dismiss();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    @PermissionDenied(REQUECT_CODE_CAMERA)
    public void requestCameraFailed() {
        // On denial the chooser stays open and only a toast is shown.
        Toast.makeText(SickEditActivity.this, "请手动开始拍照权限!", Toast.LENGTH_SHORT).show();
    }

    public String getString(String s) {
        String path = null;
        if (s == null) {
            return "";
        }
        for (int i = s.length() - 1; i > 0; i--) {
            char c = s.charAt(i);
        }
        return path;
    }

    private void getToken() {
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("AppId", Url.AppId);
        // Unix time in seconds, sent together with the AppId and the sign from getSign.
        map.put("timestamp", "" + System.currentTimeMillis() / 1000);
        map.put("sign", getSign());
        OkHttpClientManager.gsonpostAsyn(Url.Url_Token, new OkHttpClientManager.ResultCallback<EntringGetTokenInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgress();
                View v = new View(SickEditActivity.this);
                showToastPopup(SickEditActivity.this, v, "提示", "连接服务器失败");
            }

            @Override
            public void onResponse(EntringGetTokenInfo response) {
                if (response.getSuccess()) {
                    // The token comes from the first row of the response and is stored in the
                    // field that MyHandler reads.
                    token = response.getRows().get(0).getToken();
                    // Holds the random suffixes already used in this batch, so each picture gets a
                    // different key.
                    HashSet<Object> integerHashSet = new HashSet<>();
                    for (int i = 0; i < listTotal.size(); i++) {
                        originalUri = null;
                        // Draws a number from 0 to 999 and redraws until it is unused; if 42 is
                        // free, for example, the key becomes the formatted time followed by 42 and
                        // .png.
                        int random = new Random().nextInt(1000);
                        while (integerHashSet.contains(random)) {
                            random = new Random().nextInt(1000);
                        }
                        if (!integerHashSet.contains(random)) {
                            integerHashSet.add(random);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssss");
                            originalUri = sdf.format(new Date()) + String.valueOf(random) + ".png";
                        }
                        Message msg = new Message();
                        Bundle data = new Bundle();// 存放数据
                        data.putString("originalUri", originalUri);
                        data.putSerializable("path", listTotal.get(i));
                        msg.setData(data);
                        // Each picture becomes one message, and the handler starts that picture's
                        // upload with the stored token.
                        new MyHandler().sendMessage(msg);
                    }

                } else {
                    dismissProgress();
                    View v = new View(SickEditActivity.this);
                    showToastPopup(SickEditActivity.this, v, "提示", "获取图片信息失败");
                }
            }
        }, new Gson().toJson(map));
    }

    /**
     * Unpacks one upload request from a Message; its no-argument constructor binds to the Looper
     * of the thread that creates it.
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
            // "0" is the fallback when a key is missing; path is the picture's local file.
            String uri = data.getString("originalUri", "0");
            String path = data.getString("path", "0");
            uploadImageToQiniu(path, uri, token);
        }
    }

    private void uploadImageToQiniu(String path, String key, String token) {
        UploadManager uploadManager = new UploadManager();
        // Uploads the local file under the given key, with no extra options.
        uploadManager.put(path, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                // Each success appends the public URL (base URL plus key), and submission runs
                // once every picture has one; with three pictures, for example, the third success
                // calls commitAppointContent.
                if (responseInfo.isOK()) {
                    listUrl.add(Url.QiniuBaseUrl + key);
                    if (listUrl.size() == listTotal.size()) {
                        commitAppointContent();
                    }
                } else {
                    // A failed upload shows an error and ends the progress indicator; listUrl then
                    // stays short of listTotal, so this batch never submits.
                    dismissProgress();
                    View v = new View(SickEditActivity.this);
                    showToastPopup(SickEditActivity.this, v, "提示", "获取图片信息失败");
                }
            }
        }, null);
    }

    /**
     * 点击弹窗都可以点掉
     *
     * @param mContext 上下文
     * @param v        弹窗所需的view
     * @param title    弹窗标题
     * @param message  弹窗内容
     * @return PopupWindow 返回值
     */
    @Override
    protected PopupWindow showToastPopupNoCancel(Context mContext, View v, String title, final String message) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_pop_window_no_cancel, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dims the background to 0.6; both the button and the dismiss listener restore it to 1.0.
        backgroundAlpha(0.6f);
        pop_tishi = (TextView) contentView.findViewById(R.id.pop_tishi);
        pop_message = (TextView) contentView.findViewById(R.id.pop_message);
        pop_tishi.setText(title);
        pop_message.setText(message);
        //确定按钮
        Button certain = (Button) contentView.findViewById(R.id.pop_centain);
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundAlpha(1.0f);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // 设置弹出窗体可点击
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
                // 预约成功后关闭提示即结束本页
                if ("预约转诊成功".equals(message)) {
                    finish();
                }
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.rectangle_white));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        return popupWindow;
    }

    protected PopupWindow showToastPopupDeletePic(Context mContext, View v, String title, String message, final int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_pop_window, null);
        popupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        backgroundAlpha(0.6f);
        pop_tishi1 = (TextView) contentView.findViewById(R.id.pop_tishi);
        pop_message1 = (TextView) contentView.findViewById(R.id.pop_message);
        pop_tishi1.setText(title);
        pop_message1.setText(message);
        Button cancel = (Button) contentView.findViewById(R.id.pop_cancel);
        Button certain = (Button) contentView.findViewById(R.id.pop_centain);
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the picture at the index captured at long-press time, then refreshes the
                // strip.
                listTotal.remove(position);
                adapterHorizontal.notifyDataSetChanged();
                backgroundAlpha(1.0f);
                popupWindow1.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        popupWindow1.setTouchable(true);
        // 设置弹出窗体可点击
        popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        popupWindow1.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.rectangle_white));
        popupWindow1.showAtLocation(v, Gravity.CENTER, 0, 0);
        return popupWindow1;
    }

    /**
     * 点击事件
     *
     * @param mContext 上下文
     * @param v        弹窗所需的view
     * @param title    弹窗标题
     * @param message  弹窗内容
     * @return PopupWindow 返回值
     */
    protected PopupWindow showToastPopupCickDefine(Context mContext, View v, String title, String message) {
        // Dismisses any earlier confirmation first, so only one is open at a time.
        if (popupWindow33 != null) {
            popupWindow33.dismiss();
            popupWindow33 = null;
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.toast_pop_window, null);
        popupWindow33 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 调暗背景
        params33 = getWindow().getAttributes();
        params33.alpha = 0.7f;
        getWindow().setAttributes(params33);
        pop_tishi33 = (TextView) contentView.findViewById(R.id.pop_tishi);
        pop_message33 = (TextView) contentView.findViewById(R.id.pop_message);
        pop_tishi33.setText(title);
        pop_message33.setText(message);
        Button cancel = (Button) contentView.findViewById(R.id.pop_cancel);
        Button certain = (Button) contentView.findViewById(R.id.pop_centain);
        certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the popup; with pictures it shows progress and starts the
                // token-then-upload chain, and without pictures it posts at once.
                popupWindow33.dismiss();
                if (listTotal.size() > 0) {
                    showProgress();
                    getToken();
                }else {
                    commitAppointContent();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow33.dismiss();

            }
        });
        popupWindow33.setTouchable(true);
        // 设置弹出窗体可点击

        popupWindow33.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params33.alpha = 1f;
                getContext().getWindow().setAttributes(params33);
            }
        });
        popupWindow33.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.rectangle_white));
        popupWindow33.showAtLocation(v, Gravity.CENTER, 0, 0);

        return popupWindow33;
    }
}
