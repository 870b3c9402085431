/*
 * Shows the scenes of the selected house as a list that can be filtered by group tab or by a name
 * search, and lets the user execute, copy, move, delete and reorder them. Lists are first filled
 * from SPUtils storage on each resume, then updated by server replies that
 * onSmartHomeServiceDataCallback routes to the dealWith handlers. Those handlers keep totalScenes,
 * every scene of the house, and derive scenes, the filtered and sorted list that sceneAdapter
 * displays, using groupPosition to pick the tab. initData starts login: after the notification
 * permission step, toNext reads the stored user, connects MQTT and triggers the query chain uuid,
 * then houses, then the per-house requests. Switching house clears the tabs and lists, stores the
 * new house id and reissues that request set. A panel over the list shows the most recently
 * executed scene, rightScene, with optional music played through MediaPlayerManager.
 */
package com.solrolor.home.ui.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.toast.Toaster;
import com.evtenor.sdk.callback.ConnectStatusCallback;
import com.evtenor.sdk.entity.device.DeviceCmd;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.entity.log.DeviceNewLog;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.event.MessageWrap;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.nortaza.home.http.model.User;
import com.solrolor.chart.ChartManager;
import com.solrolor.chart.MediaPlayerManager;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.glide.GlideApp;
import com.solrolor.home.model.menu.HomeMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.menu.SceneMenu;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.home.HomeManagerActivity;
import com.solrolor.home.ui.activity.me.AboutActivity;
import com.solrolor.home.ui.activity.scene.SceneCreateEditActivity;
import com.solrolor.home.ui.activity.scene.SceneGroupManagerActivity;
import com.solrolor.home.ui.activity.scene.SceneSortActivity;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.popup.ListHomePop;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.ui.view.ScrollableSeekBar;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.BackPressManager;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.LocaleHelper;
import com.solrolor.home.utils.MonitorUtils;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;
import com.wm.base.BasePopupWindow;
import com.wm.base.action.KeyboardAction;
import com.wm.base.view.RegexEditText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ConnectStatusCallback so connectMqtt can register this fragment for MQTT connection
 * results, and StatusAction, whose empty and complete states are drawn into the layout returned by
 * getStatusLayout.
 */
public class SceneFragment extends AppFragment<MainActivity> implements StatusAction , KeyboardAction , ConnectStatusCallback {

    private AppCompatImageView ivAdd,ivSearch;
    private StatusLayout statusLayout;
    private LinearLayout lHomeName,medium,search,lRoom;
    private AppCompatTextView tvHomeName;
    private RegexEditText etSceneName;
    private AppCompatImageView ivOne;
    /**
     * Houses for the ListHomePop picker; at most one entry is marked isSelect for the current
     * house. Filled from storage by getLocalDataBeforeSendRequest and rebuilt from the server by
     * dealWithQueryHouse.
     */
    private List<HomeMenu> homeMenus;
    //记录选择的组
    private Integer groupPosition = 0;
    private RecyclerView rvRoom,recyclerView;
    private BaseQuickAdapter<SceneMenu, BaseViewHolder> sceneAdapter;
    /**
     * Every scene of the current house regardless of group. As a CopyOnWriteArrayList each
     * iteration works on a snapshot, so worker-thread handlers can loop over it while another
     * thread replaces its contents.
     */
    private List<SceneInfo> totalScenes;
    public static SceneFragment newInstance() {
        return new SceneFragment();
    }
    private TabAdapter tabAdapter;
    private List<Menu> groupList;
    /**
     * The one list every sceneAdapter built in this class is given, including the new adapters
     * clickChangeLayout creates, so clearing, sorting or refilling it changes what the
     * RecyclerView shows once the adapter is notified.
     */
    private List<SceneMenu> scenes;
    /**
     * These boxed flags stay null until initData assigns them, except isCopy. isSelect marks
     * multi-select mode, isShowSearch the search bar, isUUIDResponse and isRefresh steer what
     * dealWithQueryHouse sends next, isSelf lets only the delayed version query from toNext open
     * the upgrade dialog, and isExit makes loginOther run once.
     */
    private Boolean isExit,isShowSearch,isWitchHouse,isUUIDResponse,isSelf,isRefresh,isCopy = false,isSelect;
    /**
     * isHorizontal switches between the grid and list item layouts in clickChangeLayout; isFlat
     * comes from the fragment arguments and raises every column count by one and widens the cards
     * in convertView.
     */
    private Boolean isHorizontal,isFlat;//是否采用横向布局

    private FrameLayout musicLayout,bottom;
    private AppCompatImageView ivMusicPlay;
    private AppCompatTextView tvTip,tvSceneName,tvTime;
    private ScrollableSeekBar sbProgress;
    private AppCompatTextView startTime;
    private AppCompatTextView endTime;
    /**
     * Feeds the scene panel opened by clickSceneEnter. Set by dealWithSceneLastLog from the latest
     * log record and by the slide-to-execute gesture; cleared when the house changes or no log
     * matches a stored scene.
     */
    private SceneInfo rightScene = null;//记录最近一次执行的场景
    /**
     * True while the panel's music is playing; clickPlayMusic toggles it, pause and the completion
     * callback clear it, and the panel's seek bar only seeks while it is true.
     */
    private boolean isPlay = false;
    private ConstraintLayout sceneLayout,cl_all;
    private AppCompatImageView scene_img;
    private AppCompatTextView tvDescribe;
    private AppCompatTextView sceneTitle,all,deviceNum;
    /**
     * Used only in grid mode: the two-column one for the default layout and the three-column one
     * for the flat layout. Both are removed before each layout switch so decorations never stack
     * up.
     */
    private GridSpaceItemDecoration gridSpaceItemDecoration,gridSpaceItemDecorationOfFlat;
    /**
     * Must be registered before the fragment reaches the created state, which is why
     * registerPermission runs from onAttach.
     */
    private ActivityResultLauncher<String> notificationLauncher;//注册权限回调
    /**
     * Short sound from R.raw.scene_exe created in initData; the slide-to-execute gesture starts it
     * or rewinds it to 0 if it is still playing, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene;
    }

    /**
     * Whether the permission is granted or refused, the callback calls toNext first, so login
     * always continues; only the log line differs.
     */
    private void registerPermission() {
        notificationLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (result) -> {
            toNext();
            if (result) {
                XLog.d("通知权限被授予了");
            } else {
                XLog.d("通知权限被拒绝了");
            }
        });
    }

    /**
     * Built in onViewCreated and removed in onDestroyView with the same instance, so
     * removeListener can find the one that was added.
     */
    private BackPressManager.BackPressListener backPressListener;
    //隐藏或者显示在场景执行按钮
    private void hideView(boolean hide) {
        if (hide) {
            if (isPlay)
                pause();

            AnimUtils.hideWithAnimation(sceneLayout);

            lHomeName.setEnabled(true);
            ivSearch.setEnabled(true);
            ivAdd.setEnabled(true);
        }
        else {
            AnimUtils.showWithAnimation(sceneLayout);

            lHomeName.setEnabled(false);
            ivSearch.setEnabled(false);
            ivAdd.setEnabled(false);
        }
    }

    @Override
    protected void initView() {
        FrameLayout sceneBack = findViewById(R.id.sceneBack);
        AppCompatTextView ivBackTip = findViewById(R.id.ivBackTip);
        // The panel's back area closes it the same way the system back key does through
        // backPressListener.
        sceneBack.setOnClickListener(v -> {
            hideView(true);
        });

        tvDescribe = findViewById(R.id.tvDescribe);
        scene_img = findViewById(R.id.scene_img);
        sceneTitle = findViewById(R.id.sceneTitle);
        sceneLayout = findViewById(R.id.sceneLayout);

        AppCompatImageView ivSceneEnter = findViewById(R.id.ivSceneEnter);
        AppCompatImageView ivBack = findViewById(R.id.ivBack);

        musicLayout = findViewById(R.id.musicLayout);
        ivMusicPlay = findViewById(R.id.ivMusicPlay);
        sbProgress = findViewById(R.id.sbProgress);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);

        // For the "ar_SA" language setting the enter and back arrows are turned 180 degrees to
        // point the other way.
        String currentLanguage = SPUtils.getInstance().getCurrentLanguageAndCountry();
        if ("ar_SA".equals(currentLanguage)) {
            ivSceneEnter.setRotation(180f);
            ivBack.setRotation(180f);
        }

        ivSceneEnter.setOnClickListener(v -> clickSceneEnter());

        tvTip = findViewById(R.id.tvTip);
        tvSceneName = findViewById(R.id.tvSceneName);
        tvTime = findViewById(R.id.tvTime);
        initSceneLog();

        lRoom = findViewById(R.id.lRoom);
        search = findViewById(R.id.search);
        etSceneName = findViewById(R.id.etSceneName);
        // Filters scenes by name as the user types in the search bar.
        etSceneName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty keyword changes nothing, so clearing the field keeps the last result;
                // the tab's list only comes back through clickClose.
                String keyword = s.toString();
                XLog.e("afterTextChanged: %s",keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    // Longer text is cut to 40 characters and set again; setText runs this watcher
                    // once more with the 40-character string, which then takes the filtering
                    // branch. Example: pasting 45 characters shows the toast and filters on the
                    // first 40.
                    if (keyword.length() > 40) {
                        Toaster.show(getString(R.string.input_content_max, 40));
                        String substring = keyword.substring(0, 40);
                        etSceneName.setText(substring);
                        etSceneName.setSelection(40);
                    }
                    else {
                        if (totalScenes.size() > 0) {
                            // The match is a case-sensitive substring test across totalScenes, so
                            // results include scenes from every group, not only the selected tab.
                            // The list is built on a worker thread and handed to the adapter on
                            // the UI thread.
                            ThreadPoolManager.getInstance().execute(() -> {
                                scenes.clear();
                                for (SceneInfo sceneInfo : totalScenes) {
                                    if (sceneInfo.getSceName() != null && sceneInfo.getSceName().contains(keyword)) {
                                        addScene(sceneInfo);
                                    }
                                }
                               post(() -> {
                                   sceneAdapter.setList(scenes);
                                   if(scenes.size() == 0){
                                       // showEmpty is used for a search with no match, while the
                                       // tab views use showMainEmpty.
                                       showEmpty();
                                   }else {
                                       showComplete();
                                   }
                               });

                            });
                        }
                    }
                }
            }
        });

        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        bottom = findViewById(R.id.bottom);
        //设置公用
        medium = findViewById(R.id.medium);
        // The middle bottom button is the copy action; clickMul and clickAll hide it whenever more
        // than one scene is selected, because clickCopy uses a single source scene.
        medium.setVisibility(View.VISIBLE);
        medium.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickCopy();
            }
        });

        // The bottom bar's shared buttons are relabelled for scenes: the rename slot becomes copy,
        // the move slot reuses a scene group, and the right slot deletes.
        AppCompatImageView ivRename = findViewById(R.id.IVRename);
        ivRename.setImageResource(R.drawable.copy);
        AppCompatTextView tvRename = findViewById(R.id.TVRename);
        tvRename.setText(getString(R.string.copy));

        AppCompatTextView tvMove = findViewById(R.id.tvMove);
        tvMove.setText(getString(R.string.scene_group_reuse));

        AppCompatTextView tvDelete = findViewById(R.id.tvDelete);
        tvDelete.setText(getString(R.string.scene_delete));
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickMove();
            }
        });

        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {//删除
                clickDelete();
            }
        });

        ivAdd = findViewById(R.id.ivAdd);
        ivSearch = findViewById(R.id.ivSearch);
        statusLayout = findViewById(R.id.statusLayout);
        XLog.e("initView---");
        //改变布局
        ivOne = findViewById(R.id.ivOne);

        lHomeName = findViewById(R.id.lHomeName);
        tvHomeName = findViewById(R.id.tvHomeName);

        // Every id here is handled by the onClick override below, which dispatches by view id.
        setOnClickListener(R.id.lHomeName,R.id.ivSort,R.id.ivOne,R.id.ivEdit,R.id.ivAdd,
                R.id.ivSearch,R.id.tvDone,R.id.all,R.id.ivClose);

        rvRoom = findViewById(R.id.rvRoom);
        //创建并设置Layout
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);
        rvRoom.setLayoutManager(linearLayoutManager);

        recyclerView = findViewById(R.id.recyclerView);
        isFlat = false;
        // Without arguments isFlat stays false. The flat layout starts with two columns and a
        // 20-item view cache, the default with one column and a 10-item cache.
        if (getArguments() != null) {
            isFlat = getArguments().getBoolean("isFlat");
        }
        XLog.e("isFlat:%s",isFlat);
        if (isFlat) {
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
        }
        else {
            recyclerView.setItemViewCacheSize(10);
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 1));
        }

        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableRefresh(true);
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setEnableOverScrollBounce(false);//是否启用越界回弹
        smartRefresh.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        // In multi-select the pull is ended at once. Otherwise, unless the search bar is open,
        // isRefresh is set and the user uuid is asked again; its reply leads to queryHouse and
        // then to refreshData. The spinner is closed after 1000 ms without waiting for any reply.
        smartRefresh.setOnRefreshListener(refreshLayout -> {
            if (isSelect) {
                refreshLayout.finishRefresh();
                return;
            }
            //重新加载主页数据
            if (!isShowSearch){
                isRefresh = true;
                EvtenorHomeClient.getInstance().queryDevUuidByUserId();
            }
            refreshLayout.finishRefresh(1000);
        });
    }

    /**
     * Stops the panel's own playback and posts "play_music_from_scene" before showing the panel,
     * then fills title, remark, cover and music controls from rightScene. With no recorded scene
     * only a toast is shown.
     */
    private void clickSceneEnter() {
        if (rightScene != null) {
            pause();
            //1，停止当前章节页面的
            EventBus.getDefault().post(MessageWrap.getInstance("play_music_from_scene"));

            hideView(false);
            String content = rightScene.getSceName();
            // Null or empty name and remark are shown as empty text rather than passed to setText.
            sceneTitle.setText(TextUtils.isEmpty(content) ? "" : content);
            String remark = rightScene.getRemark();
            tvDescribe.setText(TextUtils.isEmpty(remark)? "":remark);
            showImg(rightScene,scene_img);
            showMusicInfo();
        }
        else {
            toast(getString(R.string.no_scene_exe));
        }
    }

    /**
     * The panel shows music controls only when rightScene's musicInfo JSON has both a non-empty
     * "duration", in seconds, and a "url". Example: duration "95" gives a seek bar maximum of
     * 95000 ms and an end time formatted from 95000. In every other case the music row is made
     * INVISIBLE, which keeps its space in the layout.
     */
    private void showMusicInfo() {
        boolean showMusicLayout = false;
        String musicInfo = rightScene.getMusicInfo();
        if (!TextUtils.isEmpty(musicInfo)) {
            JSONObject jsonObject = JSON.parseObject(musicInfo);
            String durationSeconds = jsonObject.getString("duration");
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(durationSeconds) && !TextUtils.isEmpty(url)) {
                showMusicLayout = true;
                musicLayout.setVisibility(View.VISIBLE);
                int duration = 0;
                try {
                    duration = Integer.parseInt(durationSeconds) * 1000;
                } catch (NumberFormatException e) {
                    throw new RuntimeException(e);
                }
                sbProgress.setMax(duration);
                sbProgress.setProgress(0);
                // While paused a drag only moves the bar; clickPlayMusic later reads that position
                // as the starting offset for playback.
                sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && isPlay) {
                            // 更新当前播放时间
                            startTime.setText(WUtils.formatTime(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // 用户开始拖动时的操作
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        //用户停止拖动时的操作
                        if (isPlay) {
                            //移动到指定位置时
                            int progress = seekBar.getProgress();
                            startTime.setText(WUtils.formatTime(progress));
                            MediaPlayerManager.getInstance().seekTo(progress);
                        }
                    }
                });
                // Each opening resets the panel to the play icon at position 0, and the click
                // listener below is replaced so it always plays this scene's url.
                ivMusicPlay.setImageResource(R.drawable.ai_play);
                startTime.setText(WUtils.formatTime(0));
                endTime.setText(WUtils.formatTime(duration));
                ivMusicPlay.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        clickPlayMusic(url);
                    }
                });
            }
        }
        XLog.e("showMusicLayout:" + showMusicLayout);
        if (!showMusicLayout && musicLayout.getVisibility() != View.INVISIBLE) {
            musicLayout.setVisibility(View.INVISIBLE);
        }
    }
    private Runnable progressRunnable;
    //点击播放音乐
    private void clickPlayMusic(String url) {
        // Each click flips isPlay. When starting, other playback is told to stop, and the current
        // seek bar position is passed to play and applied again once the player calls back, so
        // playback resumes where the bar stands.
        isPlay = !isPlay;
        if (isPlay) {
            //1，停止当前章节页面的
            EventBus.getDefault().post(MessageWrap.getInstance("play_music_from_scene"));

            ivMusicPlay.setImageResource(R.drawable.ai_pause);
            int progress = sbProgress.getProgress();
            MediaPlayerManager.getInstance().play(url,progress,mp -> {
                mp.start();
                mp.seekTo(progress);
                startTime.setText(WUtils.formatTime(progress));
                startProgressUpdater();
            },mp -> {
                mp.seekTo(0);
                //播放结束，恢复为未播放状态
                isPlay = false;
                stopProgressUpdater();
                ivMusicPlay.setImageResource(R.drawable.ai_play);
                sbProgress.setProgress(0);
                startTime.setText(WUtils.formatTime(0));
            });
        }
        else {
            pause();
        }
    }

    /**
     * Shared by the play toggle, hideView, onPause and clickSceneEnter; it stops the bar updater
     * before pausing the player.
     */
    private void pause() {
        isPlay = false;
        ivMusicPlay.setImageResource(R.drawable.ai_play);
        stopProgressUpdater();
        MediaPlayerManager.getInstance().pause();
    }
    /**
     * Removes any running updater first so only one loop exists. The runnable reposts itself every
     * 500 ms and moves the bar only while the player is playing; it keeps rescheduling otherwise,
     * and only stopProgressUpdater ends the loop.
     */
    private void startProgressUpdater() {
        stopProgressUpdater();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    int currentPosition = MediaPlayerManager.getInstance().getCurrentPosition();
                    sbProgress.setProgress(currentPosition);
                    startTime.setText(WUtils.formatTime(currentPosition));
                }
                postDelayed(this, 500); // 每0.5秒更新一次
            }
        };
        post(progressRunnable);
    }
    private void stopProgressUpdater() {
        // Reads the field once so the same runnable is removed and then cleared.
        Runnable r = progressRunnable;
        if (r != null) {
            removeCallbacks(r);
            progressRunnable = null;
        }
    }
    /**
     * Picks the cover from bgImgUrl in three cases. Empty: a bundled name from sceId modulo 16, so
     * sceId 37 gives "APP_SCENE_BG_5.png". Starting with "http", which also covers https: loaded
     * by Glide with scene_twe as placeholder and error image. Otherwise: "APP_" prefixed to the
     * stored value and resolved by WUtils.glideSceneUriToView.
     */
    private void showImg(SceneInfo sceneInfo, AppCompatImageView ivCover) {
        String bgImgUrl = sceneInfo.getBgImgUrl();
        String imgName;
        boolean isHttp = false;
        if (TextUtils.isEmpty(bgImgUrl)) {
            imgName = "APP_SCENE_BG_" + ((sceneInfo.getSceId() % 16)) + ".png";
        } else if (bgImgUrl.startsWith("http")) {
            isHttp = true;
            imgName = bgImgUrl;
        } else {
            imgName = "APP_" + sceneInfo.getBgImgUrl();
        }
        if (isHttp) {
            GlideApp.with(getAttachActivity()).load(bgImgUrl)
                    .placeholder(R.drawable.scene_twe)
                    .error(R.drawable.scene_twe)
                    .into(ivCover);
        } else {
            WUtils.glideSceneUriToView(imgName, ivCover);
        }
    }

    /**
     * Stops any fling before the list or tabs change, as onClick, clickGroupItem and onPause do;
     * both helpers skip views that were never found.
     */
    private void stopRecyclerView() {
        if (recyclerView != null)
            recyclerView.stopScroll();
    }

    private void stopTabRecyclerView(){
        if (rvRoom != null) {
            rvRoom.stopScroll();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        XLog.tag("life").v("onAttach");
        // Registration happens here, before onCreate, as registerForActivityResult requires.
        registerPermission();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XLog.tag("life").v("onCreate");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.tag("life").v("onStart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XLog.tag("life").v("onViewCreated");
        // Consumes the back press only while the scene panel is visible, closing it instead;
        // returning false lets MainActivity's BackPressManager go on to other listeners or its
        // default.
        backPressListener = () -> {
            //sceneLayout不可见，则表示场景界面未展示
            //可见，则表示展示了场景界面
            if (sceneLayout.getVisibility() == View.VISIBLE) {
                hideView(true);
                return true;
            }
            return false;
        };
        ((MainActivity) requireActivity()).getBackPressManager().addListener(backPressListener);
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        XLog.tag("life").v("onActivityResume");
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        XLog.tag("life").v("onFragmentResume");
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.tag("life").v("onResume");
        // Every resume redraws tabs and scenes from the copies held in SPUtils, before any server
        // reply arrives.
        getLocalData();
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.tag("life").v("onPause");
        // Flings are stopped and playback paused when the fragment leaves the foreground.
        stopRecyclerView();
        stopTabRecyclerView();
        if (isPlay)
            pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        XLog.tag("life").v("onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XLog.tag("life").v("onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.tag("life").v("onDestroyView");
        // The shared player is released together with the view, and the back listener is removed
        // so it no longer refers to this fragment's views.
        MediaPlayerManager.getInstance().release();
        ((MainActivity) requireActivity()).getBackPressManager().removeListener(backPressListener);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the execution sound created in initData and drops the reference.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    //手动刷新SmartRefresh
    private void refreshData(){
        EvtenorHomeClient.getInstance().queryUserGateway();
        EvtenorHomeClient.getInstance().queryAllScene();
        EvtenorHomeClient.getInstance().queryAllSceneGroup();
        getSceneLog();
    }

    //初始化日志
    private void initSceneLog(){
        tvTip.setText(getString(R.string.recent_scene));
        tvSceneName.setText(getString(R.string.recent_scene_no));
        tvTime.setText("");
    }

    /**
     * The button's own text serves as the state. Select all counts and marks every item; cancel
     * clears every mark and shows a count of 0. Example: with three scenes select all shows 3 and
     * hides copy, and cancel shows 0 and shows copy again.
     */
    private void clickAll() {
        int selectNum = 0;
        if (all.getText().toString().equals(getString(R.string.common_select_all))) {
            all.setText(getString(R.string.common_cancel_select_all));
            for (SceneMenu menu : scenes){
                selectNum++;
                if (!menu.isSelect)
                    menu.isSelect = true;
            }
            deviceNum.setText(getString(R.string.scene_count, selectNum));
        }
        else {
            all.setText(getString(R.string.common_select_all));
            deviceNum.setText(getString(R.string.scene_count, selectNum));
            for (SceneMenu menu : scenes){
                if (menu.isSelect)
                    menu.isSelect = false;
            }
        }
        medium.setVisibility(selectNum > 1 ? View.INVISIBLE : View.VISIBLE);
        sceneAdapter.notifyDataSetChanged();
    }
    //批量复制
    private void clickCopy() {
        // Collects the selected ids, but only the last selected scene is kept as the copy source;
        // an empty selection only shows a toast.
        List<Integer> sceneIds = new ArrayList<>();
        SceneInfo sceneInfo = null;
        for (SceneMenu menu : scenes){
            if (menu.isSelect) {
                sceneInfo = menu.sceneInfo;
                sceneIds.add(menu.sceneInfo.getSceId());
            }
        }
        if (sceneIds.isEmpty()) {
            toast(getString(R.string.scene_count_tip));
        }
        else if (sceneInfo != null) {
            // Captured for the lambda because cancelMultiChoose below clears the selection before
            // the request is sent.
            SceneInfo finalSceneInfo = sceneInfo;
            new InputDialog.Builder(getAttachActivity())
                    .setTitle(getString(R.string.scene_name_tv))
                    .setContent(sceneInfo.getSceName())
                    .addTextChange(40)
                    .setListener((dialog, content) -> {
                        // A blank or spaces-only name is refused with a toast; otherwise the
                        // trimmed name is sent with the selected house id and the copyFunc reply
                        // adds the new scene.
                        if(TextUtils.isEmpty(content.trim())) {
                            toast(getString(R.string.name_not_empty));
                        }else {
                            showDialog();
                            isCopy = true;
                            cancelMultiChoose();
                            String newName = content.trim();
                            EvtenorHomeClient.getInstance().copyScene(SPUtils.getInstance().getSelectHouseId(), finalSceneInfo.getSceId(),newName);
                        }
                    })
                    .show();
        }
    }

    private void clickDelete() {
        // Ids are gathered before the dialog opens, because cancelMultiChoose in onConfirm clears
        // every isSelect flag.
        List<Integer> sceneIds = new ArrayList<>();
        for (SceneMenu menu : scenes){
            if (menu.isSelect) {
                sceneIds.add(menu.sceneInfo.getSceId());
            }
        }
        if (sceneIds.isEmpty()) {
            toast(getString(R.string.scene_count_tip));
        }
        else {
            new MessageDialog.Builder(getAttachActivity())
                    .setTitle(getString(R.string.scene_delete_title))
                    .setMessage(getString(R.string.scene_delete_content))
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            cancelMultiChoose();
                            showDialog();
                            Integer[] array = sceneIds.toArray(new Integer[0]);
                            // One request deletes all ids; the batchDeleteScene reply removes them
                            // from both lists.
                            EvtenorHomeClient.getInstance().batchDeleteScene(array);
                        }

                    }).show();
        }
    }

    private void clickMove() {
        // As with delete, the ids are gathered before cancelMultiChoose clears the selection.
        List<Integer> sceIds = new ArrayList<>();
        for (SceneMenu menu : scenes){
            if (menu.isSelect) {
                sceIds.add(menu.sceneInfo.getSceId());
            }
        }
        if (sceIds.isEmpty()) {
            toast(getString(R.string.scene_count_tip));
        }
        else {
            cancelMultiChoose();
            Intent intent = new Intent(getAttachActivity(), SceneGroupManagerActivity.class);
            // The cast holds because sceIds is created as an ArrayList above; "from" is passed as
            // 3 to SceneGroupManagerActivity.
            intent.putIntegerArrayListExtra("ids", (ArrayList<Integer>) sceIds);
            intent.putExtra("from",3);
            startActivity(intent);
        }
    }

    @SingleClick
    @Override
    public void onClick(@NonNull View view) {
        // Any running scroll on the tabs and the list is stopped before the click is handled.
        stopTabRecyclerView();
        stopRecyclerView();
        if(view.getId() == R.id.lHomeName){
            clickHomeName();
        }
        else if (view.getId() == R.id.ivSort) {//排序
            // Sort, layout switch and group editing are refused with edit_tip while multi-select
            // is active.
            if (isSelect){
                toast(getString(R.string.edit_tip));
            }else {
                startActivity(SceneSortActivity.class);
            }
        }
        else if (view.getId() == R.id.ivOne) {//改变布局
            if (isSelect) {
                toast(getString(R.string.edit_tip));
            }
            else {
                clickChangeLayout();
            }
        }
        else if (view.getId() == R.id.ivEdit) {//编辑
            if (isSelect) {
                toast(getString(R.string.edit_tip));
            }
            else{
                startActivity(SceneGroupManagerActivity.class);
            }
        }
        else if (view.getId() == R.id.ivAdd) {
            // Creating a scene requires a bound gateway in GatewayManager.
            if (GatewayManager.getInstance().hasBindGateway()){
                startActivity(SceneCreateEditActivity.class);
            }
            else {
                toast(getString(R.string.search_bind_gateway_first));
            }
        }
        else if (view.getId() == R.id.ivSearch) {
            clickSearch();
        }
        else if (view.getId() == R.id.ivClose) {
            clickClose();
        }
        else if (view.getId() == R.id.tvDone) {
            cancelMultiChoose();
        }
        else if (view.getId() == R.id.all) {
            clickAll();
        }
    }

    /**
     * Leaves search mode and rebuilds the list for the tab that was selected before searching.
     */
    private void clickClose() {
        etSceneName.clearFocus();
        hideKeyboard(etSceneName);
        isShowSearch = false;
        ivSearch.setVisibility(View.VISIBLE);
        lRoom.setVisibility(View.VISIBLE);
        search.setVisibility(View.INVISIBLE);
        updateSceneUI(groupPosition);
    }

    /**
     * The field is cleared, and since an empty keyword does not filter, the current tab's list
     * stays until the user types.
     */
    private void clickSearch() {
        isShowSearch = true;
        etSceneName.setText("");
        ivSearch.setVisibility(View.INVISIBLE);
        lRoom.setVisibility(View.INVISIBLE);
        search.setVisibility(View.VISIBLE);
        etSceneName.requestFocus();
        showKeyboard(etSceneName);
    }

    /**
     * Toggles between the grid item layout and the list item layout. Grid mode uses three columns
     * when flat and two otherwise, with the matching decoration; list mode uses two or one column
     * with no decoration. A new adapter is built over the same scenes list, so all listeners are
     * attached again before it replaces the old one.
     */
    private void clickChangeLayout() {
        if (gridSpaceItemDecoration != null)
            recyclerView.removeItemDecoration(gridSpaceItemDecoration);
        if (gridSpaceItemDecorationOfFlat != null)
            recyclerView.removeItemDecoration(gridSpaceItemDecorationOfFlat);
        if (!isHorizontal) {
            isHorizontal = true;
            ivOne.setImageResource(R.drawable.show_twe);
            //切换到2行布局
            if (isFlat) {
                recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
                recyclerView.addItemDecoration(gridSpaceItemDecorationOfFlat);

            } else {
                recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
                recyclerView.addItemDecoration(gridSpaceItemDecoration);

            }
            // Grid items carry a direct execute button instead of the slide-to-execute bar of the
            // list layout.
            sceneAdapter = new BaseQuickAdapter<SceneMenu, BaseViewHolder>(R.layout.item_scene_horizontal, scenes) {
                @Override
                protected void convert(@NonNull BaseViewHolder baseViewHolder, SceneMenu sceneMenu) {
                    convertView(baseViewHolder,sceneMenu);
                    AppCompatImageView sceneExe = baseViewHolder.getView(R.id.sceneExe);
                    if (isSelect) {
                        sceneExe.setVisibility(View.INVISIBLE);
                    }
                    else {
                        sceneExe.setVisibility(View.VISIBLE);
                    }
                    sceneExe.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            if (!isSelect) {
                                toast(getString(R.string.scene_start_execute));
                                ViewUtils.setVibrate(getAttachActivity());
                                // playMusic -1 marks a scene with no music and is sent as 0, like
                                // a scene whose music the user turned off.
                                int music = sceneMenu.playMusic;
                                if (music == -1)
                                    music = 0;
                                EvtenorHomeClient.getInstance().execSceneAndMusic(String.valueOf(sceneMenu.sceneInfo.getSceId()),music);
                            }
                        }
                    });
                }
            };
        }
        else {
            isHorizontal = false;
            ivOne.setImageResource(R.drawable.show_one);
            if (isFlat) {
                recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 1));
            }
            sceneAdapter = new BaseQuickAdapter<SceneMenu, BaseViewHolder>(R.layout.item_scene, scenes) {
                @Override
                protected void convert(@NonNull BaseViewHolder baseViewHolder, SceneMenu sceneMenu) {
                    convertView(baseViewHolder,sceneMenu);
                    convertVerticalView(baseViewHolder,sceneMenu.sceneInfo,sceneMenu.playMusic);
                }
            };
        }

        // Same item, long-press and child listeners as initSceneAdapter, because the new adapter
        // starts without any.
        sceneAdapter.setOnItemClickListener((adapter, view, position) -> clickSceneItem(position));
        sceneAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!isSelect) {
                showMultiChoose();
                scenes.get(position).isSelect = true;
                sceneAdapter.notifyItemChanged(position);
            }
            return true;
        });

        sceneAdapter.addChildClickViewIds(R.id.ivSelect,R.id.music);
        sceneAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            clickChildItem(view,position);
        });
        recyclerView.setAdapter(sceneAdapter);
    }

    /**
     * Card width by mode: grid 190 dp when flat or 165 dp otherwise, list 285 dp when flat or full
     * width otherwise. In multi-select a cover and a checkbox show the item's isSelect. The music
     * icon shows on for playMusic 1, off for 0, and is hidden for -1.
     */
    private void convertView(@NonNull BaseViewHolder baseViewHolder, SceneMenu sceneMenu) {
        //卡片宽高
        CardView cardView = baseViewHolder.getView(R.id.cardView);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (isHorizontal) {
            if (isFlat) {
                layoutParams.width = ViewUtils.dp2px(getAttachActivity(),190f);
            }else {
                layoutParams.width = ViewUtils.dp2px(getAttachActivity(),165f);
            }
        }else {
            if (isFlat){
                layoutParams.width = ViewUtils.dp2px(getAttachActivity(), 285f);
            }else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        cardView.setLayoutParams(layoutParams);
        AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
        tvName.setText(sceneMenu.sceneInfo.getSceName());

        AppCompatImageView ivCover = baseViewHolder.getView(R.id.ivCover);
        AppCompatImageView ivSelect = baseViewHolder.getView(R.id.ivSelect);
        if (isSelect) {
            ivCover.setVisibility(View.VISIBLE);
            ivSelect.setVisibility(View.VISIBLE);
            ivSelect.setImageResource(sceneMenu.isSelect?R.drawable.select:R.drawable.cb_unchecked);
        }
        else {
            ivCover.setVisibility(View.INVISIBLE);
            ivSelect.setVisibility(View.INVISIBLE);
        }

        AppCompatImageView ivBg = baseViewHolder.getView(R.id.ivBg);
        // showImg is skipped for an item without sceneInfo; tvName above reads sceneInfo
        // unconditionally.
        if (sceneMenu.sceneInfo != null)
            showImg(sceneMenu.sceneInfo,ivBg);

        AppCompatImageView ivMusic = baseViewHolder.getView(R.id.music);
        if (sceneMenu.playMusic == 1){
            ivMusic.setVisibility(View.VISIBLE);
            ivMusic.setImageResource(R.drawable.music_play);
        }
        else if (sceneMenu.playMusic == 0) {
            ivMusic.setVisibility(View.VISIBLE);
            ivMusic.setImageResource(R.drawable.music_play_no);
        }
        else {
            ivMusic.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * List items execute through a slide bar that has to be dragged all the way to 100; any lower
     * release animates back to 0. A full slide plays the sound, sends the execute request, plays
     * the item animation and, 1080 ms later, resets the bar and opens the panel for this scene.
     */
    private void convertVerticalView(@NonNull BaseViewHolder baseViewHolder, SceneInfo sceneInfo,int playMusic) {
        if (playMusic == -1)
            playMusic = 0;
        AppCompatTextView tvDescribe = baseViewHolder.getView(R.id.tvDescribe);//默认描述内容
        if (!TextUtils.isEmpty(sceneInfo.getRemark())) {
            tvDescribe.setText(sceneInfo.getRemark());
        }else {
            tvDescribe.setText("");
        }

        AppCompatImageView ivAnim = baseViewHolder.getView(R.id.ivAnim);//动画图标
        SeekBar seekBarView = baseViewHolder.getView(R.id.seekBar);
        if (isSelect) {
            seekBarView.setVisibility(View.INVISIBLE);
        }
        else {
            seekBarView.setVisibility(View.VISIBLE);
        }
        seekBarView.setMax(100);
        // Copied into a final local so the listener can use the adjusted value, with -1 already
        // mapped to 0.
        int finalPlayMusic = playMusic;
        seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a release at the maximum of 100 counts as executing the scene.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    toast(getString(R.string.scene_start_execute));
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                        else {
                            mediaPlayer.seekTo(0);
                            XLog.e("========还在播放========");
                        }
                    }
                    //执行场景
                    EvtenorHomeClient.getInstance().execSceneAndMusic(String.valueOf(sceneInfo.getSceId()), finalPlayMusic);
                    // The thumb is made transparent while the animation plays and restored to full
                    // alpha 255 after the delay.
                    seekBar.getThumb().setAlpha(0);
                    //动画效果
                    ivAnim.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) ivAnim.getDrawable();
                    ViewUtils.setVibrate(getAttachActivity());
                    drawable.start();
                    postDelayed(() -> {
                        // The delayed step runs only while the activity is still alive, since it
                        // touches views and opens the panel.
                        if (isActivityNotFinishing()) {
                            ivAnim.setVisibility(View.INVISIBLE);
                            seekBar.setProgress(0);
                            seekBar.getThumb().setAlpha(255);

                            // Recording this scene as rightScene makes clickSceneEnter show it in
                            // the panel straight away.
                            rightScene = sceneInfo;
                            clickSceneEnter();
                        }
                    },1080L);
                }
                else {//自己吸附
                    addAnimOfSeekBar(seekBar.getProgress(),seekBar);
                }
            }
        });
    }


    private void clickHomeName() {
        // Picking the house already selected does nothing. Another house clears rightScene, shows
        // the loading dialog, switches house and disconnects every monitor video stream.
        new ListHomePop.Builder(getContext())
                .setList(homeMenus)
                .smoothScrollToPosition()
                .setListener(new ListHomePop.OnListener() {
                    @Override
                    public void onSelected(BasePopupWindow popupWindow, int position, HomeMenu menu) {
                        XLog.e("onSelected");
                        if (menu.houseInfo.getHouseId() == SPUtils.getInstance().getSelectHouseId()) {

                        } else {
                            XLog.e("切换家庭");
                            rightScene = null;//重置为没有执行
                            showDialog();
                            switchHouse(position, menu.houseInfo);
                            //遍历停止所有监控的视频流
                            MonitorUtils.disconnectAllMonitor();
                        }
                    }

                    @Override
                    public void clickRoomManager() {
                        startActivity(HomeManagerActivity.class);
                    }

                }).showAsDropDown(tvHomeName);
    }

    /**
     * Steps are ordered: isWitchHouse is set before switchHouseRequests so changeUserHouseStatus
     * is sent once. The new house id is stored before getLocalData and the requests, so both use
     * it. groupList is emptied before getLocalData, which makes queryGroup find no previous group
     * and select the all tab.
     */
    private void switchHouse(int index, HouseInfo houseInfo) {
        XLog.e("switchHouse");
        //房间置位全屋
        isWitchHouse = true;
        groupPosition = 0;
        updateHomeUI(index);

        SPUtils.getInstance().setSelectedHouseId(houseInfo.getHouseId());
        GatewayManager.getInstance().setGateway(gatewayFromHouse(houseInfo));

        rvRoom.scrollToPosition(0);
        groupList.clear();
        tabAdapter.notifyDataSetChanged();

        recyclerView.scrollToPosition(0);
        scenes.clear();
        sceneAdapter.notifyDataSetChanged();

        getLocalData();
        initSceneLog();

        rvRoom.smoothScrollToPosition(0);
        //重新发送一系列请求
        switchHouseRequests(houseInfo.getHouseId());
        // Tells other EventBus subscribers that the house changed.
        EventBus.getDefault().post(MessageWrap.getInstance("switch_home"));
    }

    /**
     * Clears the first selected house, marks the one at index and shows its name; an index beyond
     * the list changes nothing.
     */
    private void updateHomeUI(int index) {
        if (homeMenus.size() > index) {
            for (HomeMenu ho : homeMenus){
                if (ho.isSelect) {
                    ho.isSelect = false;
                    break;
                }
            }
            homeMenus.get(index).isSelect = true;
            tvHomeName.setText(homeMenus.get(index).houseInfo.getName());
        }
    }

    /**
     * changeUserHouseStatus goes out only when isWitchHouse is set and the flag is then cleared.
     * The topic subscription runs on a worker thread; the other queries are sent from the calling
     * thread, which is a worker when dealWithQueryHouse calls this.
     */
    private void switchHouseRequests(int houseId) {
        XLog.e("switchHouseRequests");
        if (isWitchHouse) {
            EvtenorHomeClient.getInstance().changeUserHouseStatus(houseId);
            isWitchHouse = false;
        }
        //发送其他请求
        ThreadPoolManager.getInstance().execute(() -> EvtenorHomeClient.getInstance().subscribeHouseTopic(houseId));
        String language = LocaleHelper.getLanguageAndRegion(getContext());
        EvtenorHomeClient.getInstance().getDeviceInfoFromXZ(language);
        EvtenorHomeClient.getInstance().getUserDataFromXZ(SPUtils.getInstance().getSelectHouseId());
        EvtenorHomeClient.getInstance().queryDevice();
        EvtenorHomeClient.getInstance().queryUserGateway();
        EvtenorHomeClient.getInstance().querySceneGroup();
        EvtenorHomeClient.getInstance().queryScene();
        EvtenorHomeClient.getInstance().queryRoom();
        EvtenorHomeClient.getInstance().queryAutomation();
        EvtenorHomeClient.getInstance().queryDevBind();
        EvtenorHomeClient.getInstance().queryUser();
        EvtenorHomeClient.getInstance().querySceneLastLogFromAll();
        EvtenorHomeClient.getInstance().querySecurity();
        EvtenorHomeClient.getInstance().queryAllDeviceStatus();
    }

    //获取本地数据
    private void getLocalData() {
        // Groups are rebuilt first because queryGroup sets groupPosition synchronously, and
        // queryScene, posted to the UI thread, filters with that index.
        queryGroup(SPUtils.getInstance().getSceneGroupList());
        List<SceneInfo> sceneInfoList = SPUtils.getInstance().getSceneList();
        if (sceneInfoList != null)
            queryScene(sceneInfoList);
    }
    private void refreshScene(List<SceneInfo> sceneInfo) {
        scenes.clear();
        totalScenes.clear();
        if (sceneInfo != null) {
            totalScenes.addAll(sceneInfo);
            for (SceneInfo item : sceneInfo) {
                addScene(item);
            }
            XLog.e("size:%d",scenes.size());
            try {
                if (scenes.size() > 1) {
                    scenes.sort((o1, o2) -> {
                        if (o1.sceneInfo != null && o2.sceneInfo != null)
                            return Integer.compare(o1.sceneInfo.getSort(),o2.sceneInfo.getSort());
                        return 0;
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            sceneAdapter.setList(scenes);
        }

        if(scenes.isEmpty()){
            showMainEmpty();
        }else {
            showComplete();
        }
    }


    /**
     * Remembers the id of the selected tab, rebuilds the tabs with the all tab (id 0) first and
     * the server groups by sort, then finds that id again. Example: tabs all, A(7), B(9) with B
     * selected; new groups B(9), C(12) give tabs all, B, C and groupPosition 1. If the id is gone,
     * the loop ends at the last index and groupPosition is 0.
     */
    private void queryGroup(List<SceneGroup> groups) {
        int oldGroupId;
        if (!groupList.isEmpty() && groupList.size() > groupPosition) {
            oldGroupId = groupList.get(groupPosition).drawable;
        }
        else {
            oldGroupId = 0;
        }
        groupList.clear();
        groupList.add(new Menu(getString(R.string.all_house),0,false));
        if (groups != null && !groups.isEmpty()) {
            // Sorts the caller's list in place.
            groups.sort(Comparator.comparingInt(SceneGroup::getSort));
            for (SceneGroup group : groups){
                groupList.add(new Menu(group.getGroupName(),group.getGroupId(),false));
            }
        }
        groupPosition = 0;
        // An old id of 0 matches the all tab at index 0 immediately.
        for (int i=0;i<groupList.size();i++) {
            if (groupList.get(i).drawable == oldGroupId) {
                groupPosition = i;
                break;
            }
            if (i == groupList.size() - 1) {
                XLog.e("组id不存在，则置为0");
                groupPosition = 0;
            }
        }
        groupList.get(groupPosition).isSelect = true;
        tabAdapter.setList(groupList);
        rvRoom.smoothScrollToPosition(groupPosition);
    }


    @Override
    protected void initData() {
        XLog.d("initData");
        // 创建 MediaPlayer 实例并加载音频文件
        mediaPlayer = MediaPlayer.create(getAttachActivity(), R.raw.scene_exe);
        // Rewinding on completion lets the next full slide start the sound from the beginning.
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.seekTo(0);
        });

        isSelf = false;
        isShowSearch = false;
        isSelect = false;
        isExit = false;
        isUUIDResponse = false;
        isWitchHouse = false;
        isRefresh = false;
        groupPosition = 0;
        isHorizontal = false;
        totalScenes = new CopyOnWriteArrayList<>();
        homeMenus = new CopyOnWriteArrayList<>();
        // RecyclerView 设置间距
        gridSpaceItemDecoration = new GridSpaceItemDecoration(2, ViewUtils.dp2px(getAttachActivity(),10), ViewUtils.dp2px(getAttachActivity(),5));
        gridSpaceItemDecorationOfFlat = new GridSpaceItemDecoration(3, ViewUtils.dp2px(getAttachActivity(),10),ViewUtils.dp2px(getAttachActivity(),5));

        initGroupAdapter();
        initSceneAdapter();


        //申请通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !PermissionUtils.hasPermissions(getContext(), Manifest.permission.POST_NOTIFICATIONS)) {
            notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
        else {
            toNext();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        XLog.e("*****保存数据");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        XLog.e("****恢复数据");
    }

    private void toNext() {
        // Continues only for a stored user with a non-empty username and a positive id; otherwise
        // nothing is loaded or connected.
        User user = GsonFactory.getSingletonGson().fromJson(SPUtils.getInstance().getUser(), User.class);
        if (user != null && !TextUtils.isEmpty(user.getUsername()) && user.getUserId() > 0) {
            XLog.e("================================Username:%s  uuid:%s",user.getUsername(),user.getDevUuid());
            // The uuid stored here is what dealWithQueryUserUUID later compares with the server's
            // answer to detect a login on another device.
            SPUtils.getInstance().setUUID(user.getDevUuid());
            getLocalDataBeforeSendRequest();//先刷新本地家庭的数据，并在初始化的时候，将本地的家庭数据以及当前选择的家庭数据设置到对应的位置
            EvtenorHomeClient.getInstance().setUserName(user.getUsername());
            EvtenorHomeClient.getInstance().setUserId(user.getUserId());
            showDialog();
            connectMqtt(user);
            // Six seconds after connecting, if the activity is still alive, isSelf is set and the
            // latest app version is asked for, so only that reply can show the upgrade dialog.
            postDelayed(() -> {
                if (!getAttachActivity().isFinishing()) {
                    isSelf = true;
                    EvtenorHomeClient.getInstance().queryAppLastVersion(AppConfig.getVersionName());
                }
            },6000L);
        }
    }

    private void connectMqtt(User user) {
        EvtenorHomeClient.getInstance().setConnectStatusCallback(this);
        EvtenorHomeClient.getInstance().connect(user.getUsername(), user.getUserId());
    }

    //在发生请求之前，先获取当前选中，如果没有选中，则默认选第一个
    private void getLocalDataBeforeSendRequest() {
        List<HouseInfo> houseList = SPUtils.getInstance().getHouseList();
        if (houseList != null && !houseList.isEmpty()) {
            XLog.d("在发送请求之前先获取本地数据，包括家庭名称和场景、分组 以及本地的家庭列表");
            int selectedHouseId = SPUtils.getInstance().getSelectHouseId();
            if (selectedHouseId >= 1) {
                for (HouseInfo house : houseList) {
                    if (house.getHouseId() == selectedHouseId) {
                        tvHomeName.setText(house.getName());
                        GatewayManager.getInstance().setGateway(gatewayFromHouse(house));
                        break;
                    }
                }
            } else {//默认选第一个
                tvHomeName.setText(houseList.get(0).getName());
                GatewayManager.getInstance().setGateway(gatewayFromHouse(houseList.get(0)));
                SPUtils.getInstance().setSelectedHouseId(houseList.get(0).getHouseId());
            }

            for (HouseInfo houseInfo : houseList) {
                if (houseInfo.getHouseId() == SPUtils.getInstance().getSelectHouseId())
                    homeMenus.add(new HomeMenu(true, houseInfo));
                else
                    homeMenus.add(new HomeMenu(false, houseInfo));
            }
        } else {
            XLog.e("没有获取到家庭列表");
        }
    }

    /**
     * Builds the current Gateway from the gateway fields kept on the house, so GatewayManager has
     * one before any gateway query replies.
     */
    private Gateway gatewayFromHouse(HouseInfo house) {
        XLog.e("将本地的家庭数据转为当前网关");
        Gateway gateway = new Gateway();
        gateway.setGatewayMac(house.getGwMac());
        gateway.setUserType(house.getType());
        gateway.setGatewayType(house.getGwType());
        gateway.setPushFlag(house.getPushFlag());
        gateway.setGatewayIp(house.getGwIp());
        gateway.setGwProgramVer(house.getGwProgramVer());
        gateway.setCoordinatorProgramVer(house.getCoordinatorProgramVer());
        return gateway;
    }
    private void initGroupAdapter() {
        // groupList is the same list the TabAdapter shows, so queryGroup and the group handlers
        // change the tabs by editing it.
        groupList = new ArrayList<>();
        tabAdapter = new TabAdapter(groupList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickGroupItem(position));
        rvRoom.setAdapter(tabAdapter);
    }
    //点击分组
    private void clickGroupItem(int position) {
        // In multi-select the tab change is refused with a toast. Otherwise the index is stored
        // first, because updateSceneUI and getSceneLog both read the selected group.
        if (isSelect) {
            toast(getString(R.string.edit_tip));
        }
        else {
            stopRecyclerView();
            groupPosition = position;
            updateGroupUI(position);
            updateSceneUI(position);
            getSceneLog();
        }
    }

    /**
     * The all tab asks for the latest log across the house, any other tab for the latest log of
     * its group id; an index out of range sends nothing.
     */
    private void getSceneLog() {
        if (groupPosition == 0) {
            EvtenorHomeClient.getInstance().querySceneLastLogFromAll();
        }
        else if (groupList.size() > groupPosition){
            EvtenorHomeClient.getInstance().querySceneLastLogFromGroup(groupList.get(groupPosition).drawable);
        }
    }

    /**
     * Clears the first selected tab, marks the new one and scrolls the strip to it; an index
     * beyond the tabs changes nothing.
     */
    private void updateGroupUI(int position) {
        if (groupList.size() > position) {
            for (int i=0;i<groupList.size();i++){
                if (groupList.get(i).isSelect) {
                    groupList.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
            groupList.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);

            rvRoom.smoothScrollToPosition(position);
        }
    }
    /**
     * Rebuilt on the UI thread from totalScenes. With no scenes at all, only the empty view is
     * shown and the list is not cleared.
     */
    private void updateSceneUI(int position) {
        if (groupList.size() > position) {
            if(totalScenes.size() == 0){
                showMainEmpty();
            }
            else {
                // Cleared at once, so the old group's items disappear. The adapter's list is
                // refilled on the UI thread, where the RecyclerView reads it.
                scenes.clear();
                sceneAdapter.notifyDataSetChanged();
                post(() -> {
                    // Read inside the posted block, so the tab list as it stands when the block
                    // runs decides the group.
                    int groupId = groupList.get(position).drawable;
                    // Group tabs keep only scenes with that group id, ordered by groupSort; the
                    // all tab takes every scene ordered by sort and always shows the list, since
                    // totalScenes is not empty here.
                    if (position > 0){
                        for (SceneInfo sceneInfo : totalScenes) {
                            if (sceneInfo.getGroupId() == groupId) {
                                addScene(sceneInfo);
                            }
                        }
                        if(scenes.size() == 0){
                            showMainEmpty();
                        }else {
                            scenes.sort((o1, o2) -> Integer.compare(o1.sceneInfo.getGroupSort(),o2.sceneInfo.getGroupSort()));
                            showComplete();
                        }
                        sceneAdapter.setList(scenes);
                    }
                    else {
                        for (SceneInfo sceneInfo : totalScenes) {
                            addScene(sceneInfo);
                        }
                        scenes.sort((o1, o2) -> Integer.compare(o1.sceneInfo.getSort(),o2.sceneInfo.getSort()));
                        showComplete();
                        sceneAdapter.setList(scenes);
                    }
                });
            }
        }
    }

    //初始化场景列表
    private void initSceneAdapter() {
        //关于各个音乐状态，均放在里面
        scenes = new CopyOnWriteArrayList<>();
        sceneAdapter = new BaseQuickAdapter<SceneMenu, BaseViewHolder>(R.layout.item_scene,scenes) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, SceneMenu sceneMenu) {
                convertView(baseViewHolder,sceneMenu);
                convertVerticalView(baseViewHolder,sceneMenu.sceneInfo,sceneMenu.playMusic);
            }
        };
        sceneAdapter.setOnItemClickListener((adapter, view, position) -> clickSceneItem(position));
        // A long press outside multi-select enters it with the pressed item already selected,
        // which matches the count of 1 that showMultiChoose writes; in multi-select it only
        // consumes the press.
        sceneAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!isSelect) {
                showMultiChoose();
                scenes.get(position).isSelect = true;
                sceneAdapter.notifyItemChanged(position);
            }
            return true;
        });

        sceneAdapter.addChildClickViewIds(R.id.ivSelect,R.id.music);
        sceneAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            clickChildItem(view,position);
        });
        recyclerView.setAdapter(sceneAdapter);
    }
    /**
     * The checkbox toggles selection. The music icon switches playMusic between 1 and 0 and stores
     * the choice in the disable list; a scene at -1 has no music and stays unchanged but is still
     * redrawn.
     */
    private void clickChildItem(View view, int position) {
        if (view.getId() == R.id.ivSelect) {
            clickMul(position);
        }
        else if (view.getId() == R.id.music) {
            if (scenes.get(position).playMusic == 0) {
                scenes.get(position).playMusic = 1;
                List<Integer> list = SPUtils.getInstance().getSceneDisableMusic();
                if (list != null && list.size() > 0) {
                    // list.get returns an Integer, so remove(Object) is chosen and the first equal
                    // element is removed rather than the one at an index; the changed list is then
                    // stored.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (scenes.get(position).sceneInfo.getSceId() == list.get(i)) {
                            list.remove(list.get(i));
                            SPUtils.getInstance().setSceneDisableMusicList(list);
                            break;
                        }
                    }
                }
            }
            else if (scenes.get(position).playMusic == 1) {
                scenes.get(position).playMusic = 0;
                // Adds this scene id to the stored list that addScene and isSceneMusicDisabled
                // read.
                SPUtils.getInstance().setSceneDisableMusic(scenes.get(position).sceneInfo.getSceId());
            }
            sceneAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Enters multi-select: the count starts at 1, the header controls are disabled, the search bar
     * and MainActivity's rv are hidden, and the bottom bar and select-all header slide in.
     * notifyDataSetChanged redraws every item with its checkbox.
     */
    private void showMultiChoose() {
        deviceNum.setText(getString(R.string.scene_count, 1));
        medium.setVisibility(View.VISIBLE);
        isSelect = true;
        sceneAdapter.notifyDataSetChanged();
        lHomeName.setEnabled(false);
        ivSearch.setEnabled(false);
        ivAdd.setEnabled(false);
        search.setVisibility(View.INVISIBLE);
        getAttachActivity().rv.setVisibility(View.GONE);
        bottom.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(bottom);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);
    }
    /**
     * isSelect and the select-all label reset at once. The header controls are re-enabled only
     * after the 500 ms slide-out, inside the same activity check. Every item is unmarked and the
     * search bar comes back if search mode is still open.
     */
    private void cancelMultiChoose() {
        isSelect = false;
        all.setText(getString(R.string.common_select_all));
        AnimUtils.animUpByTopView(cl_all);
        postDelayed(() -> {
            if (isActivityNotFinishing()) {
                cl_all.setVisibility(View.GONE);
                lHomeName.setEnabled(true);
                ivSearch.setEnabled(true);
                ivAdd.setEnabled(true);
            }
        },500);
        for (SceneMenu menu : scenes){
            if (menu.isSelect)
                menu.isSelect = false;
        }
        sceneAdapter.notifyDataSetChanged();
        hideBottomAndShowLabel();
        if (isShowSearch)
            search.setVisibility(View.VISIBLE);
    }

    /**
     * The bottom bar slides down, and after 500 ms it is removed and MainActivity's rv is shown
     * again.
     */
    private void hideBottomAndShowLabel() {
        AnimUtils.animDownByBottomView(bottom);
        postDelayed(() -> {
            if (isActivityNotFinishing()) {
                getAttachActivity().rv.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
            }
        },500);
    }

    /**
     * Guards delayed callbacks that run after a delay and touch views or the activity.
     */
    private boolean isActivityNotFinishing() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    // 滑动条回弹到起点的动画
    private void addAnimOfSeekBar(int start,SeekBar seekBar) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, 0);
        // 设置动画持续时间
        if (start >50)
            valueAnimator.setDuration(1000);
        else
            valueAnimator.setDuration(500);
        // 监听动画的更新
        valueAnimator.addUpdateListener(animation -> {
            int animatedValue = (int)animation.getAnimatedValue();
            seekBar.setProgress(animatedValue);
        });
        // 开始执行动画
        valueAnimator.start();
    }

    /**
     * A position beyond scenes is ignored, since the list can shrink between the tap and the
     * callback. In multi-select a tap toggles selection; otherwise the scene's editor opens with
     * it as the "scene" extra.
     */
    private void clickSceneItem(int position) {
        //多选或者单击
        if (scenes.size() > position) {
            if (isSelect) {
                clickMul(position);
            }
            else {
                //进入详情
                Intent intent = new Intent(getActivity(), SceneCreateEditActivity.class);
                intent.putExtra("scene",scenes.get(position).sceneInfo);
                startActivity(intent);
            }
        }
    }

    //多选
    private void clickMul(int position) {
        scenes.get(position).isSelect = !scenes.get(position).isSelect;
        sceneAdapter.notifyItemChanged(position);
        int num = 0;
        for (SceneMenu menu : scenes){
            if (menu.isSelect) {
                num++;
            }
        }
        deviceNum.setText(getString(R.string.scene_count, num));

        if (num > 1) {
            medium.setVisibility(View.INVISIBLE);
        }
        else {
            medium.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGetMessage(MessageWrap message) {
        XLog.e("onGetMessage");
        // "look_for" switches to the first house in homeMenus, which has to hold at least one
        // entry.
        if ("look_for".equals(message.key)) {
            switchHouse(0,homeMenus.get(0).houseInfo);
        }
    }

    //业务回调处理
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // A successful authorization reply, or a uuid mismatch, logs the user out. Most replies
        // count code 1 as success, while authorization uses 200.
        if ("authorization".equals(api) && code == 200) {
            loginOther();
        }
        else if ("queryDevUuidByUserId".equals(api) && code == 1) {
            dealWithQueryUserUUID(data);
        }
        else if ("getXZDeviceInfo".equals(api) && code == 1) {
            dealWithDeviceInfo(data);
        }
        // House, log and version replies are handled in any lifecycle state.
        if ("queryHouse".equals(api) && code == 1) {
            hideDialog();
            dealWithQueryHouse(data);
        }
        else if ("updateHouse".equals(api) && code == 1) {
            dealWithUpdateHouse(data);
        }
        else if ("deleteHouse".equals(api) && code == 1) {
            dealWithDeleteHouse(data);
        }
        else if ("addHouse".equals(api) && code == 1) {
            dealWithAddHouse(data);
        }
        else if ("queryLastSceneLog".equals(api) && code == 1) {
            dealWithSceneLastLog(data);
        }
        else if ("queryLatestVersion".equals(api)) {
            // Only the version query flagged by toNext opens the dialog, and the flag is cleared
            // so a later reply does not reopen it.
            if (code == 1 && isSelf && !getAttachActivity().isFinishing()) {
                isSelf = false;
                showUpdateDialog();
            }
        }
        // Scene and group replies are applied only while the fragment is resumed; the next
        // onResume redraws from the SPUtils copies through getLocalData.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            if ("queryScene".equals(api)) {
                // The loading dialog is closed for any queryScene reply, including failures.
                hideDialog();
                if (code == 1) {
                    dealWithQueryScene(data);
                }
            }
            else if ("addScene".equals(api) && code == 1) {
                dealWithAddScene(data,clientId);
            }
            else if ("copyFunc".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(getAttachActivity(),api,clientId,code,getString(R.string.copy_success),msg);
                if (code == 1) {
                    // A copy reply holds a "type" and a nested "data" object; only type 1 with
                    // data adds the new scene to the lists.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    Integer type = jsonObject.getInteger("type");
                    if (type != null && type == 1) {//复制成功
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null) {
                            addSceneData(object.toJavaObject(SceneInfo.class),clientId);
                        }
                    }
                }
            }
            else if ("updateScene".equals(api) && code == 1) {
                dealWithUpdateScene(data);
            }
            else if ("deleteScene".equals(api) && code == 1) {
                dealWithDeleteScene(data);
            }
            else if ("batchDeleteScene".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(getAttachActivity(),api,clientId,code,getString(R.string.common_delete_success),msg);
                if (code == 1) {
                    dealWithBatchDeleteScene(data);
                }
            }
            else if ("queryGroup".equals(api) && code == 1) {
                dealWithQuerySceneGroup(data);
            }
            else if ("addGroup".equals(api) && code == 1) {
                dealWithSceneGroupAdd(data);
            }
            else if ("updateGroup".equals(api) && code == 1) {
                dealWithSceneGroupUpdate(data);
            }
            else if ("deleteGroup".equals(api) && code == 1) {
                dealWithSceneGroupDelete(data);
            }
        }
    }

    private void dealWithDeviceInfo(String json) {
        // Reads the nested "xzDeviceInfo" JSON string and its "macAddress". The form without
        // colons is stored and used for the topic subscription, so "12:34:56" becomes "123456",
        // while ChartManager receives the original text.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String data = jsonObject.getString("xzDeviceInfo");
        if (!TextUtils.isEmpty(data)) {
            JSONObject object = JSONObject.parseObject(data);
            String macAddress = object.getString("macAddress");
            if (!TextUtils.isEmpty(macAddress)) {
                String mac = macAddress.replace(":","");
                SPUtils.getInstance().setXZDeviceMac(mac);

                EvtenorHomeClient.getInstance().setAppMacFromXZ(mac);
                EvtenorHomeClient.getInstance().subscribeTopicByXZ(mac);
                ChartManager.getInstance().onMacChanged(macAddress,EvtenorHomeClient.getInstance().getUserName());
            }
        }
    }

    //显示需要升级的提示
    private void showUpdateDialog() {
        // Confirming opens AboutActivity with "update" set to true.
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.ac_title))
                .setMessage(getString(R.string.app_upgrade))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        Intent intent = new Intent(getActivity(), AboutActivity.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }

                }).show();
    }

    /**
     * On a worker thread, the first log record's executeId is matched against the string form of
     * each stored scene's sceId. A match becomes rightScene and its name and elapsed time are
     * posted to the UI; no match, no records or no stored scenes reset rightScene and the
     * recent-scene row.
     */
    private void dealWithSceneLastLog(String json) {
        ThreadPoolManager.getInstance().execute(() -> {
            DeviceNewLog log = JSON.parseObject(json, DeviceNewLog.class);
            if (log != null) {
                List<DeviceRecords> records = log.getRecords();
                if (records != null && !records.isEmpty()) {
                    String id = records.get(0).getExecuteId();
                    if (!TextUtils.isEmpty(id)) {
                        //查询对应的场景
                        List<SceneInfo> sceneList = SPUtils.getInstance().getSceneList();
                        if (sceneList != null && !sceneList.isEmpty()) {
                            boolean hasSceneInfo = false;
                            for (SceneInfo sceneInfo : sceneList) {
                                if (id.equals(String.valueOf(sceneInfo.getSceId()))) {
                                    hasSceneInfo = true;
                                    rightScene = sceneInfo;
                                    post(() -> {
                                        tvTip.setText(getString(R.string.recent_scene));
                                        tvSceneName.setText(sceneInfo.getSceName());
                                        tvTime.setText(getTimeAgo(records.get(0).getRecordTime()));
                                    });
                                    break;
                                }
                            }
                            if (hasSceneInfo) {
                                return;
                            }
                        }
                    }
                }
            }
            rightScene = null;
            post(this::initSceneLog);
        });
    }

    /**
     * Converts a time in milliseconds to a human-readable string format,
     * describing how long ago the event occurred in terms of seconds, minutes,
     * hours, days, or months.
     *
     * @param pastTime The time in milliseconds since January 1, 1970, 00:00:00 GMT.
     * @return A string representing the time elapsed since the event.
     */
    private String getTimeAgo(long pastTime) {
        try {
            long currentTime = System.currentTimeMillis();
            // Elapsed time is split into whole units by integer division, with a month counted as
            // 30 days. Example: 150 minutes gives 2 hours and the hour text with 2; 90 minutes
            // gives 1 hour; anything under 3 minutes uses the time_ago text.
            long diffInMilliSeconds = currentTime - pastTime;

            long diffInSeconds = diffInMilliSeconds / 1000;
            long diffInMinutes = diffInSeconds / 60;
            long diffInHours = diffInMinutes / 60;
            long diffInDays = diffInHours / 24;
            long diffInMonths = diffInDays / 30; // Approximation

            XLog.e("diffInSeconds:%d  diffInMinutes:%d  diffInHours：%d  diffInDays:%d  diffInMonths：%d",diffInSeconds,diffInMinutes,diffInHours,diffInDays,diffInMonths);
            // Now, determine the time frame based on the time difference
            if (diffInSeconds < 60) {
                return getString(R.string.time_ago);
            } else if (diffInMinutes < 3) {
                return getString(R.string.time_ago);
            } else if (diffInMinutes < 60) {
                return getString(R.string.time_min, diffInMinutes);
            } else if (diffInHours < 2) {
                return getString(R.string.time_hour_ago, 1);
            } else if (diffInHours < 24) {
                return getString(R.string.time_hour_ago, diffInHours);
            } else if (diffInDays < 2) {
                return getString(R.string.time_day_ago, 1);
            } else if (diffInDays < 30) {
                return getString(R.string.time_day_ago, diffInDays);
            } else if (diffInMonths < 1) {
                return getString(R.string.time_day_ago, diffInDays);
            } else {
                return getString(R.string.time_month_ago);
            }
        }catch (Exception e){
            // A failure while formatting leaves the recent-scene time as an empty string.
            e.printStackTrace();
        }
        return "";
    }

    private void dealWithQueryUserUUID(String json) {
        // The server devUuid is compared with the one stored in toNext. Equal, with an icon prefix
        // present: the prefix is saved, isUUIDResponse set and houses queried. Different: the user
        // is logged out. A missing value on either side does nothing.
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject != null) {
            String response = jsonObject.getString("devUuid");
            String uuid = SPUtils.getInstance().getUUID();
            if (response != null && uuid != null) {
                if (uuid.equals(response)) {
                    String deviceIconPrefix = jsonObject.getString("deviceIconPrefix");
                    if (deviceIconPrefix != null) {
                        SPUtils.getInstance().setIconUrlPrefix(deviceIconPrefix);
                        isUUIDResponse = true;
                        EvtenorHomeClient.getInstance().queryHouse();
                    }
                }
                else {
                    loginOther();
                }
            }
        }
    }

    private void loginOther() {
        XLog.e("--------需要退出登录----");
        // isExit makes the toast and logout happen once even if several replies report a login
        // elsewhere.
        if (!isExit) {
            isExit = true;
            toast(getString(R.string.login_other));
            WUtils.exitLogin(getAttachActivity());
        }
    }

    private void dealWithSceneGroupDelete(String json) {
        // The group is looked up by id. If it is the selected tab, the tab before it is selected
        // first. The tab is then removed, and groupPosition moves down when the removed tab came
        // before it. Example: tabs all, A, B, C with C selected; deleting A leaves groupPosition
        // at 2, which is C in the new order.
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject != null) {
            Integer groupId = jsonObject.getInteger("groupId");
            if (groupId != null) {
                XLog.e("删除之前  groupList.size():%d",groupList.size());
                boolean isMyGroup = false;
                int index = -1;
                for (int i=groupList.size()-1;i>=0;i--) {
                    if (groupId == groupList.get(i).drawable) {
                        index = i;
                        isMyGroup = groupId == groupList.get(groupPosition).drawable;
                        break;
                    }
                }
                if (isMyGroup) {
                    XLog.e("groupList.size():%d",groupList.size());
                    clickGroupItem(groupPosition-1);
                }
                // index 0 is the all tab, which is never removed.
                if (index > 0) {
                    if (groupList.size() > index) {
                        XLog.e("删除");
                        if (index < groupPosition)
                            groupPosition--;
                        tabAdapter.remove(groupList.get(index));
                        tabAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void dealWithSceneGroupUpdate(String json) {
        // Renames the tab whose id matches, searching from the end, and redraws only that tab.
        SceneGroup sceneGroup = JSON.parseObject(json, SceneGroup.class);
        if (sceneGroup != null) {
            for (int i=groupList.size()-1;i>=0;i--) {
                if (groupList.get(i).drawable == sceneGroup.getGroupId()) {
                    groupList.get(i).name = sceneGroup.getGroupName();
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private void dealWithSceneGroupAdd(String json) {
        SceneGroup sceneGroup = JSON.parseObject(json, SceneGroup.class);
        if (sceneGroup != null) {
            // A new group is appended after the existing tabs; ordering by sort is only applied
            // when queryGroup rebuilds them.
            tabAdapter.addData(new Menu(sceneGroup.getGroupName(), sceneGroup.getGroupId(), false));
        }
    }

    private void dealWithQuerySceneGroup(String json) {
        List<SceneGroup> sceneGroups = JSON.parseArray(json, SceneGroup.class);
        // A list that cannot be parsed leaves the tabs as they are.
        if (sceneGroups != null) {
            queryGroup(sceneGroups);
        }
    }

    private void dealWithAddHouse(String json) {
        HouseInfo houseInfo = JSON.parseObject(json, HouseInfo.class);
        if (houseInfo != null) {
            //新增的家庭数据，则加入到手机的本地列表
            homeMenus.add(0,new HomeMenu(houseInfo));

        }
    }

    private void dealWithDeleteHouse(String json) {
        // Removes the deleted house from the picker. If it was the current house, multi-select is
        // left first and the first remaining house is selected.
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject != null) {
            //删除了当前显示的家庭数据，则切换到第一个
            Integer houseId = jsonObject.getInteger("houseId");
            if (houseId != null && homeMenus.size() > 0) {
                for (int i=homeMenus.size()-1;i>=0;i--){
                    if (houseId == homeMenus.get(i).houseInfo.getHouseId()) {//手机本地数据减一
                        homeMenus.remove(i);
                        break;
                    }
                }
                if (houseId == SPUtils.getInstance().getSelectHouseId()) {
                    //必须要退出编辑状态
                    if (isSelect) {
                        cancelMultiChoose();
                    }
                    switchHouse(0,homeMenus.get(0).houseInfo);
                }
            }
        }
    }

    private void dealWithUpdateHouse(String json) {
        // Replaces the entry with the new HouseInfo while keeping its selection flag; the header
        // name changes only for the current house.
        HouseInfo info = JSON.parseObject(json, HouseInfo.class);
        if (info != null && homeMenus.size() > 0) {
            for (int i=homeMenus.size()-1;i>=0;i--) {
                if (info.getHouseId() == homeMenus.get(i).houseInfo.getHouseId()) {
                    if (homeMenus.get(i).isSelect) {
                        homeMenus.set(i, new HomeMenu(true, info));
                        tvHomeName.setText(info.getName());
                    } else {
                        homeMenus.set(i, new HomeMenu(false, info));
                    }
                    break;
                }
            }
        }
    }

    private void dealWithQueryHouse(String json) {
        // Runs on a worker thread. The picker is rebuilt from the reply and the stored house id is
        // selected; with no match, selectPos stays 0 and the first house becomes current and is
        // saved.
        ThreadPoolManager.getInstance().execute(() -> {
            List<HouseInfo> houseInfoList = JSON.parseArray(json, HouseInfo.class);
            if (houseInfoList != null && !houseInfoList.isEmpty()) {
                if (homeMenus == null) {
                    XLog.e("********homeMenus 为空");
                    WUtils.restartApp(getContext());
                    return;
                }
                //清空之前所有家庭数据
                homeMenus.clear();

                int selectPos = 0;
                for (int i=0;i<houseInfoList.size();i++){
                    homeMenus.add(new HomeMenu(false, houseInfoList.get(i)));
                    if (houseInfoList.get(i).getHouseId() == SPUtils.getInstance().getSelectHouseId()) {
                        selectPos = i;
                    }
                }

                homeMenus.get(selectPos).isSelect = true;
                HouseInfo houseInfo = houseInfoList.get(selectPos);
                SPUtils.getInstance().setSelectedHouseId(houseInfo.getHouseId());
                post(() -> tvHomeName.setText(houseInfo.getName()));
                //发生其他请求
                if (isUUIDResponse) {
                    isUUIDResponse = false;
                    if (isRefresh) {
                        //手动下拉刷新
                        refreshData();
                        isRefresh = false;
                    }
                    else {
                        switchHouseRequests(houseInfo.getHouseId());
                    }
                }
            }
        });
    }

    private void dealWithBatchDeleteScene(String json) {
        // Each returned id is removed from totalScenes, then scenes is rebuilt for the selected
        // tab: a group tab filters by group id and orders by groupSort, the all tab takes every
        // scene ordered by sort. Nothing happens when the reply is empty or the house has no
        // scenes.
        ThreadPoolManager.getInstance().execute(() -> {
            List<Integer> sceIds = JSON.parseArray(json, Integer.class);
            if (sceIds != null && sceIds.size() > 0 && totalScenes.size() > 0) {
                //先从全屋里面删除
                for (Integer id : sceIds){
                    for (int i=totalScenes.size()-1;i>=0;i--) {
                        if (id == totalScenes.get(i).getSceId()) {
                            //删除此场景
                            totalScenes.remove(i);
                            break;
                        }
                    }
                }

                //再从分类中删除
                scenes.clear();
                if (groupList.size() > groupPosition && groupPosition > 0) {
                    //从分组中更新
                    int groupId = groupList.get(groupPosition).drawable;
                    for (SceneInfo sceneInfo : totalScenes) {
                        if (sceneInfo.getGroupId() == groupId) {
                            addScene(sceneInfo);
                        }
                    }
                    scenes.sort(Comparator.comparingInt(o -> o.sceneInfo.getGroupSort()));
                }
                else {
                    //从全屋中更新
                    for (SceneInfo sceneInfo : totalScenes) {
                        addScene(sceneInfo);
                    }
                    scenes.sort(Comparator.comparingInt(o -> o.sceneInfo.getSort()));
                }
                post(() -> {
                    sceneAdapter.notifyDataSetChanged();
                    if(scenes.isEmpty()){
                        showMainEmpty();
                    }else {
                        showComplete();
                    }
                });
            }
        });
    }

    private void dealWithDeleteScene(String json) {
        // Removes the scene from totalScenes, and from scenes only if it is displayed; the adapter
        // is redrawn, and the empty view shown, only in that case.
        ThreadPoolManager.getInstance().execute(() -> {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject != null) {
                Integer sceId = jsonObject.getInteger("sceId");
                if (sceId != null && totalScenes.size() > 0) {
                    //查找
                    XLog.e("sceId:%d",sceId);
                    for (int i=totalScenes.size()-1;i>=0;i--) {
                        if (sceId == totalScenes.get(i).getSceId()) {
                            //删除此场景
                            totalScenes.remove(i);
                            break;
                        }
                    }
                    XLog.e("删除 改变");
                    for (int i=scenes.size()-1;i>=0;i--) {
                        if (sceId == scenes.get(i).sceneInfo.getSceId()) {
                            scenes.remove(i);
                            post(() -> {
                                sceneAdapter.notifyDataSetChanged();
                                if(scenes.size() == 0){
                                    showEmpty();
                                }
                            });
                            break;
                        }
                    }
                }
            }
        });
    }

    private void dealWithUpdateScene(String json) {
        // The updated scene replaces its entry in totalScenes. In the all tab it also replaces the
        // displayed item with a freshly built SceneMenu, keeping the user's music choice. In a
        // group tab, a scene moved to another group is removed from the list; otherwise it is
        // replaced in place.
        ThreadPoolManager.getInstance().execute(() -> {
            SceneInfo sceneInfo = JSON.parseObject(json, SceneInfo.class);
            if (sceneInfo != null) {
                //全屋数据中场景id一致的进行覆盖
                for (int i=0;i<totalScenes.size();i++){
                    if (sceneInfo.getSceId() == totalScenes.get(i).getSceId()) {
                        //此条数据需要更新
                        totalScenes.set(i,sceneInfo);
                        break;
                    }
                }

                if (groupPosition == 0){//全屋更新本身
                    for (int i=0;i<scenes.size();i++) {
                        if (sceneInfo.getSceId() == scenes.get(i).sceneInfo.getSceId()) {
                            final int pos = i;
                            SceneMenu sceneMenu = new SceneMenu(false, sceneInfo);
                            // The user's disable list wins over hasMusic, as in addScene.
                            if (isSceneMusicDisabled(sceneInfo)) {
                                sceneMenu.playMusic = 0;
                            }
                            else if (hasMusic(sceneInfo)) {
                                sceneMenu.playMusic = 1;
                            }
                            else {
                                sceneMenu.playMusic = -1;
                            }
                            scenes.set(i,sceneMenu);
                            post(() -> sceneAdapter.notifyItemChanged(pos));
                            break;
                        }
                    }
                }
                else {//分组更新
                    // When the group changed, the scene is already removed, so the replacement
                    // loop below finds no match and does nothing.
                    boolean findScene = false;
                    for (SceneMenu menu : scenes){
                        if (menu.sceneInfo.getSceId() == sceneInfo.getSceId()) {
                            findScene = true;
                            if (menu.sceneInfo.getGroupId() != sceneInfo.getGroupId()) {
                                //场景分组已改变，从当前分组中移除
                                for (int i=scenes.size()-1;i>=0;i--) {
                                    if (sceneInfo.getSceId() == scenes.get(i).sceneInfo.getSceId()){
                                        scenes.remove(scenes.get(i));
                                        break;
                                    }
                                }
                                post(() -> {
                                    sceneAdapter.setList(scenes);
                                    if(scenes.size() == 0){
                                        showEmpty();
                                    }
                                });
                                break;
                            }
                        }
                    }
                    if (findScene) {
                        for (int i=0;i<scenes.size();i++) {
                            if (sceneInfo.getSceId() == scenes.get(i).sceneInfo.getSceId()) {
                                final int pos = i;
                                SceneMenu sceneMenu = new SceneMenu(false, sceneInfo);
                                if (isSceneMusicDisabled(sceneInfo)) {
                                    sceneMenu.playMusic = 0;
                                }
                                else if (hasMusic(sceneInfo)) {
                                    sceneMenu.playMusic = 1;
                                }
                                else {
                                    sceneMenu.playMusic = -1;
                                }
                                scenes.set(i,sceneMenu);
                                post(() -> sceneAdapter.notifyItemChanged(pos));
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查是否需要改变场景列表
     * 当前显示全屋，那么所有场景的改变都需要改动场景列表
     * 当前显示分组，那么当前分组的场景改变才需要改动场景列表
     */
    private boolean isChangeScene(int addSceneGroupId) {
        //全屋 或者 是当前分组
        return groupPosition == 0 || (groupList.size() > groupPosition && groupList.get(groupPosition).drawable == addSceneGroupId);
    }

    private void dealWithAddScene(String json, String clientId) {
        // A new scene reply goes through the same path as a successful copy.
        addSceneData(JSON.parseObject(json, SceneInfo.class),clientId);
    }

    /**
     * Every new scene joins totalScenes, but appears in the list only on the all tab or its own
     * group tab. It is appended at the end without sorting, and only hasMusic sets its music
     * state. When the request came from this client and the list has more than two items, the list
     * scrolls to it.
     */
    private void addSceneData(SceneInfo sceneInfo, String clientId) {
        if (sceneInfo != null) {
            totalScenes.add(sceneInfo);
            if (isChangeScene(sceneInfo.getGroupId())){
                //前面全屋无数据，需要刷新
                if (scenes.isEmpty()) showComplete();
                SceneMenu sceneMenu = new SceneMenu(false, sceneInfo);
                if (hasMusic(sceneInfo)) {
                    sceneMenu.playMusic = 1;
                }
                else {
                    sceneMenu.playMusic = -1;
                }
                sceneAdapter.addData(sceneMenu);
                if (WUtils.isSelfOpt(clientId) && scenes.size() > 2) {
                    recyclerView.smoothScrollToPosition(scenes.size()-1);
                }
            }
        }
    }

    /**
     * Compares on a worker thread and rebuilds on the UI thread. The rebuild is skipped when the
     * incoming list, sorted the same way as the displayed one, matches it item by item through
     * SceneInfo.equals. This avoids resetting the scroll position on every identical reply.
     */
    private void dealWithQueryScene(String json) {
        ThreadPoolManager.getInstance().execute(() -> {
            List<SceneInfo> sceneInfoList = JSON.parseArray(json, SceneInfo.class);
            if (sceneInfoList != null) {
                if (groupPosition == 0) {
                    XLog.e("sceneInfoList.size():%d  scenes.size():%d",sceneInfoList.size(),scenes.size());
                    // Items are compared only when the counts match and are non-empty; any other
                    // reply rebuilds the list straight away.
                    if (sceneInfoList.size() == scenes.size() && !sceneInfoList.isEmpty()) {
                        // The reply is sorted by sort, the same order as the displayed list, so
                        // equal data compares index by index.
                        sceneInfoList.sort(Comparator.comparingInt(SceneInfo::getSort));
                        boolean changeData = false;
                        for (int i=0;i<sceneInfoList.size();i++) {
                            if (!sceneInfoList.get(i).equals(scenes.get(i).sceneInfo)) {
                                changeData = true;
                                XLog.e("数据发生了改变");
                                break;
                            }
                        }
                        if (!changeData) {
                            XLog.d("数据没有变化");
                            return;
                        }
                    }
                    XLog.e("全屋数据发生了改变");
                    // The lists are refilled on the UI thread, where the RecyclerView reads them.
                    post(() -> {
                        //防止滑动，出问题
                        stopRecyclerView();
                        // The list is returned to the top before being refilled, so its position
                        // never points past the new items.
                        recyclerView.scrollToPosition(0);
                        scenes.clear();
                        totalScenes.clear();
                        totalScenes.addAll(sceneInfoList);
                        for (SceneInfo item : sceneInfoList) {
                            addScene(item);
                        }
                        scenes.sort(Comparator.comparingInt(o -> o.sceneInfo.getSort()));
                        sceneAdapter.setList(scenes);
                        if(scenes.isEmpty()){
                            showMainEmpty();
                        }else {
                            showComplete();
                        }
                    });
                }
                else {
                    // A group tab keeps only scenes with that group id and compares them with the
                    // display in groupSort order.
                    List<SceneInfo> tempSceneList = new ArrayList<>();
                    for (SceneInfo item : sceneInfoList) {
                        if (item.getGroupId() == groupList.get(groupPosition).drawable) {
                            tempSceneList.add(item);
                        }
                    }
                    XLog.e("tempSceneList.size():%d  scenes.size():%d",tempSceneList.size(),scenes.size());
                    if (scenes.size() == tempSceneList.size() && !tempSceneList.isEmpty()) {
                        tempSceneList.sort(Comparator.comparingInt(SceneInfo::getGroupSort));
                        boolean isSame = true;
                        for (int i = 0; i < tempSceneList.size(); i++) {
                            if (!tempSceneList.get(i).equals(scenes.get(i).sceneInfo)) {
                                isSame = false;
                                XLog.e("数据发生了改变");
                                break;
                            }
                        }
                        if (isSame) {
                            XLog.e("数据没有变化");
                            return;
                        }
                    }
                    XLog.e("分组中数据发生了改变");
                    post(() -> {
                        //防止滑动，出问题
                        stopRecyclerView();
                        recyclerView.scrollToPosition(0);
                        scenes.clear();
                        totalScenes.clear();
                        // totalScenes still takes the whole reply, so switching tabs or searching
                        // sees every scene of the house.
                        totalScenes.addAll(sceneInfoList);
                        for (SceneInfo item : tempSceneList) {
                            addScene(item);
                        }
                        scenes.sort(Comparator.comparingInt(o -> o.sceneInfo.getGroupSort()));
                        sceneAdapter.setList(scenes);
                        if(scenes.isEmpty()){
                            showMainEmpty();
                        }else {
                            showComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the UI thread, where the RecyclerView reads the lists. If the stored group index is
     * out of range for the current tabs, it is reset to 0 and all scenes are shown. The "all" view
     * sorts by sort and groups sort by groupSort.
     */
    private void queryScene(List<SceneInfo> sceneInfoList) {
        // Both lists are replaced inside one posted block, so the list is never read half-filled;
        // any exception inside is only printed.
        post(() -> {
            scenes.clear();
            totalScenes.clear();
            totalScenes.addAll(sceneInfoList);
            try {
                XLog.e("groupPosition:" + groupPosition);
                if (groupPosition == 0) {
                    for (SceneInfo item : sceneInfoList) {
                        addScene(item);
                    }
                    scenes.sort(Comparator.comparingInt(o -> o.sceneInfo.getSort()));
                }
                else {
                    if (groupList.size() > groupPosition) {
                        for (SceneInfo item : sceneInfoList) {
                            if (groupList.get(groupPosition).drawable == item.getGroupId()) {
                                addScene(item);
                            }
                        }
                    }
                    else {
                        XLog.e("groupPosition越界了，重置");
                        groupPosition = 0;
                        for (SceneInfo item : sceneInfoList) {
                            addScene(item);
                        }
                    }
                    scenes.sort(Comparator.comparingInt(o -> o.sceneInfo.getGroupSort()));
                }
                sceneAdapter.setList(scenes);
                if(scenes.isEmpty()){
                    showMainEmpty();
                }else {
                    showComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns true if musicInfo holds a non-empty "url", or if any command whose type is "1"
     * targets a device in the stored device list whose type DeviceUtils.isMusic accepts. Without
     * scene info, commands or stored devices the result is false.
     */
    private boolean hasMusic(SceneInfo sceneInfo) {
        boolean hasMusic = false;
        if (sceneInfo != null) {
            //1，先从场景信息中获取
            String musicInfo = sceneInfo.getMusicInfo();
            if (!TextUtils.isEmpty(musicInfo)) {
                JSONObject jsonObject = JSONObject.parseObject(musicInfo);
                String url = jsonObject.getString("url");
                if (!StringUtils.isEmpty(url)) {
                    return true;
                }
            }

            //2，分析所有设备列表，判断是否能播放
            List<DeviceCmd> cmdList = sceneInfo.getCmd();
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (cmdList != null && !cmdList.isEmpty() && deviceList != null && !deviceList.isEmpty()) {
                for (DeviceCmd cmd : cmdList) {
                    if (cmd != null) {
                        String type = cmd.getType();
                        if ("1".equals(type)) {
                            String devId = cmd.getDevId();
                            for (DeviceInfo deviceInfo : deviceList) {
                                // The inner break only leaves the device loop; the check below
                                // stops the command loop as well.
                                if (deviceInfo.getDevId().equals(devId)) {//两者相等
                                    if (DeviceUtils.isMusic(deviceInfo.getDevType())) {
                                        hasMusic = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hasMusic) {
                            break;
                        }
                    }
                }
            }
        }
        return hasMusic;
    }

    /**
     * Appends a SceneMenu with its music state: 0 when the id is in the user's disable list,
     * otherwise 1 if hasMusic finds music and -1 if not. Callers clear scenes themselves before a
     * rebuild, since this only appends.
     */
    private void addScene(SceneInfo sceneInfo) {
        SceneMenu sceneMenu = new SceneMenu(false, sceneInfo);
        boolean disableSceneMusic = false;
        List<Integer> list = SPUtils.getInstance().getSceneDisableMusic();
        if (list != null && !list.isEmpty()) {
            for (Integer i : list){
                if (sceneInfo.getSceId() == i) {
                    disableSceneMusic = true;
                    sceneMenu.playMusic = 0;
                    break;
                }
            }
            if (disableSceneMusic){
                scenes.add(sceneMenu);
                return;
            }
        }

        if (hasMusic(sceneInfo)) {
            sceneMenu.playMusic = 1;
        }
        else {
            sceneMenu.playMusic = -1;
        }
        scenes.add(sceneMenu);
    }

    /**
     * Same check as the loop in addScene, used when an updated scene replaces its displayed item.
     */
    private boolean isSceneMusicDisabled(SceneInfo sceneInfo) {
        List<Integer> list = SPUtils.getInstance().getSceneDisableMusic();
        return list != null && list.contains(sceneInfo.getSceId());
    }

    @Override
    public void onConnectSuccess() {
        XLog.e("onConnectSuccess");
        // After connecting, the JPush registration id is sent to the server with "1" when one is
        // available; an empty id sends nothing.
        String registrationID = JPushInterface.getRegistrationID(getAttachActivity());
        XLog.e("registrationID:%s",registrationID);
        if (!TextUtils.isEmpty(registrationID)) {
            //上传推送的token到服务器
            EvtenorHomeClient.getInstance().addPushToken(registrationID,"1");
        }
    }

    @Override
    public void onConnectFail() {

    }

    @Override
    public void onConnectFail(int status) {
        // Closes the loading dialog opened in toNext. Status 0 shows a network disconnect toast,
        // and any other status shows the connect failure text with the status number.
        hideDialog();
        if (status == 0) {
            toast(getString(R.string.network_disconnect));
        } else {
            toast(getString(R.string.mqtt_connect_fail, status));
        }
    }

    public void startSendingRequests() {

    }
}
