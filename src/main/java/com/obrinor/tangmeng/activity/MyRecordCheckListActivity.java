/*
 * Edits one check-list record: a date, a description and up to three images, for a new record or
 * for one loaded by the "id" extra. When the id is nonzero, initData fills the form and the shared
 * urls list from the server. Gallery and camera results are posted through EventBus back to this
 * activity's own subscribers, which append local images with id 0 to urls. Saving runs
 * saveCheckList, then uploadImages, then addCheckList. New images are uploaded first, and their
 * returned paths are merged with the kept server images into one JSON body. That body is posted to
 * the add or the edit endpoint.
 */
package com.obrinor.tangmeng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.RecordCheckListViewAdapter;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.ExaminationData;
import com.obrinor.tangmeng.bean.ExaminationDetailInfo;
import com.obrinor.tangmeng.bean.ImageData;
import com.obrinor.tangmeng.bean.UpImageInfo;
import com.obrinor.tangmeng.constant.Constants;
import com.obrinor.tangmeng.eventbus.ActionCameraEvent;
import com.obrinor.tangmeng.eventbus.ActionMultiPhotoEvent;
import com.obrinor.tangmeng.ui.MyDialog;
import com.obrinor.tangmeng.ui.MyGridView;
import com.obrinor.tangmeng.util.ProgressUtil;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.photoutils.DisplayUtils;
import com.obrinor.tangmeng.util.photoutils.UtilPhoto;
import com.obrinor.tangmeng.util.photoutils.UtilUri;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文件名：MyRecordCheckListActivity
 * 描    述：记录-检查单详情页
 */

public class MyRecordCheckListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyRecordCheckListActivity.class.getSimpleName();
    private RelativeLayout rlTime;
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 3;
    /**
     * Target path for the full-size camera photo. It is saved in onSaveInstanceState and restored
     * in onCreate, so a recreated activity reads the same file the camera wrote instead of the
     * initializer's newly computed name.
     */
    private String photoName = Constants.DIR_IMAGE + Util.getPhotoFileName();
    /**
     * Backing list of the grid adapter. Entries with id > 0 came from the server, while id 0 marks
     * a local image not yet uploaded, whose thumbnail holds its local URI.
     */
    private ArrayList<ImageData> urls = new ArrayList<>();
    /**
     * Server paths returned by the latest upload, rebuilt on every uploadImages call and consumed
     * by addCheckList.
     */
    private ArrayList<ImageData> uploadedUrls = new ArrayList<ImageData>();
    private int checkListId;
    private TextView tvTime;
    /**
     * Request body reused across saves; addCheckList overwrites its images, time, user and
     * description each time.
     */
    private ExaminationData checkList = new ExaminationData();
    private EditText etDetail;
    private int userId;
    private int argId;
    private Button btnDelete;
    private Dialog dialog;
    private int action;
    private int count;
    private ImageView ivAdd;
    private Button btn_picture;
    private Button btn_photo;
    private Button btn_cancle;
    private String dataString;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private GridView gridView;
    private RecordCheckListViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any picker result can post events, because the subscribers below are
        // what add picked images to the grid; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_me_examination_add);
        // An id of 0 (absent extra) means a new record, so the delete button stays hidden and
        // nothing is loaded.
        argId = getIntent().getIntExtra("id", 0);
        if (savedInstanceState != null) {
            photoName = savedInstanceState.getString("photoName");
        }
        userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
        // initView must run before initUpView, which uses gridView, and both must run before
        // initData, whose callback calls mAdapter.
        initView();
        initUpView();
        if (argId != 0) {
            btnDelete.setVisibility(View.VISIBLE);
            initData();
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        gridView = (MyGridView) findViewById(R.id.gv_my_info_record_checklist);
        rlTime = (RelativeLayout) findViewById(R.id.rl_my_info_record_checklist_time);
        tvTime = (TextView) findViewById(R.id.my_info_record_checklist_time);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        etDetail = (EditText) findViewById(R.id.et_my_info_record_put_detail);
        ivAdd = (ImageView) findViewById(R.id.iv_my_info_record_checklist_add_photo);

        TextView titleName = (TextView) findViewById(R.id.tv_title_name);
        TextView tvSave = (TextView) findViewById(R.id.tv_title_right_text);
        btnDelete = (Button) findViewById(R.id.bt_checklist_delete);
        ivAdd.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        back.setOnClickListener(this);

        titleName.setText("记录检查单");
        tvSave.setText("保存");
        // Defaults the date to today; initData or the time picker may overwrite it.
        tvTime.setText(Util.getCurrentTimeYYYYMMDD());
    }

    /**
     * 编辑时初始化数据
     */
    private void initData() {
        // Loads the record by user and argId. On code 0 it fills the description and date, then
        // appends each server image with its real id. Because that id is nonzero, uploadImages
        // skips these images and addCheckList resends them as existing.
        OkHttpUtils
                .post("http://www.clinic-app.example:8100/api/User/QueryExaminationsById"
                        + "?userId=" + userId +
                        "&id=" + argId)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        ExaminationDetailInfo recordQueryCheckListInfo = gson.fromJson(s, ExaminationDetailInfo.class);
                        if (recordQueryCheckListInfo.getCode() != 0) {
                            Util.toast(MyRecordCheckListActivity.this, "获取数据失败");
                        } else {
                            checkListId = recordQueryCheckListInfo.getData().getId();
                            etDetail.setText(recordQueryCheckListInfo.getData().getDescription());
                            // Keeps only the first ten characters of the server time, the same
                            // yyyy-MM-dd form the picker writes.
                            tvTime.setText(recordQueryCheckListInfo.getData().getCreateTime().substring(0, 10));
                            for (ExaminationDetailInfo.DataBean.ExaminationImageBean examinationImageBean : recordQueryCheckListInfo.getData().getExaminationImage()) {
                                ImageData image = new ImageData();
                                image.setId(examinationImageBean.getId());
                                image.setThumbnail(examinationImageBean.getThumbnail());

                                image.setURL(examinationImageBean.getURL());
                                urls.add(image);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Failures are handed to the base activity's checkNetWork with the
                        // possibly null response.
                        checkNetWork(response);
                    }
                });
    }

    public void initUpView() {
        // Fits as many fixed-width cells as the screen allows, using integer division. For
        // example, if dip2px gives 36 px for 12 dp and 348 px for 116 dp on a 1080 px screen, then
        // (1080 - 36) / 348 = 3 columns.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int gridWidth = screenWidth - (DisplayUtils.dip2px(12, this));
        int itemWidth = DisplayUtils.dip2px(116, this);
        int numColumns = gridWidth / itemWidth;
        gridView.setNumColumns(numColumns);
        mAdapter = new RecordCheckListViewAdapter(this, urls);
        gridView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_my_info_record_checklist_add_photo:
                // The three-image cap counts what the grid currently shows, both loaded and newly
                // added images.
                if (gridView.getCount() >= 3) {
                    Util.toast(MyRecordCheckListActivity.this, "最多只能上传三张图片");
                } else {
                    showDialog();
                }
                break;
            case R.id.rl_my_info_record_checklist_time:
                showTimePicker();
                break;
            case R.id.bt_checklist_delete:
                showDeleteDialog("确定要删除吗？");
                break;
            case R.id.tv_title_right_text:
                saveCheckList();
                break;
            default:
                break;
        }
    }

    /**
     * 展示删除对话框
     */
    private void showDeleteDialog(String hint) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_login_delete, null);
        // The dialog is dismissed right after confirming; the delete request keeps running, and
        // its callback finishes the activity.
        final MyDialog builder = new MyDialog(this, 0, 0, dialogView, R.style.dialog);
        final TextView tv_hint_content = (TextView) dialogView.findViewById(R.id.out_hint_content);
        tv_hint_content.setText(hint);

        TextView tv_confirm_delete = (TextView) dialogView.findViewById(R.id.tv_confirm_login);
        TextView tv_cancel_delete = (TextView) dialogView.findViewById(R.id.tv_cancel_login);

        tv_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletCheckList();
                builder.dismiss();
            }
        });

        tv_cancel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 删除检查单
     */
    private void deletCheckList() {
        // Reachable only through the delete button, which onCreate shows only when argId is
        // nonzero. Code 0 closes the screen, and anything else shows a failure toast.
        OkHttpUtils
                .post("http://www.clinic-app.example:8100/api/User/RemoveExamination"
                        + "?userId=" + userId +
                        "&id=" + argId)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                        if (backInfo.getCode() != 0) {
                            Util.toast(MyRecordCheckListActivity.this, "删除失败");
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }


    /**
     * 选择图片来源（相册/拍照）的对话框
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        // Stored in the field so that onActivityResult and the send methods can dismiss it after
        // the picker or camera returns.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置对话框在底部显示
        wl.x = 0;
        // Setting y to the full display height pushes the window to the bottom edge of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置对话框的宽度为屏幕宽度
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        // 设置对话框的高度自适应
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置窗口属性
        dialog.onWindowAttributesChanged(wl);
        // 设置可以取消
        dialog.setCanceledOnTouchOutside(true);
        // 显示窗口
        dialog.show();

        btn_picture = (Button) window.findViewById(R.id.bt_picture);

        btn_photo = (Button) window.findViewById(R.id.bt_photo);

        btn_cancle = (Button) window.findViewById(R.id.bt_cancle);

        btn_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = gridView.getCount();
                // Lets the gallery pick only the remaining slots; for example, with one image
                // shown it allows 3 - 1 = 2. Request code 12 is what onActivityResult checks for
                // gallery results.
                int selectPhotoNum = 3 - count;
                GalleryActivity.openActivity(MyRecordCheckListActivity.this, false, selectPhotoNum, 12);
                dialog.dismiss();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Util.hasSdcard()) {
                    Util.toast(MyRecordCheckListActivity.this, "未找到存储卡，无法存储照片！");
                    dialog.dismiss();
                } else {
                    // The camera writes the full-size picture to photoName. The dialog stays open
                    // here and is dismissed once the result is handled.
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(new File(photoName));
                    intentFromCapture
                            .putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * 添加图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch handles request codes 0 and 3. Code 12 (gallery) matches no case and is
        // handled by the separate check below, which requires RESULT_OK.
        if (resultCode != RESULT_CANCELED) {
            String filename;
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // Request code 0 reads paths from a different extra key; the gallery launched
                    // in this activity uses code 12 instead.
                    ArrayList<String> images = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    sendMultiPhotoUrisToView(images);
                    break;
                case CAMERA_REQUEST_CODE:
                    // Shrinks the camera photo into a new file, posts that file's URI, then
                    // deletes the full-size original. The order matters, because the original must
                    // still exist while it is being copied.
                    filename = Constants.DIR_IMAGE + Util.getPhotoFileName();
                    UtilPhoto.getSmallFileByFile(photoName, filename);
                    sendCameraUriToView(filename);
                    deleteSourceFile(photoName);
                    break;
            }
        } else if (dialog != null) {
            dialog.dismiss();
        }
        // 相册多选返回
        if (12 == requestCode && resultCode == RESULT_OK) {
            // The gallery returns the chosen paths as a serializable list under "PHOTOS". The
            // EventBus post inside sendMultiPhotoUrisToView delivers synchronously to onEventName
            // before the notify call here.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
            sendMultiPhotoUrisToView(images);
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 传入拍照得来的图片的存储路径
     *
     * @param uri
     */
    private void sendCameraUriToView(String uri) {
        try {
            // Converts the file path to a local URI and posts it with action. If conversion
            // throws, the exception is printed and the dismiss below is skipped, leaving the
            // dialog open.
            EventBus.getDefault().post(new ActionCameraEvent(
                    UtilUri.getLocalUri(uri), action));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMultiPhotoUrisToView(List<String> uris) {
        try {
            // Same pattern as the camera case, but for the whole list of paths in one event.
            EventBus.getDefault().post(new ActionMultiPhotoEvent(
                    UtilUri.getLocalUri(uris), action));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 原图片
     *
     * @param photoName
     */
    private void deleteSourceFile(String photoName) {
        // Deletes the file only when it exists, so a missing camera file is ignored.
        File temp = new File(photoName);
        if (temp.exists()) {
            temp.delete();
        }
    }


    /**
     * Each picked URI becomes an entry with id 0 whose thumbnail and URL are both the local URI.
     * The id 0 is what makes uploadImages send it.
     */
    @Subscribe
    public void onEventName(ActionMultiPhotoEvent event) {
        List<String> uris = event.getUris();
        for (String u : uris) {
            ImageData image = new ImageData();
            image.setId(0);
            image.setThumbnail(u);
            image.setURL(u);
            urls.add(image);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventPhoto(ActionCameraEvent event) {
        ImageData image = new ImageData();
        image.setId(0);
        image.setThumbnail(event.getUri());
        image.setURL(event.getUri());
        urls.add(image);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加记录检查单
     */
    private void addCheckList() {
        // Builds the image list in two parts: first the kept server images (id > 0) with their
        // ids, then the newly uploaded ones with id 0. For example, one loaded image plus two new
        // ones gives three entries, with the loaded one first.
        List<ImageData> examinationImage = new ArrayList<>();
        for (ImageData i : urls) {
            if (i.getId() > 0) {
                ImageData image = new ImageData();
                image.setId(i.getId());
                image.setThumbnail(i.getThumbnail());
                image.setURL(i.getURL());
                examinationImage.add(image);
            }
        }
        for (ImageData i : uploadedUrls) {
            ImageData image = new ImageData();
            image.setId(0);
            image.setThumbnail(i.getThumbnail());
            image.setURL(i.getURL());
            examinationImage.add(image);
        }
        checkList.setExaminationImage(examinationImage);
        // The shown date text is passed through correctDateString before sending.
        checkList.setCreateTime(Util.correctDateString(tvTime.getText().toString()));
        String detail = etDetail.getText().toString();
        if (argId != 0) {
            // Setting the id is what makes the request below go to the edit endpoint; when it
            // stays 0, the record is added.
            checkList.setId(argId);
        }
        checkList.setUserId(userId);
        checkList.setDescription(detail);
        if (checkList != null) {
            Gson gson = new Gson();
            String checkListJsonString = gson.toJson(checkList);
            OkHttpUtils
                    .post(checkList.getId() == 0 ? ("http://www.clinic-app.example:8100/api/User/AddExamination?")
                            : ("http://www.clinic-app.example:8100/api/User/EditExamination?"))
                    .tag(this)
                    .postJson(checkListJsonString)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            dismissLoading();
                            Gson gson = new Gson();
                            BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                            if (backInfo.getCode() == 0) {
                                finish();
                            } else {
                                Util.toast(MyRecordCheckListActivity.this, "保存失败");
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            dismissLoading();
                            checkNetWork(response);
                        }
                    });
        }
    }

    /**
     * 保存检查单
     */
    private void saveCheckList() {
        // Saving needs at least one image, loaded or new; otherwise only a toast is shown and
        // nothing is sent.
        if (urls.size() == 0) {
            Util.toast(this, "请上传检查单");
        } else {
            showLoading();
            uploadImages();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Reset on every save so that a retried save does not add duplicate uploaded paths.
        uploadedUrls = new ArrayList<ImageData>();
        List<File> files = new ArrayList<>();
        boolean hasNewImage = false;
        for (ImageData i : urls) {
            if (i.getId() == 0) {
                // New images keep their local URI in the thumbnail, which is turned back into a
                // file path for the multipart upload.
                File file = new File(UtilUri.getPathByUri(i.getThumbnail()));
                files.add(file);
                hasNewImage = true;
            }
        }
        showLoading();
        // With only server images left, the upload is skipped and the record is sent directly.
        if (!hasNewImage) {
            addCheckList();
        } else {
            // All new files go in one multipart request. Only a response with code 0 continues to
            // addCheckList, and any other code stops the save after a toast.
            OkHttpUtils.post("http://www.clinic-app.example:8100/api/Image/UploadImages" + "?userId=" + userId + "&type=3")
                    .tag(this)
                    .addFileParams("a", files)        // 可以添加多个文件
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            dismissLoading();
                            Gson gson = new Gson();
                            UpImageInfo upImageInfo = gson.fromJson(s, UpImageInfo.class);
                            if (upImageInfo.getCode() != 0) {
                                dismissLoading();
                                Util.toast(MyRecordCheckListActivity.this, "图片上传失败");
                                return;
                            }
                            // 每条返回数据格式为 "原图地址,缩略图地址"
                            for (String url : upImageInfo.getData()) {
                                ImageData image = new ImageData();
                                image.setId(0);
                                // Each entry splits at the comma: for "a.jpg,a_s.jpg", the URL
                                // becomes a.jpg and the thumbnail becomes a_s.jpg.
                                image.setURL(url.split(",")[0]);
                                image.setThumbnail(url.split(",")[1]);
                                uploadedUrls.add(image);
                            }
                            addCheckList();
                            ProgressUtil.dismiss();
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            dismissLoading();
                            checkNetWork(response);
                        }
                    });
        }
    }


    /**
     * 选择检查日期
     */
    public void showTimePicker() {
        // Starts at the current moment rather than at the date already shown. The chosen date
        // replaces the text in yyyy-MM-dd form, and addCheckList reads that text when saving.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
                dataString = format.format(date);
                tvTime.setText(dataString);

            }
        });
        pvTime.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a pending camera result still finds its file.
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels every request tagged with this activity, covering the load, delete, upload and
        // save calls, once the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);   // 可以根据TAG取消对应的请求
    }
}
