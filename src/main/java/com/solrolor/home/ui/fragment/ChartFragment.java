/*
 * Runs a voice-assistant chat screen. Holding the speak button records through ChartManager. The
 * user's words, AI replies, generated pictures and music then arrive as EventBus events on the
 * main thread and are appended as rows to a RecyclerView. Replies to EvtenorHomeClient requests
 * come back through onSmartHomeServiceDataCallback. They update the device MAC, expiry date, bind
 * info and the merged conversation history kept in SPUtils. Click handlers wired in initView read
 * builder, conversationList and historyArray, which initData creates, so those handlers need
 * initData to have run. Flags such as isInDragArea, isExpire, hasGenerateScene, xzMusicUrl and
 * xzMusicDuration link the touch handlers to those asynchronous replies.
 */
package com.solrolor.home.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.IStatus;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.util.AuthUtil;
import com.elvishew.xlog.XLog;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.XPopup;
import com.evtenor.sdk.entity.Session;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.entity.xz.MusicInfo;
import com.evtenor.sdk.entity.xz.XZBindInfo;
import com.evtenor.sdk.entity.xz.XZMusic;
import com.evtenor.sdk.entity.xz.XZPic;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.model.Conversation;
import com.solrolor.chart.ChartManager;
import com.solrolor.chart.MediaPlayerManager;
import com.solrolor.chart.event.ActiveEvent;
import com.solrolor.chart.event.ChartEvent;
import com.solrolor.home.R;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.model.multiple.ChartMultipleEntity;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.adapter.ChartMultipleAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.ui.more.ChartSettingActivity;
import com.solrolor.home.ui.popup.HistoryPop;
import com.solrolor.home.ui.view.CustomFullScreenPopup;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.BackPressManager;
import com.solrolor.home.utils.BoxUtils;
import com.solrolor.home.utils.LocaleHelper;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.RecognizerManager;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BasePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the recognizer listener so RecognizerManager can report recognition progress here,
 * and takes its STATUS_ constants from IStatus to track that progress in status.
 */
public class ChartFragment extends AppFragment<MainActivity> implements IRecogListener, IStatus {
    private LottieAnimationView animationView;
    private AppCompatTextView tvDrag;
    private AppCompatImageView ivMusic, ivDrag;
    private RecyclerView recyclerView;
    private ShapeConstraintLayout animLayout;
    /**
     * Its touch listener in pressToSpeak drives the whole record, stop and cancel cycle.
     */
    private ShapeButton speak;//录音按钮
    /**
     * Backs the main chat adapter; onGetMessageKey clears it and then tells the adapter to redraw.
     */
    private List<ChartMultipleEntity> entityList;
    private ChartMultipleAdapter chartMultipleAdapter;
    /**
     * Rows of the history layer; showHistoryUI(false) and a home switch empty it.
     */
    private List<ChartMultipleEntity> historyeEntityList;
    private ChartMultipleAdapter chartHistoryMultipleAdapter;
    /**
     * Set by finishRecording when the music-button press ends over the cancel area;
     * onAsrFinalResult then drops the recognized text.
     */
    private Boolean isCancelMusic = false;//松手不播放歌曲
    /**
     * Loaded from preferences in initView and flipped by a short tap on ivMusic, which also saves
     * it back.
     */
    private Boolean auto = false;//是否自动播放歌曲
    private AppCompatTextView aiTitle, aiDate;
    private List<Session> sessionList;
    private AppCompatImageView ivHistory, ivCollect, ivConnect;
    /**
     * Copy of the stored session history that setConversationList refills and chooseHistory
     * checks.
     */
    private JSONArray historyArray;
    /**
     * Marks a pending history delete so the next addUserCustomData reply is treated as its result.
     */
    private Boolean isDeleteHistory;
    /**
     * Set on a home switch; onResume then requests the user data for the new home once and clears
     * it.
     */
    private Boolean isSwitchHome = false;
    /**
     * True while a pressed finger is over tvDrag; both release handlers treat it as a cancel and
     * reset it.
     */
    private Boolean isInDragArea = false;
    private ConstraintLayout bottom;
    private ConstraintLayout chartHistoryLayout;
    private HistoryPop.Builder builder;
    private List<Conversation> conversationList;
    /**
     * Set when a picture with a prompt arrives; clickCollect requires it and clears it once a save
     * is requested.
     */
    private Boolean hasGenerateScene = false;
    /**
     * Last music duration as received, before the ×1000 scaling applied to rows; reset with
     * xzMusicUrl at each new speech press.
     */
    private int xzMusicDuration;
    /**
     * An empty value makes clickCollect save the scene without music.
     */
    private String xzMusicUrl = "";
    private Boolean showTip = true;
    private PermissionDialog permissionDialog;
    /**
     * Computed from the expiry time in showDate and dealWithDeviceInfo; canOpt refuses every
     * action while it is true.
     */
    private Boolean isExpire = false;//是否过期
    /**
     * Formats the time rows added before each user message; built in initData.
     */
    private SimpleDateFormat sdf;
    //用于请求权限的启动器
    private ActivityResultLauncher<String> requestPermissionLauncher;
    //识别状态
    protected int status = STATUS_NONE;

    public static ChartFragment newInstance() {
        return new ChartFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart;
    }

    /**
     * registerForActivityResult must be called before the fragment reaches the started state, so
     * registering in onAttach makes the launcher ready before any touch handler can use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //启动 registerForActivityResult 注册用于请求权限的启动器
        registerPermission();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While the history layer is visible, Back closes it and consumes the event. Otherwise
        // (also while the page has not been shown yet, so initView has not run) Back falls
        // through to other listeners.
        backPressListener = () -> {
            //按返回时能关闭历史模块
            if (chartHistoryLayout != null && chartHistoryLayout.getVisibility() == View.VISIBLE) {
                showHistoryUI(false);
                return true;
            } else {
                return false;
            }
        };
        //添加按返回操作监听
        ((MainActivity) requireActivity()).getBackPressManager().addListener(backPressListener);
    }

    private BackPressManager.BackPressListener backPressListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) requireActivity()).getBackPressManager().removeListener(backPressListener);
    }

    /**
     * Undoes the registrations made in initData (ChartManager) and initView (RecognizerManager) so
     * neither keeps calling back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ChartManager.getInstance().removeFragmentListener(this);
        RecognizerManager.getInstance().clearListener();//移除识别监听
    }

    private void registerPermission() {
        // The grant result only closes the permission dialog; recording does not start, so the
        // user has to press again after granting.
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                granted -> dismissPermissionDialog());
    }

    /**
     * Dropping the reference after dismissing makes the next showPermissionDialog build a fresh
     * dialog.
     */
    private void dismissPermissionDialog() {
        if (null != permissionDialog) {
            if (permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    /**
     * Reuses one dialog instance and shows it only when it is not already visible, so the same
     * dialog is never shown twice under the tag "camera".
     */
    private void showPermissionDialog() {
        if (null == permissionDialog) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_camera));
            permissionDialog.setContent(getString(R.string.permission_camera_tip));
        }
        if (!permissionDialog.isVisible()) {
            permissionDialog.show(getParentFragmentManager(), "camera");
        }
    }

    @Override
    protected void initView() {
        aiTitle = findViewById(R.id.aiTitle);
        aiDate = findViewById(R.id.aiDate);
        ivMusic = findViewById(R.id.ivMusic);
        // The preference is read before the icon is set so the music button reflects the saved
        // auto-play state from the start.
        auto = SPUtils.getInstance().getChartMusicAuto();
        ivMusic.setImageResource(auto ? R.drawable.chart_music_open : R.drawable.chart_music_close);

        bottom = findViewById(R.id.bottom);
        chartHistoryLayout = findViewById(R.id.chartHistoryLayout);
        FrameLayout sceneBack = findViewById(R.id.sceneBack);
        sceneBack.setOnClickListener(v -> showHistoryUI(false));
        ivHistory = findViewById(R.id.ivHistory);
        ivHistory.setOnClickListener(v -> clickHistory());
        tvDrag = findViewById(R.id.tvDrag);
        ivDrag = findViewById(R.id.ivDrag);

        // This view is reused as the settings button by giving it the settings icon and click
        // handler.
        AppCompatImageView ivConversation = findViewById(R.id.ivConversation);//设置
        ivConversation.setImageResource(R.drawable.setting);
        ivConversation.setOnClickListener(v -> clickSetting());
        initAdapter();
        initHistoryAdapter();
        animLayout = findViewById(R.id.animLayout);
        animationView = findViewById(R.id.animationView);
        ivConnect = findViewById(R.id.ivConnect);
        ivCollect = findViewById(R.id.ivCollect);
        ivCollect.setOnClickListener(v -> clickCollect());//收藏

        speak = findViewById(R.id.speak);
        ivConnect.setOnClickListener(v -> clickConnect());
        pressToSpeak();
        pressMusic();
        // Registers this fragment for recognizer callbacks; onDestroy clears it again.
        RecognizerManager.getInstance().setEventListener(this);
    }

    /**
     * Toggles the assistant connection. The vibration fires even when canOpt then refuses the
     * action.
     */
    private void clickConnect() {
        ViewUtils.setVibrate(getAttachActivity());
        if (!canOpt()) {
            return;
        }
        if (ChartManager.getInstance().isConnect()) {
            XLog.e("断开连接");
            // The user-connected flag is cleared before disconnecting here, and set before
            // connecting in the else branch.
            ChartManager.getInstance().setUserConnected(false);
            ChartManager.getInstance().disconnect();
            ivConnect.setImageResource(R.drawable.chart_connect);
        } else {
            XLog.e("连接");
            //要先给小智添加数据，再连接
            XZBindInfo xzBindInfo = SPUtils.getInstance().getXZBindInfo();
            if (null != xzBindInfo) {
                String xzDevMac = xzBindInfo.getXzDevMac();
                String roomId = xzBindInfo.getRoomId();
                String userSelectRoomId = xzBindInfo.getUserSelectRoomId();//用户选中的房间
                List<Integer> rooms = xzBindInfo.getRooms();
                List<Box> imgVD = xzBindInfo.getImgVD();
                // Saved bind info is pushed only when the MAC, room id, room list and imgVD list
                // are all present. Otherwise the push is skipped, but the connection below is
                // still attempted.
                if (!TextUtils.isEmpty(xzDevMac) && !TextUtils.isEmpty(roomId) && null != rooms && !rooms.isEmpty()
                        && null != imgVD && !imgVD.isEmpty()) {
                    XLog.e("在连接的时候，提交属性：" + JSONObject.toJSONString(xzBindInfo));
                    EvtenorHomeClient.getInstance().addXZData(SPUtils.getInstance().getSelectHouseId(), xzDevMac, roomId, userSelectRoomId, rooms, imgVD);
                    ChartManager.getInstance().optActive(EvtenorHomeClient.getInstance().getUserName(), xzDevMac);
                }
            }
            if (getContext() != null) {
                String language = LocaleHelper.getLanguage(getContext());
                XLog.e("language:" + language);
                // Any non-empty language other than "zh" gives flag 1, for example "en" gives 1,
                // while "zh" or an empty language gives 0. When there is no context the previous
                // flag stays.
                if (!LocaleHelper.isEmpty(language) && !language.equals("zh")) {
                    ChartManager.getInstance().setLanguageFlag(1);
                } else {
                    ChartManager.getInstance().setLanguageFlag(0);
                }
            }
            // 先唤醒
            ChartManager.getInstance().setWakeup(true);
            ChartManager.getInstance().setUserConnected(true);
            ChartManager.getInstance().connect();
        }
    }

    /**
     * Checks run in order and the first failure shows only its own toast. For example, a missing
     * device MAC reports "no active" even if the account has also expired.
     */
    private boolean canOpt() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getXZDeviceMac())) {
            toast(getString(R.string.chart_no_active));
            return false;
        }
        if (isExpire) {
            toast(getString(R.string.chart_expire));
            return false;
        }
        if (!EvtenorHomeClient.getInstance().isHasNetwork()) {
            toast(getString(R.string.network_disconnect));
            return false;
        }
        return true;
    }

    private void clickSetting() {
        startActivity(ChartSettingActivity.class);
    }

    /**
     * Runs AutoCheck on the same parameters before starting recognition; its handler only logs the
     * error message when message 100 arrives, under the AutoCheck lock.
     */
    private void start() {
        Map<String, Object> params = fetchParams();
        AutoCheck autoCheck = new AutoCheck(getAttachActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        XLog.e("message:" + message);
                    }
                }
            }
        }, false);
        autoCheck.checkAsr(params);
        RecognizerManager.getInstance().start(params);
    }

    /**
     * Starts from AuthUtil's base parameters and adds DNN voice activity detection, long-speech
     * mode, a 10000 endpoint timeout and accept-audio-volume set to false.
     */
    protected Map<String, Object> fetchParams() {
        Map<String, Object> params = AuthUtil.getParam();
        params.put("vad", "dnn");
        params.put("enable.long.speech", true);
        params.put("vad.endpoint-timeout", 10000);
        params.put("accept-audio-volume", false);
        return params;
    }

    /**
     * A press held for LONG_PRESS_TIME runs the recording path and its release ends it; a shorter
     * press counts as a tap that toggles auto-play.
     */
    private void pressMusic() {
        ivMusic.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state reset on every ACTION_DOWN, so a tap never inherits recording
            // from the previous press.
            private boolean isRecording = false;
            private static final int LONG_PRESS_TIME = 1000; // 长按触发时间，单位毫秒
            // Without the record permission this press never records. It either shows the denial
            // explanation or launches the system request.
            private final Runnable longPressRunnable = () -> {
                //判断有无权限
                if (!PermissionUtils.hasPermissions(getAttachActivity(), PermissionUtils.ALL_PERMISSIONS[0])) {
                    //是否需要显示权限请求说明对话框。如果应用以前请求过此权限，但用户拒绝了请求，此方法将返回 true。
                    //如果用户在过去拒绝了权限请求，并在权限请求系统对话框中选择了“不再询问”选项，此方法将返回false。
                    if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[0])) {
                        XLog.d("shouldShowRequestPermissionRationale");
                        getAttachActivity().showPermissionDeniedDialog(getString(R.string.permission_audio_record));
                    } else {
                        // 调用启动器请求权限
                        requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[0]);
                    }
                } else {
                    isRecording = true;
                    startRecording();
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewUtils.setVibrate(getAttachActivity());
                        isRecording = false;
                        // The long-press runnable is queued for 1000 ms after the finger goes
                        // down.
                        postDelayed(longPressRunnable, LONG_PRESS_TIME); // 延迟触发长按处理
                        return true; // 返回 true 表示已处理事件
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Removing the runnable first means a release under 1000 ms never starts
                        // recording. isRecording then chooses between ending a recording and
                        // handling a tap.
                        removeCallbacks(longPressRunnable); // 取消长按的回调
                        if (isRecording) {
                            finishRecording(); // 结束录音
                        } else {
                            onImageClick(); // 单击切换图片
                        }
                        return true; // 返回 true 表示已处理事件
                    case MotionEvent.ACTION_MOVE:
                        // Moves are tracked for the cancel area only after recording has started.
                        if (isRecording) { // 在录音状态下处理移动事件
                            updateUIWhenMove(ivMusic, event);
                        }
                        return true; // 返回 true 表示已处理事件
                }
                // Returning true for every action keeps this view receiving the rest of the
                // gesture, including ACTION_UP.
                return true;//不return true不会有ACTION_UP事件
            }

            private void onImageClick() {
                auto = !auto;//取反自动播放标志
                ivMusic.setImageResource(auto ? R.drawable.chart_music_open : R.drawable.chart_music_close); // 替换图片
                SPUtils.getInstance().setChartMusicAuto(auto);//记录自动播放
            }

            private void startRecording() {
                XLog.e("开始录音");
                // Any playing song is paused first so it does not play over the recording.
                pause();
                animLayout.setVisibility(View.VISIBLE);
                animationView.playAnimation();
                toast(getString(R.string.no_function));
            }

            // isCancelMusic is reset before the drag-area check, so one cancelled press does not
            // suppress the result of the next press.
            private void finishRecording() {
                XLog.e("结束录音");
                RecognizerManager.getInstance().stop();
                isCancelMusic = false;
                animationView.cancelAnimation();//停止动画
                animLayout.setVisibility(View.INVISIBLE);
                if (isInDragArea) {
                    XLog.e("取消录音");
                    isInDragArea = false;
                    isCancelMusic = true;
                }
            }
        });
    }

    /**
     * Does nothing when no song is playing, so the list is only refreshed after an actual pause.
     */
    private void pause() {
        if (MediaPlayerManager.getInstance().isPlaying()) {
            MediaPlayerManager.getInstance().pause();
            updateUIByPause();
        }
    }

    /**
     * Clears the playing flag on the first music row that has it and refreshes only that row,
     * using its data index.
     */
    private void updateUIByPause() {
        List<ChartMultipleEntity> data = chartMultipleAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        //因为只播放一首歌，所以取到对应索引实例后，刷新那个item即可
        for (int i = 0; i < data.size(); i++) {
            ChartMultipleEntity entity = data.get(i);
            if (entity.getItemType() == ChartMultipleEntity.MUSIC && entity.isPlaying) {
                entity.isPlaying = false;
                chartMultipleAdapter.setData(i, entity);
                break;
            }
        }
    }

    /**
     * Rebuilds conversationList from preferences on every open, so the popup shows the latest
     * stored history. The no-data state is set after showing when the list is empty.
     */
    private void clickHistory() {
        setConversationList();
        builder.setList(conversationList).setType(1).setListener(new HistoryPop.OnListener() {
                    @Override
                    public void onSelected(BasePopupWindow popupWindow, int position, Conversation data) {
                        XLog.e("position:" + position + "\tdata:" + data.toString());
                        chooseHistory(data);
                    }

                    @Override
                    public void clickDelete() {
                        clearHistoryDialog();
                    }
                })
                .showAsDropDown(ivHistory);
        if (conversationList.isEmpty()) {
            builder.setNoData();
        }
    }

    /**
     * Showing the history layer hides the chat list and bottom bar with INVISIBLE, so they keep
     * their layout space. Hiding restores both and empties the history rows.
     */
    private void showHistoryUI(boolean isShow) {
        if (isShow) {
            AnimUtils.showWithAnimation(chartHistoryLayout);
            recyclerView.setVisibility(View.INVISIBLE);
            bottom.setVisibility(View.INVISIBLE);
        } else {
            AnimUtils.hideWithAnimation(chartHistoryLayout);
            recyclerView.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            historyeEntityList.clear();
            chartHistoryMultipleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选中历史记录后，显示历史界面并遍历保存的历史数据
     */
    private void chooseHistory(Conversation data) {
        // historyArray is filled by setConversationList, which clickHistory runs before the popup
        // can report a selection.
        if (!historyArray.isEmpty()) {
            showHistoryUI(true);
            for (int i = 0; i < historyArray.size(); i++) {
                historyArray.getJSONObject(i).getString("timestamp");
            }
        }
    }

    /**
     * The stored value is a JSON array of objects whose "data" field holds a JSON list of Session.
     * Each entry contributes one Conversation titled by its first "user" session, and entries
     * without a user turn are skipped. A non-numeric time makes Long.parseLong throw out of this
     * method.
     */
    private void setConversationList() {
        conversationList.clear();
        String history = SPUtils.getInstance().getXZSessionHistory();
        if (!TextUtils.isEmpty(history)) {
            JSONArray array = JSONArray.parseArray(history);
            if (null != array && !array.isEmpty()) {
                // historyArray is replaced only when the stored history parses to a non-empty
                // array; otherwise it keeps its earlier contents.
                historyArray.clear();
                historyArray.addAll(array);
                XLog.e("获取到的数量：" + array.size());
                List<Conversation> tempList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    String dataStr = array.getJSONObject(i).getString("data");
                    if (!TextUtils.isEmpty(dataStr)) {
                        List<Session> dataList = JSONObject.parseArray(dataStr, Session.class);
                        if (null != dataList && !dataList.isEmpty()) {
                            //每段会话取用户的第一句作为标题
                            for (Session session : dataList) {
                                if ("user".equals(session.role)) {
                                    Conversation conversation = new Conversation();
                                    conversation.setTitle(session.text);
                                    conversation.setTimestamp(Long.parseLong(session.time));
                                    tempList.add(conversation);
                                    break;
                                }
                            }
                        }
                    }
                }
                XLog.e("tempList获取到的数量：" + tempList.size());
                if (!tempList.isEmpty()) {
                    // Reversing puts the last stored entry first. For example, stored A, B, C
                    // gives C, B, A, the reverse of the order dealWithGetData appends entries in.
                    if (tempList.size() > 1) {
                        Collections.reverse(tempList);
                    }
                    conversationList.addAll(tempList);
                }
            }
        }
    }

    /**
     * On confirm, and only if the popup lists something, both local stores are cleared, a loading
     * dialog is shown and an empty history is pushed. The addUserCustomData reply then closes the
     * loading dialog. Closing this dialog also dismisses the popup.
     */
    private void clearHistoryDialog() {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.ai_delete_title))
                .setMessage(getString(R.string.ai_delete_content))
                .setConfirm(getString(R.string.scene_delete))
                .setConfirmColor(getColor(R.color.red))
                .setListener(dialog -> {
                    if (!builder.getDataList().isEmpty()) {
                        isDeleteHistory = true;
                        SPUtils.getInstance().clearSessions();
                        SPUtils.getInstance().clearSessionsHistory();
                        showDialog();
                        EvtenorHomeClient.getInstance().addXZHistory(SPUtils.getInstance().getSelectHouseId(), new JSONArray());
                    } else {
                        toast(getString(R.string.common_no_data));
                    }
                })
                .addOnDismissListener(dialog -> builder.setDismiss())
                .show();
    }

    /**
     * Needs canOpt to pass and a picture to have been generated. A blank or whitespace-only name
     * is rejected.
     */
    private void clickCollect() {
        if (!canOpt()) {
            return;
        }
        if (!hasGenerateScene) {
            toast(getString(R.string.no_scene_generate));
            return;
        }
        new InputDialog.Builder(getAttachActivity()).setTitle(getString(R.string.scene_name_tv))
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                    } else {
                        // Clearing the flag before the request means another save needs another
                        // generated picture.
                        hasGenerateScene = false;
                        showDialog();
                        //有音乐时带上音乐时长和地址生成场景
                        if (TextUtils.isEmpty(xzMusicUrl)) {
                            EvtenorHomeClient.getInstance().createSceneFromXZ(SPUtils.getInstance().getSelectHouseId(), content.trim());
                        } else {
                            EvtenorHomeClient.getInstance().createSceneFromXZ(SPUtils.getInstance().getSelectHouseId(), content.trim(),
                                    xzMusicDuration, xzMusicUrl);
                        }
                    }
                }).show();
    }

    private void initAdapter() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getAttachActivity(), 10.0F)));
        entityList = new ArrayList<>();
        chartMultipleAdapter = new ChartMultipleAdapter(entityList);
        View headerView = LayoutInflater.from(getAttachActivity()).inflate(R.layout.item_header, recyclerView, false);
        // The header row shifts every adapter position by getHeaderLayoutCount, which updateItem
        // and updateItems add when notifying inserts.
        chartMultipleAdapter.addHeaderView(headerView);//添加一个默认头，防止遮挡背景图中的内容
        recyclerView.setAdapter(chartMultipleAdapter);
    }

    private void initHistoryAdapter() {
        RecyclerView recyclerViewHistory = findViewById(R.id.historyRecyclerView);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerViewHistory.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getAttachActivity(), 10.0F)));
        historyeEntityList = new ArrayList<>();
        chartHistoryMultipleAdapter = new ChartMultipleAdapter(historyeEntityList);
        View headerView = LayoutInflater.from(getAttachActivity()).inflate(R.layout.item_header, recyclerView, false);
        chartHistoryMultipleAdapter.addHeaderView(headerView);//添加一个默认头，防止遮挡背景图中的内容
        recyclerViewHistory.setAdapter(chartHistoryMultipleAdapter);
    }

    /**
     * canOpt is rechecked on every touch event, so a state change during a press blocks the
     * remaining events of that gesture.
     */
    private void pressToSpeak() {
        speak.setOnTouchListener((view, event) -> {
            if (!canOpt()) {
                return true;
            }
            // The first check runs for every touch event and the second for every event except a
            // release; each consumes the event when it fails.
            if (!ChartManager.getInstance().isConnect() && event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL) {
                toast(getString(R.string.chart_disconnect_tip));
                return true; // 返回true表示已处理事件
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ViewUtils.setVibrate(getAttachActivity());
                    // Without the permission, ACTION_DOWN returns before any recording state is
                    // set up. The release that follows still runs the stop branch.
                    boolean hasPermissions = PermissionUtils.hasPermissions(getAttachActivity(), PermissionUtils.ALL_PERMISSIONS[0]);
                    if (!hasPermissions) {
                        if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[0])) {
                            XLog.d("shouldShowRequestPermissionRationale");
                            getAttachActivity().showPermissionDeniedDialog(getString(R.string.permission_audio_record));
                        } else {
                            XLog.d("----");
                            requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[0]);
                        }
                        return true; // 返回 true 表示已处理事件
                    }
                    // The button turns grey and shows the listening text for as long as the press
                    // lasts.
                    speak.getShapeDrawableBuilder().setSolidColor(Color.parseColor("#C8C8C8")).intoBackground();
                    speak.setText(getString(R.string.chart_listening));
                    // Music from an earlier exchange is forgotten here, so a scene saved later
                    // only carries music from this reply.
                    xzMusicDuration = 0;
                    xzMusicUrl = "";
                    animLayout.setVisibility(View.VISIBLE);
                    animationView.playAnimation();
                    // Playing music is paused before recording starts.
                    pause();
                    ChartManager.getInstance().record();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animationView.cancelAnimation();
                    animLayout.setVisibility(View.INVISIBLE);
                    speak.getShapeDrawableBuilder().setSolidColor(getColor(R.color.white)).intoBackground();
                    speak.setText(getString(R.string.press_speak));
                    // The recording is stopped on every release or cancel. A release over the
                    // cancel area also clears the flag and calls sendHello(true, true).
                    ChartManager.getInstance().stop();
                    if (isInDragArea) {
                        isInDragArea = false;
                        ChartManager.getInstance().sendHello(true, true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateUIWhenMove(speak, event);
                    break;
            }
            return true;//注意肯定要return true
        });
    }

    /**
     * Hit-tests the finger's raw screen position against tvDrag's on-screen rectangle, edges
     * included. For example, with tvDrag at (100, 800) and size 200×60, a touch at (150, 830) is
     * inside and shows ivDrag, while one at (150, 870) is outside.
     */
    private void updateUIWhenMove(View view, MotionEvent event) {
        try {
            int[] l = new int[2];
            view.getLocationOnScreen(l);
            float x = event.getRawX();
            float y = event.getRawY();
            int[] locations = new int[2];
            tvDrag.getLocationOnScreen(locations);
            int w = tvDrag.getWidth();
            int h = tvDrag.getHeight();
            //手指是否移动到取消区域内
            if (x >= locations[0] && x <= locations[0] + w
                    && y >= locations[1] && y <= locations[1] + h) {
                if (!isInDragArea) {
                    isInDragArea = true;
                }
                // Visibility is changed only when it differs, so repeated move events do not
                // re-apply the same state.
                if (ivDrag.getVisibility() != View.VISIBLE) {
                    ivDrag.setVisibility(View.VISIBLE);
                }
            } else {
                if (isInDragArea) {
                    isInDragArea = false;
                }
                if (ivDrag.getVisibility() != View.INVISIBLE) {
                    ivDrag.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            XLog.e("--------error:" + e.getMessage());
        }
    }

    /**
     * Creates the collections and the popup builder before any request can reply. It fills the
     * title and expiry from stored values and registers with ChartManager. It requests data now if
     * the guide has been seen, and otherwise only after the guide closes.
     */
    @Override
    protected void initData() {
        isDeleteHistory = false;
        historyArray = new JSONArray();
        sessionList = new ArrayList<>();
        // The list is new, so this clear has nothing to remove.
        sessionList.clear();
        builder = new HistoryPop.Builder(getAttachActivity());
        conversationList = new ArrayList<>();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ChartManager.getInstance().initData();
        updateHouseName();
        showDate(SPUtils.getInstance().getExpirationTime());
        //注册监听
        ChartManager.getInstance().addFragmentListener(this);
        if (SPUtils.getInstance().getAIGuide()) {
            sendData();
        } else {
            setAIGuide();//设置引导
        }
    }

    /**
     * Both replies come back through onSmartHomeServiceDataCallback as getXZDeviceInfo and
     * getUserCustomData.
     */
    private void sendData() {
        String language = LocaleHelper.getLanguageAndRegion(getContext());
        //获取设备信息，在回调中更新mac和过期时间
        EvtenorHomeClient.getInstance().getDeviceInfoFromXZ(language);
        //获取用户数据
        EvtenorHomeClient.getInstance().getUserDataFromXZ(SPUtils.getInstance().getSelectHouseId());
    }

    /**
     * A positive time shows the date as yyyy/MM/dd and recomputes isExpire against the current
     * clock. Zero or a negative value hides the label and leaves isExpire unchanged.
     */
    private void showDate(long time) {
        if (time > 0) {
            if (aiDate.getVisibility() != View.VISIBLE) {
                aiDate.setVisibility(View.VISIBLE);
            }
            aiDate.setText(getString(R.string.expire_time, new SimpleDateFormat("yyyy/MM/dd",
                    Locale.getDefault()).format(time)));
            isExpire = (System.currentTimeMillis() > time);
        } else {
            aiDate.setVisibility(View.GONE);
        }
    }

    private void updateHouseName() {
        // The generic title is set first and stays when no stored house matches the selected house
        // id.
        aiTitle.setText(getString(R.string.chart_title));
        List<HouseInfo> houseInfos = SPUtils.getInstance().getHouseList();
        if (null != houseInfos && !houseInfos.isEmpty()) {
            for (HouseInfo h : houseInfos) {
                if (h.getHouseId() == SPUtils.getInstance().getSelectHouseId()) {
                    aiTitle.setText(h.getName());
                    break;
                }
            }
        }
    }

    /**
     * The guide cannot be closed with Back. Its dismiss callback requests the data only while the
     * attached activity exists and is not finishing.
     */
    private void setAIGuide() {
        CustomFullScreenPopup popupView = new CustomFullScreenPopup(getAttachActivity());
        popupView.dismissWith(() -> {
                    XLog.e("---------------");
                    if (getAttachActivity() == null) return; // 检查 Activity 是否存活
                    if (!getAttachActivity().isFinishing()) {
                        sendData();
                    }
                }
        );
        new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .autoFocusEditText(false)
                .isLightStatusBar(true)
                .autoOpenSoftInput(false)
                .asCustom(popupView).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.e("--------onResume-------------");
        // The flag is cleared before the request, so the refetch runs once per home switch.
        if (isSwitchHome) {
            isSwitchHome = false;
            EvtenorHomeClient.getInstance().getUserDataFromXZ(SPUtils.getInstance().getSelectHouseId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.e("--------onPause-------------");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveMessage(ActiveEvent event) {
        // Each non-null activation event opens a dialog showing its code and MAC.
        if (null != event) {
            showNoActiveDialog(event.code, event.mac);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChartMessage(ChartEvent event) {
        if (null != event) {
            // Type 1 means connected, 2 disconnected, 3 is the user's recognized text and 4 is the
            // assistant's reply; any other type is ignored.
            if (event.type == 1) {
                //连接成功
                if (null == getAttachActivity() || getAttachActivity().isFinishing()) return; // 检查 Activity 是否存活
                ivConnect.setImageResource(R.drawable.chart_connected);
                // After a successful connection the icon changes and sendHello(true, false) is
                // sent.
                ChartManager.getInstance().sendHello(true, false);
            } else if (event.type == 2) {
                //断开连接
                if (null == getAttachActivity() || getAttachActivity().isFinishing()) return; // 检查 Activity 是否存活
                // The disconnect toast is shown only while the fragment is resumed, but the
                // connect icon is reset in every case.
                post(() -> {
                    if (getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
                        toast(getString(R.string.chart_disconnect));
                    }
                    ivConnect.setImageResource(R.drawable.chart_connect);
                });
            } else if (event.type == 3) {
                //用户发送的消息：显示到列表中
                dealWithUserSpeak(event.content);
            } else if (event.type == 4) {
                dealWithResponseFromXZ(event.content);
            }
        }
    }

    /**
     * Stores the current session as a one-element array of {timestamp, data}. The timestamp is the
     * time of the first "user" turn; without one nothing is saved. LinkedHashMap keeps timestamp
     * before data in the JSON, and any failure is rethrown unchecked.
     */
    private void saveAddData() {
        try {
            if (null == getAttachActivity() || getAttachActivity().isFinishing()) {
                return; // 检查 Activity 是否存活
            }
            if (null == sessionList || sessionList.isEmpty()) {
                return;
            }
            String timeStr = "";
            for (Session session : sessionList) {
                if ("user".equals(session.role)) {
                    timeStr = session.time;
                    break;
                }
            }
            if (!TextUtils.isEmpty(timeStr)) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("timestamp", timeStr);
                map.put("data", JSON.toJSONString(sessionList));
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(map);
                SPUtils.getInstance().setSessions(jsonArray);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void showNoActiveDialog(String code, String mac) {
        // The message is formatted with the event's code, its MAC and a constant third argument.
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.chart_no_active_title))
                .setMessage(getString(R.string.chart_no_active_message, code, mac, "13000000000"))
                .setCancel("")
                .setConfirm(getString(R.string.i_known))
                .show();
    }

    /**
     * Empty replies are ignored. Otherwise the row is appended and, 500 ms later, the list scrolls
     * to its last adapter position.
     */
    private void dealWithResponseFromXZ(String content) {
        if (!TextUtils.isEmpty(content)) {
            XLog.e("txt:" + content);
            chartMultipleAdapter.addData(new ChartMultipleEntity(ChartMultipleEntity.AI, content));
            postDelayed(()
                    -> recyclerView.smoothScrollToPosition(chartMultipleAdapter.getItemCount() - 1), 500);
        }
    }

    /**
     * The time row and the user's row are added in one batch, so they appear together and trigger
     * a single scroll.
     */
    private void dealWithUserSpeak(String content) {
        if (!TextUtils.isEmpty(content)) {
            List<ChartMultipleEntity> tempList = new ArrayList<>();
            String format = sdf.format(new Date());
            tempList.add(new ChartMultipleEntity(ChartMultipleEntity.TIME, format));
            tempList.add(new ChartMultipleEntity(ChartMultipleEntity.ME, content));
            updateItems(tempList);
        }
    }

    /**
     * Requires stored music info with both key and value, plus a URL and a name. The pair is
     * appended after "&", so "a?id=1" with key k and value v becomes "a?id=1&k=v". A duration of
     * 2.5 becomes 2500 after the ×1000 cast.
     */
    private void dealWithPlayMusicFromUser(String originUrl, String name, double duration) {
        MusicInfo musicInfo = SPUtils.getInstance().getMusicInfo();
        if (null == musicInfo || TextUtils.isEmpty(musicInfo.getValue()) || TextUtils.isEmpty(musicInfo.getKey()) ||
                TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(name)) {
            return;
        }
        String url = originUrl + "&" + musicInfo.getKey() + "=" + musicInfo.getValue();
        XLog.d("resultUrl:" + url);
        ChartMultipleEntity musicItem = new ChartMultipleEntity(name, url);
        musicItem.isPlaying = SPUtils.getInstance().getChartMusicAuto();//开启自动播放时默认播放
        musicItem.lastPosition = 0;
        musicItem.duration = (int) (duration * 1000);
        updateItem(musicItem);
    }

    /**
     * The adapter position is the data index plus the header count. For example, 3 rows before the
     * add and one header notifies an insert at 4.
     */
    private void updateItem(ChartMultipleEntity entity) {
        chartMultipleAdapter.getData().add(entity);
        int itemPosition = chartMultipleAdapter.getData().size() - 1;
        chartMultipleAdapter.notifyItemInserted(itemPosition + chartMultipleAdapter.getHeaderLayoutCount());

        postDelayed(() -> recyclerView.smoothScrollToPosition(
                        chartMultipleAdapter.getItemCount() - 1),
                500);
    }

    /**
     * 批量添加条目，通知插入范围后滚动到底部
     */
    private void updateItems(List<ChartMultipleEntity> list) {
        // The start index is read before addAll. For example, 4 rows plus 2 new ones notifies an
        // insert at 4 plus the header count with count 2.
        int itemPosition = chartMultipleAdapter.getData().size();
        chartMultipleAdapter.getData().addAll(list);
        chartMultipleAdapter.notifyItemRangeInserted(itemPosition + chartMultipleAdapter.getHeaderLayoutCount(), list.size());
        //延时滚动，等待列表布局完成
        postDelayed(() -> recyclerView.smoothScrollToPosition(
                        chartMultipleAdapter.getItemCount() - 1),
                500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPicFromXZ(XZPic xzMedia) {
        // Both a URL and a prompt are needed. The picture row and its prompt row are added
        // together, and the flag that lets clickCollect save a scene is set.
        if (null != xzMedia) {
            //获取到图片后，展示出来
            String url = xzMedia.url;
            String prompt = xzMedia.prompt;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(prompt)) {
                hasGenerateScene = true;
                List<ChartMultipleEntity> tempList = new ArrayList<>();
                ChartMultipleEntity picItem = new ChartMultipleEntity(ChartMultipleEntity.IMG, url);
                tempList.add(picItem);
                ChartMultipleEntity promptItem = new ChartMultipleEntity(ChartMultipleEntity.IMG_DESCRIBE, prompt);
                tempList.add(promptItem);
                updateItems(tempList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMusicFromXZ(List<XZMusic> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        // Only the first entry of the list is shown and remembered.
        XZMusic xzMusic = list.get(0);
        XLog.e("获取到了音乐:" + xzMusic.toString());
        int duration = 0;
        try {
            // A null or non-numeric duration throws NumberFormatException, which is rethrown
            // unchecked. In that case xzMusicUrl and xzMusicDuration keep their previous values.
            duration = Integer.parseInt(xzMusic.duration);
        } catch (NumberFormatException e) {
            throw new RuntimeException(e);
        }
        // The URL and duration are kept for clickCollect. The row duration is scaled by 1000, so
        // "180" gives a row duration of 180000.
        xzMusicDuration = duration;
        xzMusicUrl = xzMusic.url;
        ChartMultipleEntity musicItem = new ChartMultipleEntity(xzMusic.name, xzMusic.url);
        musicItem.isPlaying = SPUtils.getInstance().getChartMusicAuto();//开启自动播放时默认播放
        musicItem.lastPosition = 0;
        musicItem.duration = duration * 1000;
        updateItem(musicItem);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        // 如果Fragment不可见，则不处理消息
        if (!getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
            return;
        }
        // User data is handled only on a code of 1.
        if ("getUserCustomData".equals(api) && code == 1) {
            XLog.e("获取数据");
            dealWithGetData(data, clientId);
        } else if ("addUserCustomData".equals(api)) {
            //删除历史
            if (isDeleteHistory) {
                isDeleteHistory = false;
                hideDialog();
                WUtils.dealWithCode(getAttachActivity(), code, getString(R.string.common_delete_success), msg);
            }
        } else if ("getXZDeviceInfo".equals(api)) {//小智的设备信息返回
            dealWithDeviceInfo(code, msg, data);
        } else if ("xzAICreateScene".equals(api)) {
            // Saving a scene closes the loading dialog started in clickCollect and reports the
            // result code.
            hideDialog();
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_save_success), msg);
        }
    }

    /**
     * Codes 100 and 110 mean no bound device, 1 carries the data, and any other code shows the
     * code and message.
     */
    private void dealWithDeviceInfo(int code, String msg, String data) {
        if (code == 100 || code == 110) {
            toast(getString(R.string.no_bound_device));
        } else if (code == 1) {
            JSONObject jo = JSONObject.parseObject(data);
            String xzDeviceInfo = jo.getString("xzDeviceInfo");
            if (!TextUtils.isEmpty(xzDeviceInfo)) {
                JSONObject xzInfo = JSONObject.parseObject(xzDeviceInfo);
                String macAddress = xzInfo.getString("macAddress");
                Long startDate = xzInfo.getLong("startDate");
                Long endDate = xzInfo.getLong("endDate");
                if (!TextUtils.isEmpty(macAddress)) {
                    // ChartManager is told about every MAC received. Preferences change only when
                    // the colon-free form differs, for example "AA:BB:CC:11:22:33" is stored as
                    // "AABBCC112233" beside the original.
                    ChartManager.getInstance().onMacChanged(macAddress, EvtenorHomeClient.getInstance().getUserName());
                    // 转换MAC格式去除冒号
                    String convertedMac = macAddress.replaceAll(":", "");
                    if (!convertedMac.equals(SPUtils.getInstance().getXZDeviceMac())) {
                        SPUtils.getInstance().setXZRealMac(macAddress);
                        SPUtils.getInstance().setXZDeviceMac(convertedMac);
                    }
                }
                // When an end date is present it drives the expiry flag, the date label and the
                // stored expiration time together.
                if (null != endDate) {
                    isExpire = (System.currentTimeMillis() > endDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    XLog.d("macAddress:" + macAddress + "\tstartTime:" + sdf.format(new Date(startDate)) +
                            "\tendTime:" + sdf.format(new Date(endDate)));
                    showDate(endDate);
                    SPUtils.getInstance().setExpirationTime(endDate);
                }
            }
            String musicInfo = jo.getString("musicInfo");
            // The raw music info string is stored only when it parses to a MusicInfo object.
            if (!TextUtils.isEmpty(musicInfo)) {
                MusicInfo info = JSONObject.parseObject(musicInfo, MusicInfo.class);
                if (null != info) {
                    XLog.d(info.toString());
                    SPUtils.getInstance().setMusicInfo(musicInfo);
                }
            }
        } else {
            toast("code:" + code + "\n" + getString(R.string.toaster_error, msg));
        }
    }

    /**
     * With no saved user data, a default binding is built from the first stored room and the app
     * box alone, with an empty user-selected room. It is saved locally and then pushed.
     */
    private void addPropertyWhenNoData() {
        String localMac = SPUtils.getInstance().getXZDeviceMac();
        List<RoomInfo> roomList = SPUtils.getInstance().getRoomList();
        if (!TextUtils.isEmpty(localMac) && null != roomList && !roomList.isEmpty()) {
            //获取第一个房间
            Integer id = roomList.get(0).getRoomId();
            if (null != id) {
                List<Box> boxList = new ArrayList<>();
                boxList.add(BoxUtils.appBox());
                List<Integer> rooms = new ArrayList<>();
                rooms.add(id);
                XLog.e("查询数据为空时，添加属性设置，使用第一个房间");
                saveXZBindInfoToLocal(localMac, String.valueOf(id), "", rooms, boxList);
                EvtenorHomeClient.getInstance().addXZData(SPUtils.getInstance().getSelectHouseId(), localMac, String.valueOf(id), "", rooms, boxList);
            }
        }
    }

    /**
     * Rebuilds the box list with the app box first, followed only by imgVD boxes whose serial
     * starts with "QWA". The binding is saved and resubmitted under the local MAC, not the one in
     * the data, and any failure is rethrown unchecked.
     */
    private void updatePropertyWhenHasData(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                //取出房间ID和控制房间ID列表
                XZBindInfo info = JSONObject.parseObject(data, XZBindInfo.class);
                String localMac = SPUtils.getInstance().getXZDeviceMac();
                if (null != info && !TextUtils.isEmpty(localMac)) {
                    XLog.i("旧数据：" + JSONObject.toJSONString(info));
                    List<Integer> rooms = new ArrayList<>();
                    String roomId = info.getRoomId();
                    String userSelectRoomId = info.getUserSelectRoomId();
                    List<Integer> tempRooms = info.getRooms();
                    if (null != tempRooms && !tempRooms.isEmpty()) {
                        rooms.addAll(tempRooms);
                    }
                    List<Box> boxList = new ArrayList<>();
                    boxList.add(BoxUtils.appBox());
                    //只保留序列号以QWA开头的设备
                    List<Box> imgVD = info.getImgVD();
                    if (null != imgVD && !imgVD.isEmpty()) {
                        for (Box box : imgVD) {
                            if (null != box.deviceSn && box.deviceSn.startsWith("QWA")) {
                                boxList.add(box);
                            }
                        }
                    }
                    // Without a room id and at least one room, the old binding is left as it is.
                    if (!TextUtils.isEmpty(roomId) && !rooms.isEmpty()) {
                        String xzDeviceMac = SPUtils.getInstance().getXZDeviceMac();
                        XLog.e("查询到了数据，更新MAC，然后重新提交属性:");
                        saveXZBindInfoToLocal(xzDeviceMac, roomId, userSelectRoomId, rooms, boxList);
                        EvtenorHomeClient.getInstance().addXZData(SPUtils.getInstance().getSelectHouseId(),
                                xzDeviceMac, roomId, userSelectRoomId, rooms, boxList);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private void saveXZBindInfoToLocal(String localMac, String roomId, String userSelectRoomId, List<Integer> rooms, List<Box> list) {
        if (!StringUtils.isEmpty(roomId) && !StringUtils.isEmpty(localMac) && null != rooms && !rooms.isEmpty() && null != list && !list.isEmpty()) {
            XZBindInfo bindInfo = new XZBindInfo();
            bindInfo.setXzDevMac(localMac);
            bindInfo.setRoomId(roomId);
            bindInfo.setUserSelectRoomId(userSelectRoomId);
            bindInfo.setRooms(rooms);
            bindInfo.setImgVD(list);
            String data = JSONObject.toJSONString(bindInfo);
            XLog.i("将小智的信息保存到本地:" + data);
            SPUtils.getInstance().setXZBindInfo(data);
        }
    }

    /**
     * Only replies to this client's own request are handled. An empty array triggers the default
     * binding. Otherwise the first entry of type "05" or "06" is handled and the scan stops, so a
     * later entry of the other type is skipped.
     */
    private void dealWithGetData(String data, String clientId) {
        try {
            JSONArray array = JSONObject.parseArray(data);
            if (null != array && WUtils.isSelfOpt(clientId)) {
                if (array.isEmpty()) {
                    addPropertyWhenNoData();
                } else {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        String type = jo.getString("type");
                        if ("05".equals(type)) {
                            String customData = jo.getString("customData");
                            updatePropertyWhenHasData(customData);
                            break;
                        } else if ("06".equals(type)) {
                            //合并服务器历史与本地会话后保存并提交
                            String customData = jo.getString("customData");
                            if (!TextUtils.isEmpty(customData)) {
                                // Server history comes first and local sessions are appended after
                                // it. For example, 3 server entries plus 1 local session gives 4,
                                // which become the stored history and are pushed back after the
                                // local sessions are cleared.
                                JSONArray jsonArray = new JSONArray();
                                JSONArray serverHistory = JSONArray.parseArray(customData);
                                if (!serverHistory.isEmpty()) {
                                    jsonArray.addAll(serverHistory);
                                }
                                String sessions = SPUtils.getInstance().getSessions();
                                if (!TextUtils.isEmpty(sessions)) {
                                    JSONArray localSessions = JSONArray.parseArray(sessions);
                                    if (!localSessions.isEmpty()) {
                                        jsonArray.addAll(localSessions);
                                    }
                                }
                                XLog.e("保存的数量:" + jsonArray.size());
                                SPUtils.getInstance().clearSessions();
                                SPUtils.getInstance().setXZSessionHistory(jsonArray.toJSONString());
                                EvtenorHomeClient.getInstance().addXZHistory(SPUtils.getInstance().getSelectHouseId(), jsonArray);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void showControlDialog() {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.chart_control_title))
                .setMessage(getString(R.string.chart_control_msg))
                .setCancel("")
                .setConfirm(getString(R.string.i_known))
                .show();
    }

    @Override
    protected void onGetMessageKey(String key) {
        // Messages are acted on only while isLoading() returns true.
        if (isLoading()) {
            if ("switch_home".equals(key)) {
                XLog.e("===切换了家庭");
                // A home switch empties the chat and history, forgets the generated scene and
                // music, and disconnects if connected. The new home's data is fetched on the next
                // onResume.
                entityList.clear();
                isSwitchHome = true;
                hasGenerateScene = false;
                xzMusicDuration = 0;
                xzMusicUrl = "";
                chartMultipleAdapter.notifyDataSetChanged();
                historyeEntityList.clear();
                chartHistoryMultipleAdapter.notifyDataSetChanged();
                if (ChartManager.getInstance().isConnect()) {
                    //断开连接
                    ChartManager.getInstance().setUserConnected(false);
                    ChartManager.getInstance().disconnect();
                    ivConnect.setImageResource(R.drawable.chart_connect);
                }
                updateHouseName();
            } else if ("play_music_from_scene".equals(key)) {
                // A song started from a scene clears the playing flag on the chat's music row.
                updateUIByPause();
            }
        }
    }

    @Override
    public void onAsrReady() {
        XLog.d("引擎准备完毕");
        // status moves from ready to speaking to recognition, ends as finished, and returns to
        // none when the engine exits.
        status = STATUS_READY;
    }

    @Override
    public void onAsrBegin() {
        XLog.e("检查到用户开始说话");
        status = STATUS_SPEAKING;
    }

    @Override
    public void onAsrEnd() {
        XLog.e("检查到用户说话停止，或者ASR_STOP 输入事件调用后，");
        status = STATUS_RECOGNITION;
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        XLog.d("onAsrBegin 后 随着用户的说话，返回的临时结果:%s", results[0]);
    }

    /**
     * Only results[0] is used. Unless the press was cancelled, the text is shown as a user row
     * and, when a search URL is configured, also used to search for songs.
     */
    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        XLog.enableThreadInfo().e("最终的识别结果=================%s", results[0]);
        status = STATUS_FINISHED;
        String content = results[0];
        if (!isCancelMusic && !TextUtils.isEmpty(content)) {
            XLog.e("content:" + content);
            MusicInfo musicInfo = SPUtils.getInstance().getMusicInfo();
            //根据识别内容搜索歌曲
            if (null != musicInfo && !TextUtils.isEmpty(musicInfo.getMusicSearchUrl())) {
                ChartManager.getInstance().getSongUrlsByService(content, musicInfo.getMusicSearchUrl());
            }
            //展示UI
            updateItem(new ChartMultipleEntity(ChartMultipleEntity.ME, content));
        }
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        XLog.e("结束识别");
        status = STATUS_FINISHED;
    }

    /**
     * Errors are only logged; status is set to finished so later callbacks start from a finished
     * state.
     */
    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        XLog.e("onAsrFinishError==识别出错  \nerrorCode：" + errorCode + " \nsubErrorCode:" + subErrorCode
                + "\ndescMessage:" + descMessage + "\nrecogResult:" + recogResult.getOrigalJson());
        status = STATUS_FINISHED;
    }

    @Override
    public void onAsrLongFinish() {
        XLog.e("onAsrLongFinish===长语音识别结束");
        status = 7;
    }

    @Override
    public void onAsrExit() {
        XLog.e("引擎完成整个识别，空闲中");
        status = STATUS_NONE;
    }

    /**
     * An online NLU result also ends recognition, setting status to finished.
     */
    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        status = STATUS_FINISHED;
        XLog.e("onAsrOnlineNluResult===" + nluResult);
    }

    @Override
    public void onOfflineLoaded() {
        XLog.e("长语音识别结束 onOfflineLoaded");
    }

    @Override
    public void onOfflineUnLoaded() {
        XLog.e("onOfflineUnLoaded==离线命令词资源释放成功");
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    @Override
    public void onAsrAudio(byte[] data, int offset, int length) {
    }
}
