/*
 * Lets the user pick a scene background from server-provided icons and their own uploaded
 * pictures, and returns the chosen URL to the caller. User pictures are URLs persisted through
 * SPUtils; they are wrapped as series-8 icons and placed ahead of the server icons when the
 * getIconByType reply arrives. New pictures come from the camera or the photo picker. Each one is
 * size-checked, cropped to 16:9 with UCrop and uploaded with EasyHttp, and on success it is
 * prepended to both the stored list and the adapter. Long-pressing a non-system item deletes it
 * from the adapter and from the stored list.
 */
package com.solrolor.home.ui.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.evtenor.sdk.entity.scene.SceneIcon;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.api.UploadImgApi;
import com.nortaza.home.http.model.ResponseData;
import com.solrolor.chart.ChartManager;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.glide.GlideApp;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.FileUtils;
import com.solrolor.home.utils.LocaleHelper;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SceneBackgroundActivity extends BaseRefreshActivity {

    /**
     * List the adapter was constructed with: user pictures first, then server icons.
     */
    private List<SceneIcon> sceneIconList;
    private BaseQuickAdapter<SceneIcon, BaseViewHolder> baseQuickAdapter;
    /**
     * User pictures as built from storage in initData; used to seed the list when the server reply
     * arrives.
     */
    private final List<SceneIcon> userPicIcons = new ArrayList<>();
    /**
     * Stored user picture URLs, newest first; changes are written back through
     * SPUtils.setSceneBackgroundFromUser.
     */
    private final List<String> pics = new ArrayList<>();
    private ActivityResultLauncher<Uri> takePictureLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private PermissionDialog permissionDialog;
    /**
     * Destination of the camera capture; kept in a field because the TakePicture result only
     * reports success, not where the image is.
     */
    private Uri tempUri;

    @Override
    protected void initData() {
        // Launchers are registered up front because registerForActivityResult must be called
        // before the activity reaches the STARTED state.
        registerPermission();
        registerPicSelector();
        registerTakePhoto();

        pics.addAll(SPUtils.getInstance().getSceneBackgroundFromUser());

        if (!pics.isEmpty()) {
            for (String picUrl : pics) {
                SceneIcon sceneIcon = new SceneIcon();
                sceneIcon.setIconUrl(picUrl);
                // Series 8 marks a user picture: the adapter loads it with Glide straight from the
                // URL.
                sceneIcon.setIconSeries(8);

                userPicIcons.add(sceneIcon);
            }
        }

        initAdapter();

        // This dialog stays up until the getIconByType reply hides it.
        showDialog();
        EvtenorHomeClient.getInstance().getSceneBackground();

        // Resizes the top-right button to 32 dp square before the camera icon and menu action are
        // attached.
        remeasureRight();
        setTopRightButton(R.drawable.monitor_take_photo, this::showMenuDialog);
    }

    private void remeasureRight() {
        ViewGroup.LayoutParams layoutParams = ivRight.getLayoutParams();
        layoutParams.height = layoutParams.width = ViewUtils.dp2px(this, 32);
        ivRight.setLayoutParams(layoutParams);
    }

    private void registerTakePhoto() {
        takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(),
                success -> {
                    // False means the capture was cancelled or failed, so tempUri is not read.
                    if (success) handleImageUri(tempUri);
                });
    }

    private void registerPicSelector() {
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) {
                handleImageUri(uri);
            }
        });
    }

    private void registerPermission() {
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    dismissPermissionDialog();

                    if (isGranted) {
                        launchCamera();
                    } else {
                        // A refusal only dismisses the explanation dialog and logs; no camera is
                        // opened.
                        XLog.d("相机权限被拒绝了");
                    }
                });
    }

    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes; a picture of exactly that size still passes because the
     * check is strictly greater.
     */
    private static final long MAX_IMAGE_SIZE = 8 * 1024 * 1024;  // 8MB

    /**
     * Rejects oversized images, then starts UCrop; its result returns through onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    private void handleImageUri(Uri uri) {
        // 在启动剪辑前检查图片大小
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // If the provider has no SIZE column the index is -1 and getLong throws; the catch
                // below only logs, so cropping still goes ahead without a size check.
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                long imageSize = cursor.getLong(sizeIndex);

                if (imageSize > MAX_IMAGE_SIZE) {
                    toast(getString(R.string.pic_max));
                    return; // 直接返回，不进行裁剪
                }
            }
        } catch (Exception e) {
            XLog.e("获取图片发生错误", e);
        }

        // 设置裁剪输出路径
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped_image.jpg"));

        // 配置 UCrop 选项
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100); // 保持最高质量

        // 使用默认或自定义长宽比和大小限制
        UCrop.of(uri, destinationUri)
                .withAspectRatio(16, 9) // 示例长宽比，也可以根据需要调整
                .withMaxResultSize(1920, 1080) // 设置最大输出大小
                .withOptions(options)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri croppedUri = UCrop.getOutput(data);
                if (croppedUri != null) {
                    String path = croppedUri.getPath();
                    XLog.e("path:" + path);
                    // 获取到路径,上传图片
                    if (!TextUtils.isEmpty(path)) {
                        //重新设置界面语言
                        resetLanguage();
                        uploadImg(new File(path));
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            XLog.e("裁剪错误: ", UCrop.getError(data)); // 获取并打印错误信息
        }
    }

    /**
     * Uploads the cropped file under the current user name. Reply code 0 toasts a failure, 1
     * carries the new imgUrl, 112 opens an explanatory dialog, and any other code does nothing.
     */
    private void uploadImg(File file) {
        EasyHttp.post(this)
                .api(new UploadImgApi().setUsername(EvtenorHomeClient.getInstance().getUserName()).setFile(file))
                .request(new HttpCallbackProxy<ResponseData<JSONObject>>(this) {

                    @Override
                    public void onHttpSuccess(ResponseData<JSONObject> result) {
                        int code = result.getCode();
                        XLog.e("code:" + code);
                        if (code == 0) {
                            // 上传失败
                            toast(getString(R.string.upload_fail));
                        } else if (code == 1) {
                            // 上传成功
                            JSONObject data = result.getData();
                            if (data != null) {
                                String imgUrl = data.getString("imgUrl");
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    // Both branches put the URL at index 0, keeping pics
                                    // newest-first to match the adapter insert at position 0
                                    // below.
                                    if (pics.isEmpty()) {
                                        pics.add(imgUrl);
                                    } else {
                                        pics.add(0, imgUrl);
                                    }

                                    SPUtils.getInstance().setSceneBackgroundFromUser(pics);

                                    SceneIcon sceneIcon = new SceneIcon();
                                    sceneIcon.setIconUrl(imgUrl);
                                    sceneIcon.setIconSeries(8);
                                    baseQuickAdapter.addData(0, sceneIcon);
                                    // The scroll is posted so it runs after the inserted item has
                                    // been laid out.
                                    post(() -> recyclerView.smoothScrollToPosition(0));
                                }
                            }
                        } else if (code == 112) {
                            // 弹出提示框，解释失败原因
                            showMessage();
                        }
                    }

                    @Override
                    public void onHttpStart(Call call) {
                        if (!isFinishing()) {
                            showLongDialog(getString(R.string.pic_message));
                        }
                    }
                });
    }

    private void showMessage() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.upload_fail))
                .setMessage(getString(R.string.upload_fail_message))
                .setConfirm(getString(R.string.body_set_studying_bottom))
                .setCancel("")
                .show();
    }

    private void showMenuDialog() {
        // Menu position 0 is the camera and position 1 the image-only photo picker, matching the
        // order of this array.
        String[] strings = {getString(R.string.take_photo), getString(R.string.photo_album)};
        new MenuDialog.Builder(this)
                .setList(strings)
                .setListener((dialog, position, string) -> {
                    if (position == 0) {
                        getCameraPermission();
                    } else if (position == 1) {
                        pickMedia.launch(new PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                .build());
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private void showPermissionDialog() {
        // Created lazily with its text; dismissPermissionDialog clears the field, so each request
        // builds a new one.
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_camera));
            permissionDialog.setContent(getString(R.string.permission_camera_tip));
        }

        // The visibility check keeps the same fragment from being shown twice.
        if (!permissionDialog.isVisible()) {
            permissionDialog.show(getSupportFragmentManager(), "camera");
        }
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    private void getCameraPermission() {
        // If the permission is already granted, the camera opens at once. If a rationale is due,
        // showPermissionDeniedDialog is shown instead of asking. Otherwise the explanation dialog
        // stays up while the system prompt runs, and the launcher callback dismisses it.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS[1])) {
            if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[1])) {
                showPermissionDeniedDialog(getString(R.string.camera));
            } else {
                showPermissionDialog();
                requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[1]);
            }
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        try {
            // Old images in the cache dir are cleared through FileUtils before a new temp file is
            // made.
            FileUtils.deleteImagesInDirectory(getCacheDir());
            File tempFile = File.createTempFile("TEMP_IMG_", ".jpg", getCacheDir());
            // The authority must match a FileProvider declared for the package, or getUriForFile
            // throws IllegalArgumentException; an IOException from creating the file is only
            // logged and no camera opens.
            tempUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",
                    tempFile);
            takePictureLauncher.launch(tempUri);
        } catch (IOException e) {
            XLog.e("拍照", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        sceneIconList = null;
        baseQuickAdapter = null;
    }

    private void resetLanguage() {
        String language = LocaleHelper.getLanguage(getContext());
        String region = LocaleHelper.getRegion(getContext());
        Context context = LocaleHelper.setLocale(getContext(), language, region);
        ChartManager.getInstance().updateLanguageContext(context);
    }

    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
    }

    private void initAdapter() {
        sceneIconList = new ArrayList<>();

        baseQuickAdapter = new BaseQuickAdapter<SceneIcon, BaseViewHolder>(R.layout.item_scene_bg, sceneIconList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SceneIcon sceneIcon) {
                AppCompatImageView ivBg = baseViewHolder.getView(R.id.ivBg);

                // Series 8 items hold full URLs loaded with Glide; other series are passed to
                // WUtils.glideSceneUriToView with an "APP_" prefix.
                if (sceneIcon.getIconSeries() == 8) {
                    GlideApp.with(ivBg.getContext())
                            .load(sceneIcon.getIconUrl())
                            .into(ivBg);
                } else {
                    WUtils.glideSceneUriToView("APP_" + sceneIcon.getIconUrl(), ivBg);
                }
            }
        };

        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The caller receives result code 1 with the icon URL under SceneIconBg, and the
            // screen then closes.
            setResult(1, new Intent().putExtra("SceneIconBg", sceneIconList.get(position).getIconUrl()));
            finish();
        });

        baseQuickAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            SceneIcon sceneIcon = (SceneIcon) adapter.getItem(position);
            if (sceneIcon != null) {
                // Series 1 items cannot be deleted; a toast explains this. Returning true consumes
                // the long press so the item click does not also fire.
                if (sceneIcon.getIconSeries() == 1) {
                    toast(getString(R.string.pic_system));
                } else {
                    showDeleteDialog(position);
                }
            }
            return true;
        });

        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * position is captured when the dialog opens. Confirming removes the first matching URL found
     * from the end of pics, saves the list, then removes the row from the adapter.
     */
    private void showDeleteDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.pic_delete))
                .setMessage(getString(R.string.pic_delete_msg))
                .setListener(dialog -> {
                    if (sceneIconList.size() > position) {
                        String iconUrl = sceneIconList.get(position).getIconUrl();

                        //从本地删除
                        if (pics != null && !pics.isEmpty() && !TextUtils.isEmpty(iconUrl)) {
                            for (int i = pics.size() - 1; i >= 0; i--) {
                                if (iconUrl.equals(pics.get(i))) {
                                    pics.remove(pics.get(i));
                                    break;
                                }
                            }

                            SPUtils.getInstance().setSceneBackgroundFromUser(pics);
                        }
                    }
                    baseQuickAdapter.removeAt(position);
                })
                .setConfirmColor(getColor(R.color.red))
                .show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only replies with code 1 and type 3 rebuild the list; other replies only hide the
        // dialog.
        if ("getIconByType".equals(api)) {
            hideDialog();
            if (code == 1) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject == null) {
                    return;
                }

                Integer type = jsonObject.getInteger("type");
                if (type == null) {
                    return;
                }

                if (type == 3) {
                    JSONArray jsonArray = jsonObject.getJSONArray("icons");
                    if (jsonArray == null)
                        return;

                    List<SceneIcon> objects = JSONObject.parseArray(jsonArray.toJSONString(), SceneIcon.class);
                    if (objects == null) {
                        return;
                    }

                    // The list is rebuilt with user pictures first, refreshed with
                    // notifyDataSetChanged, and then the server icons are appended by addData. For
                    // example, 2 stored pictures and 5 server icons give 7 items, with the
                    // pictures at positions 0 and 1.
                    sceneIconList.clear();
                    if (!userPicIcons.isEmpty()) {
                        sceneIconList.addAll(userPicIcons);
                    }
                    baseQuickAdapter.notifyDataSetChanged();

                    baseQuickAdapter.addData(objects);

                    if (!sceneIconList.isEmpty()) {
                        showComplete();
                    } else {
                        showEmpty();
                    }
                }
            }
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.scene_bg);
    }

    /**
     * Refresh and load-more are disabled below, so these hooks have nothing to do.
     */
    @Override
    protected void onRefreshView() {
// 不需要
    }

    @Override
    protected void onLoadMoreView() {
// 不需要
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }
}
