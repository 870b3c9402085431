/*
 * Shows the songs of a Zigbee music device as a row of playlist tabs over a song list, with a
 * letter column that scrolls the list. Cached playlists and songs from SPUtils are shown first,
 * and server pushes handled in onSmartHomeServiceDataCallback then replace or patch them. menuList
 * holds the tabs, tabPosition picks one, totalSongList holds every song, and songList is the
 * visible rows rebuilt for the chosen tab. Tapping a row plays that song, using one of two command
 * sequences chosen by isNew. A long press enters multi-select mode, where checked songs can be
 * sent to MusicManagerActivity, removed from the open playlist or deleted. When the "from" extra
 * is 3 the screen also shows a volume bar and a Save button that broadcasts the chosen song and
 * closes back to an earlier activity.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.gyf.immersionbar.ImmersionBar;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.MenuGroup;
import com.evtenor.sdk.entity.music.MusicMenuGroupUpdate;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.entity.music.SongMenuAdd;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.PinyinUtil;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.MusicAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.ScrollableSeekBar;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The StatusAction requirement is met by getStatusLayout, which returns the statusLayout view
 * found in initNewView.
 */
public class MusicZigbeeListActivity extends BaseNormalActivity implements StatusAction {

    /**
     * The text of "all" is the state of the select-all toggle, because clickAll compares it with
     * the select-all string to decide whether to select or clear. deviceNum shows the count of
     * checked rows.
     */
    private AppCompatTextView all, deviceNum, tvDone, tv;
    private RecyclerView chartRecyclerView;
    private RecyclerView tab, recyclerView;
    /**
     * One entry per string of R.array.character_sort; only name is used, as the letter to show and
     * to match.
     */
    private List<Menu> charList;
    private LinearLayout left, right;
    //编辑设备
    private CheckBox checkbox;
    private AppCompatTextView tvVoice;
    private AppCompatImageView menu, bottomIv, ivPlay;
    private ScrollableSeekBar sbVoice;
    private ConstraintLayout bottomLayout, constraint, cl_all;
    private AppCompatTextView tvDelete;
    private View view;
    /**
     * Index 0 is always an "all songs" tab whose content is "0"; each other tab keeps its playlist
     * id as a decimal string in content. isSelect marks the tab being viewed, and drawable == 1
     * marks the tab that plays its animation as the device's current playlist.
     */
    private List<Menu> menuList;
    private BaseQuickAdapter<Menu, BaseViewHolder> tabAdapter;
    /**
     * Index into menuList of the tab being viewed; 0 means the unfiltered song list. Adding,
     * removing or rebuilding tabs must keep it in range.
     */
    private Integer tabPosition;
    /**
     * Visible rows; content is the song id as a decimal string. isSelect means the playing song in
     * normal mode and a checked row in multi-select mode, so switching modes clears it.
     */
    private List<Menu> songList;
    private MusicAdapter baseQuickAdapter;
    /**
     * Every song known for the device, loaded from the cache or from a getSongList push; it feeds
     * the "all" tab, updateSongList and the title lookup in clickSave.
     */
    private List<MusicZigbeeData> totalSongList;
    private DeviceInfo mDevice;
    /**
     * Decimal string compared with MusicZigbeeData.getMusicId; the initial "0" matches no real row
     * until an extra, a status or a tap sets it.
     */
    private String currentPlayMusicId = "0";
    private StatusLayout statusLayout;
    /**
     * Launch extra, default 0. Long press works only at 0, and picker mode with the volume bar
     * runs only at 3.
     */
    private Integer from;
    /**
     * isEditFirstFlag stays true in edit picker mode until the user taps a song or the play
     * button, and status pushes are dropped while it is set. isClickDone makes the next matching
     * status push repaint the rows. isOpt marks a pending playlist update, so its reply closes the
     * progress dialog.
     */
    private Boolean isEdit, isMultipleChose, isClickDone, isMusicIdChange, isOpt, isPlay, isEditFirstFlag;
    private LinearLayout l1;
    /**
     * Playlist id last read from the device status; dealWithControl compares each push against it.
     */
    private Integer currentMenuId = 0;
    private Boolean isNew;//是否是新版本 zigbee歌单


    /**
     * Runs the screen setup in a fixed order. init must come first because it reads "from" and
     * creates totalSongList. The adapters must exist before the cached data is loaded, because
     * loading fills their lists. currentPlayMusicId must be known before getLocalSongs so that
     * updateSongs can mark and scroll to the playing row. A device that fails DeviceUtils.isDevice
     * closes the screen before anything else runs.
     */
    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        // Decided from the device firmware version through VersionControl.compareMusic; it changes
        // both how a song is played and whether the playlist id is read from the status.
        isNew = VersionControl.compareMusic(mDevice.getVersion());
        XLog.e("isNew:%s", isNew);
        init();
        initTabAdapter();
        initAdapter();
        initCharAdapter();

        // In picker mode setActionOfMusic may read the song id out of the stored status; otherwise
        // it comes from the "music_id" extra.
        if (from == 3) {
            setActionOfMusic();
        } else {
            currentPlayMusicId = getString("music_id");
        }
        XLog.e("musicId:%s", currentPlayMusicId);

        // Cached playlists load before cached songs, so the tabs exist, with tab 0 in use, when
        // the song rows are built.
        getSongMenu();
        getLocalSongs();

        //刷新一次歌单和歌曲
        if (from == 3) {
            // In picker mode both the playlists and the full song list are requested again; their
            // replies arrive as appGetMusicGroup and getSongList pushes.
            EvtenorHomeClient.getInstance().getZigbeeMusicSongMenu(mDevice.getDevId());
            EvtenorHomeClient.getInstance().getAllSongsFromZigbeeByVersion(mDevice.getDevMac());
        }
        // Runs after the tabs are loaded, so the playing-playlist animation can be put on a
        // matching tab.
        getSongMenuOfSong();
    }

    /**
     * Moves the playing animation (drawable == 1) to the tab whose id matches the playlist id in
     * characters 36..44 of the status, read as hex. For example, "0000000a" gives 10, and the tab
     * whose content is "10" is marked. This only happens for new firmware. The old marker is
     * cleared first, so at most one tab is marked. If no tab matches, none is marked, and an id of
     * 0 marks the "all" tab.
     */
    private void getSongMenuOfSong() {
        String devStatus = mDevice.getDevStatus();
        //110201 0d 07 02 0a 00000001 00000135 001208da
        if (DeviceUtils.isZigbeeMusicStatusNormal(devStatus)) {
            try {
                // Exceptions thrown while parsing or indexing are caught here, so the markers keep
                // their last state.
                if (isNew && devStatus.length() > 36) {
                    //当前歌单
                    currentMenuId = StringUtils.hexToInt(devStatus.substring(36, 44));
                    XLog.e("currentMenuId:%d", currentMenuId);
                    for (int i = 0; i < menuList.size(); i++) {
                        if (menuList.get(i).drawable == 1) {
                            menuList.get(i).drawable = 0;
                            tabAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    for (int i = 0; i < menuList.size(); i++) {
                        if (StringUtils.toInt(menuList.get(i).content) == currentMenuId) {
                            menuList.get(i).drawable = 1;
                            tabAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills totalSongList from the cache for this device's MAC address. With an empty cache the
     * visible rows are not touched. The rows are built directly from the full list, which fits tab
     * 0, the only tab in use at startup.
     */
    private void getLocalSongs() {
        totalSongList.clear();
        List<MusicZigbeeData> songs = SPUtils.getInstance().getSongs(mDevice.getDevMac());
        if (songs != null && !songs.isEmpty()) {
            totalSongList.addAll(songs);
            updateSongs(songs);
        }
    }

    /**
     * Shows the cached playlists at once and then asks the server for fresh ones. Their reply is
     * applied in dealWithGetMusicMenu only in picker mode; in other modes the tabs change only
     * through add, delete and update pushes.
     */
    private void getSongMenu() {
        List<MenuGroup> menuGroups = SPUtils.getInstance().getMusicMenuGroup(mDevice.getDevId());
        if (menuGroups != null && !menuGroups.isEmpty()) {
            updateSongMenu(menuGroups);
        }
        EvtenorHomeClient.getInstance().getZigbeeMusicSongMenu(mDevice.getDevId());
    }

    /**
     * Resets every flag to false and tab 0, reads the "from" and "isEditor" extras, and creates
     * totalSongList, which getLocalSongs and the save check depend on.
     */
    private void init() {
        isPlay = isOpt = isEditFirstFlag = isClickDone = isMultipleChose = isMusicIdChange = false;
        tabPosition = 0;
        title.setBackgroundColor(getColor(R.color.white));
        from = getInt("from", 0);
        isEdit = getBoolean("isEditor");
        totalSongList = new ArrayList<>();
        //打印设备的当前状态
        XLog.e("mDevice.getDevStatus():%s", mDevice.getDevStatus());
    }


    /**
     * Turns the screen into a song picker: it hides the menu button and header text, shows the
     * volume panel and adds a Save button bound to clickSave. The volume label shows 0 until a
     * real value is known.
     */
    private void setActionOfMusic() {
        if (from == 3) {
            findViewById(R.id.menu).setVisibility(View.GONE);
            findViewById(R.id.tv).setVisibility(View.GONE);
            constraint.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            tvVoice.setText(getString(R.string.music_save_voice, 0));
            setTopRightButton(getString(R.string.common_save), this::clickSave);
            String devStatus = mDevice.getDevStatus();
            // In edit mode the song id comes from the status stored on the device, in one of two
            // shapes. The first is "0604" plus 8 hex characters (12 in total), the shape clickSave
            // writes; for example, "06040000001a" gives "26". The second is "0608" with the id in
            // characters 4..12 (20 in total). Any other shape leaves the id unchanged.
            if (isEdit) {
                isEditFirstFlag = true;
                l1.setVisibility(View.INVISIBLE);
                //0d  07 02 0a 00000001 0000008a 0012

                //音量 播放状态  歌id
                if (devStatus != null) {
                    if (devStatus.startsWith("0604") && devStatus.length() == 12) {
                        currentPlayMusicId = String.valueOf(StringUtils.hexToInt(devStatus.substring(4)));
                    } else if (devStatus.startsWith("0608") && devStatus.length() == 20) {
                        currentPlayMusicId = String.valueOf(StringUtils.hexToInt(devStatus.substring(4, 12)));
                    }
                    XLog.e("currentPlayMusicId:" + currentPlayMusicId);
                    // A volume saved for this song and device, restored to the label, the bar and
                    // the device. -1 or below means none was saved, and the volume in the cached
                    // device status is used instead.
                    int songVoice = SPUtils.getInstance().getSongVoice(currentPlayMusicId, mDevice.getDevId());
                    if (songVoice > -1) {
                        tvVoice.setText(getString(R.string.music_save_voice, songVoice));
                        if (sbVoice != null) {
                            sbVoice.setProgress(songVoice);
                        }
                        EvtenorHomeClient.getInstance().setVolume(mDevice.getDevId(), songVoice);
                    } else {
                        getVoiceFromLocal();
                    }
                }
            } else {
                getVoiceFromLocal();
            }
        }
    }

    /**
     * Finds this device in the cached device list by devId and shows the volume from that entry's
     * status. Nothing changes if the device is missing or its status fails the Zigbee music check.
     */
    private void getVoiceFromLocal() {
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceInfo deviceInfo : deviceList) {
                if (mDevice.getDevId().equals(deviceInfo.getDevId())) {
                    getSongVolume(deviceInfo.getDevStatus());
                    break;
                }
            }
        }
    }

    /**
     * Accepts the choice only if the id parses above 0 and a song with that exact id string in
     * totalSongList has a non-empty title. Otherwise it shows the "choose a song" toast and stays.
     * The id is written into the device status as "0604" plus 8 lowercase hex digits; for example,
     * 26 becomes "06040000001a", the shape setActionOfMusic reads back.
     */
    private void clickSave() {
        try {
            if (TextUtils.isEmpty(currentPlayMusicId)) {
                toast(getString(R.string.music_choose));
                return;
            }
            XLog.e("musicId:%s", currentPlayMusicId);
            int id = StringUtils.toInt(currentPlayMusicId);
            String songName = "";
            for (MusicZigbeeData totalSong : totalSongList) {
                if (totalSong.getMusicId().equals(currentPlayMusicId)) {
                    songName = totalSong.getTitle();
                    break;
                }
            }
            if (id <= 0 || TextUtils.isEmpty(songName)) {
                toast(getString(R.string.music_choose));
                return;
            }
            // Edit mode sends "com.action.edit_device" and returns with finishToActivity(2). Add
            // mode sends "com.action.add_music_song_voice", passes the ActionType extra back, and
            // returns with finishToActivity(3).
            if (isEdit) {
                //发广播
                Intent intent = new Intent("com.action.edit_device");
                mDevice.setDevStatus(String.format(Locale.getDefault(), "0604%08x", id));
                intent.putExtra("device", mDevice);
                intent.putExtra("songTitle", songName);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(2);
            } else {
                //发广播
                Intent intent = new Intent("com.action.add_music_song_voice");
                mDevice.setDevStatus(String.format(Locale.getDefault(), "0604%08x", id));
                intent.putExtra("device", mDevice);
                // With the checkbox ticked, the bar value goes out as "0401" plus two hex digits
                // (for example, 35 becomes "040123"). It is also saved per song and device, and
                // setActionOfMusic restores it when this song is edited.
                if (checkbox != null && checkbox.isChecked()) {
                    intent.putExtra("music_voice", String.format("0401%02x", sbVoice.getProgress()));
                    //保存公版音量
                    SPUtils.getInstance().setSongVoice(currentPlayMusicId, mDevice.getDevId(), sbVoice.getProgress());
                }
                intent.putExtra("ActionType", getInt("ActionType"));
                intent.putExtra("songTitle", songName);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(3);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * The index column lists the letters from R.array.character_sort, and tapping a letter scrolls
     * the song list to the first song that starts with it.
     */
    private void initCharAdapter() {
        charList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.character_sort);
        for (String s : stringArray) {
            charList.add(new Menu(s));
        }
        BaseQuickAdapter<Menu, BaseViewHolder> adapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_char, charList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Menu menu) {
                AppCompatTextView tvCommon = baseViewHolder.getView(R.id.tvCommon);
                tvCommon.setText(menu.name);
            }
        };
        adapter.setOnItemClickListener((adapter1, view, i) -> clickCharacterToMove(i));
        chartRecyclerView.setAdapter(adapter);
    }


    /**
     * 移动到对应字符
     *
     * @param i 列表position
     */
    private void clickCharacterToMove(int i) {
        // A copy of songList is taken on the main thread so the background scan is not affected by
        // rows changing meanwhile. The first song whose pinyin first letter equals the tapped
        // letter is scrolled to the top (SNAP_TO_START) on the main thread. Lists of 10 songs or
        // fewer are never scrolled, and a letter with no match does nothing.
        String name = charList.get(i).name;
        List<Menu> songs = new ArrayList<>(songList);
        ThreadPoolManager.getInstance().execute(() -> {
            XLog.e("name:%s", name);
            if (songs.size() > 10) {
                for (int j = 0; j < songs.size(); j++) {
                    String firstLetter = PinyinUtil.getFirstLetter(songs.get(j).name);
                    if (name.equals(firstLetter)) {
                        int finalJ = j;
                        post(() -> {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                LinearSmoothScroller linearSmoothScroller =
                                        new LinearSmoothScroller(MusicZigbeeListActivity.this) {
                                            @Override
                                            protected int getVerticalSnapPreference() {
                                                return LinearSmoothScroller.SNAP_TO_START;
                                            }
                                        };
                                linearSmoothScroller.setTargetPosition(finalJ);
                                layoutManager.startSmoothScroll(linearSmoothScroller);
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    /**
     * Type 1 is the normal row look; clickLong switches to type 0 for multi-select and clickDone
     * switches back.
     */
    private void initAdapter() {
        songList = new ArrayList<>();
        baseQuickAdapter = new MusicAdapter(songList);
        baseQuickAdapter.setType(1);
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // In multi-select mode a tap flips the row's check and recounts every checked row for
            // the header. Outside it, a tap ends the edit-mode hold, scrolls the row into view and
            // plays it.
            if (isMultipleChose) {
                songList.get(position).isSelect = !songList.get(position).isSelect;
                baseQuickAdapter.notifyItemChanged(position);
                int count = 0;
                for (Menu menu : songList) {
                    if (menu.isSelect) {
                        count++;
                    }
                }
                deviceNum.setText(getString(R.string.music_select, count));
            } else {
                isEditFirstFlag = false;
                scrollToCenter(position);
                clickItemOfSong(position);
            }
        });
        // Long press opens multi-select only when "from" is 0. Returning true consumes the event
        // in every mode, so no click follows it.
        baseQuickAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (from == 0) {
                clickLong(position);
            }
            return true;
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * Places the row one third of the screen height below the top of the list; on a
     * 1920-pixel-high display the row's top lands at 640 pixels.
     */
    private void scrollToCenter(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            //滚动到指定位置，距顶部三分之一屏幕高度
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            layoutManager.scrollToPositionWithOffset(position, dm.heightPixels / 3);
        }
    }

    /**
     * 长按条目
     *
     * @param position 第position个
     */
    private void clickLong(int position) {
        // A second long press while already in multi-select does nothing. Selection is cleared
        // first because in normal mode isSelect marks the playing song, so only the pressed row
        // starts checked and the count starts at 1.
        if (!isMultipleChose) {
            baseQuickAdapter.setType(0);
            //设置数据
            isMultipleChose = true;
            setSongAllFalse();
            songList.get(position).isSelect = true;
            baseQuickAdapter.notifyDataSetChanged();
            showTopAndBottomView();
            deviceNum.setText(getString(R.string.music_select, 1));
        }
    }

    /**
     * 显示顶部全选
     */
    private void showTopAndBottomView() {
        // Swaps the title bar for the select-all bar and slides in the bottom bar. The bottom
        // action reads "move" on a playlist tab and "delete" on the "all" tab, matching the two
        // branches of clickRight.
        title.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);
        bottomLayout.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(bottomLayout);
        if (tabPosition > 0) {
            bottomIv.setImageResource(R.drawable.folder_move);
            tvDelete.setText(getString(R.string.scene_group_move));
        } else {
            bottomIv.setImageResource(R.drawable.delete_btn);
            tvDelete.setText(getString(R.string.scene_delete));
        }
    }

    /**
     * 隐藏顶部全选
     */
    private void hideTopAndBottomView() {
        // Resets the select-all text so the next clickAll selects everything. The top and bottom
        // bars stay visible for 500 ms while their exit animations run and are then set to GONE.
        isMultipleChose = false;
        all.setText(getString(R.string.common_select_all));
        AnimUtils.animUpByTopView(cl_all);
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }, 500);
        setSongAllFalse();
        baseQuickAdapter.notifyDataSetChanged();
        AnimUtils.animDownByBottomView(bottomLayout);
        postDelayed(() -> bottomLayout.setVisibility(View.GONE), 500L);
    }

    /**
     * Only clears the flags; every caller refreshes the adapter itself.
     */
    private void setSongAllFalse() {
        for (Menu menu : songList) {
            if (menu.isSelect) {
                menu.isSelect = false;
            }
        }
    }

    /**
     * 点击每个条目
     *
     * @param position 第position个
     */
    private void clickItemOfSong(int position) {
        // Moves the single selection mark to the tapped row and makes its id the current song. The
        // group id comes from the open tab, so playing from the "all" tab sends 0.
        try {
            for (int i = songList.size() - 1; i >= 0; i--) {
                if (songList.get(i).isSelect) {
                    songList.get(i).isSelect = false;
                    baseQuickAdapter.notifyItemChanged(i);
                    break;
                }
            }
            songList.get(position).isSelect = true;
            baseQuickAdapter.notifyItemChanged(position);
            currentPlayMusicId = songList.get(position).content;
            XLog.e("currentPlayMusicId:%s", currentPlayMusicId);
            int musicGroupId = StringUtils.toInt(menuList.get(tabPosition).content);
            XLog.e("musicGroupId:%d", musicGroupId);
            // New firmware gets the song and playlist in one playMusicById call. Old firmware
            // first gets changeSongMenu and then playOldMusicById, and the playing animation is
            // moved to the open tab locally to match.
            if (isNew) {
                //新版本直接播放 歌和歌单都发送上去
                EvtenorHomeClient.getInstance().playMusicById(mDevice.getDevId(), StringUtils.toInt(currentPlayMusicId),
                        musicGroupId);
            } else {
                //老版本是切歌到当前歌单，然后播放歌名 所以要刷新当前歌单
                //更换歌单
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).drawable == 1) {
                        menuList.get(i).drawable = 0;
                        tabAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                menuList.get(tabPosition).drawable = 1;
                tabAdapter.notifyItemChanged(tabPosition);

                EvtenorHomeClient.getInstance().changeSongMenu(mDevice.getDevId(), musicGroupId);

                EvtenorHomeClient.getInstance().playOldMusicById(mDevice.getDevId(),
                        StringUtils.toInt(currentPlayMusicId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list starts with only the "all" tab, marked as playing; updateSongMenu rebuilds it the
     * same way. The viewed tab is drawn bold at 16sp with its indicator view shown, other tabs at
     * 14sp, and the tab with drawable == 1 shows a running Lottie animation.
     */
    private void initTabAdapter() {
        menuList = new ArrayList<>();
        Menu menu = new Menu(getString(R.string.music_all), "0", true);
        menu.drawable = 1;
        menuList.add(menu);
        tabAdapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_music_playlist, menuList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Menu menu) {
                AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
                View view = baseViewHolder.getView(R.id.view);
                LottieAnimationView animationView = baseViewHolder.getView(R.id.animationView);
                tvName.setText(menu.name);

                if (menu.isSelect) {
                    view.setVisibility(View.VISIBLE);
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvName.setTextColor(getContext().getColor(R.color.black));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    view.setVisibility(View.INVISIBLE);
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvName.setTextColor(getContext().getColor(R.color.smart_tv));
                    tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (menu.drawable == 1) {
                    animationView.setVisibility(View.VISIBLE);
                    animationView.playAnimation();
                } else {
                    animationView.cancelAnimation();
                    animationView.setVisibility(View.GONE);
                }
            }
        };
        // Tab taps are ignored in multi-select mode, so the checked rows can't be swapped for
        // another playlist's rows mid-action.
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            //切换歌单
            if (!isMultipleChose) {
                clickTab(position);
            }
        });
        tab.setAdapter(tabAdapter);
    }

    /**
     * 点击歌单的每个条目
     *
     * @param position 条目position
     */
    private void clickTab(int position) {
        // Tapping the tab already in view does nothing. An invalid position throws and is caught,
        // so no state changes.
        try {
            if (!menuList.get(position).isSelect) {
                updateTab(position);
                updateSongs(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab 0 shows totalSongList as it is; any other tab is filtered through updateSongFromMenu.
     */
    private void updateSongs(int position) {
        //更新歌曲的条目
        if (position == 0) {
            updateSongs(totalSongList);
        } else {
            updateSongFromMenu(position);
        }
    }


    /**
     * 切换歌单后更新歌曲
     *
     * @param position 歌单的位置
     */
    private void updateSongFromMenu(int position) {
        // Filters the cached songs, not totalSongList, keeping each song whose group-id list
        // contains the tab's content string. Matching is by string, so a tab with content "2"
        // matches a song with groups ["1","2"] but not one with "02". An empty cache gives an
        // empty list.
        ArrayList<MusicZigbeeData> songs = new ArrayList<>();
        String groupId = menuList.get(position).content;//01  02
        List<MusicZigbeeData> cachedSongs = SPUtils.getInstance().getSongs(mDevice.getDevMac());
        if (null != cachedSongs && cachedSongs.size() > 0) {
            for (MusicZigbeeData song : cachedSongs) {              // [02]
                List<String> musicGroupIds = song.getMusicGroupIds();//[01,02,03,04]
                if (null != musicGroupIds && musicGroupIds.size() > 0) {
                    for (String musicGroupId : musicGroupIds) {
                        if (groupId.equals(musicGroupId)) {
                            songs.add(song);
                            break;
                        }
                    }
                }
            }
        }
        updateSongs(songs);
    }

    /**
     * Rebuilds every row, marking the row whose id equals currentPlayMusicId, then scrolls to it,
     * or to row 0 when none matches. For example, with current id "7" and songs 3, 7 and 9, row 1
     * is marked and scrolled to. Nothing happens once the activity is finishing or songList has
     * been cleared to null.
     */
    private void updateSongs(List<MusicZigbeeData> songs) {
        if (!isFinishing()) {
            if (this.songList != null) {
                //清空原来的数据
                this.songList.clear();
                int position = 0;
                if (!songs.isEmpty()) {
                    for (int i = 0; i < songs.size(); i++) {
                        MusicZigbeeData song = songs.get(i);
                        if (song.getMusicId().equals(currentPlayMusicId)) {
                            this.songList.add(new Menu(song.getTitle(), song.getMusicId(), true));
                            position = i;
                        } else {
                            this.songList.add(new Menu(song.getTitle(), song.getMusicId()));
                        }
                    }
                    XLog.e("position:%d", position);
                }
                baseQuickAdapter.notifyDataSetChanged();
                scrollToCenter(position);
            }
        }
    }

    /**
     * Clears the first selected tab found, scanning from the end, then selects the new one and
     * scrolls the tab strip to it. tabPosition is updated here, before the songs are rebuilt.
     */
    private void updateTab(int position) {
        tabPosition = position;
        for (int i = menuList.size() - 1; i >= 0; i--) {
            if (menuList.get(i).isSelect) {
                menuList.get(i).isSelect = false;
                tabAdapter.notifyItemChanged(i);
                break;
            }
        }
        menuList.get(position).isSelect = true;
        tabAdapter.notifyItemChanged(position);
        tab.smoothScrollToPosition(position);
    }

    @Override
    public String setTitle() {
        return getString(R.string.music_list);
    }

    @Override
    protected int setView() {
        return R.layout.activity_music_zigbee_list;
    }

    @Override
    protected void initNewView() {
        // Finds the views. initData then attaches adapters to recyclerView, tab and
        // chartRecyclerView, and setActionOfMusic shows view and constraint, which start hidden.
        baseLinearLayout.setBackgroundColor(getColor(R.color.white));
        checkbox = findViewById(R.id.checkbox);
        tvVoice = findViewById(R.id.tvVoice);
        ivPlay = findViewById(R.id.ivPlay);
        sbVoice = findViewById(R.id.sbVoice);
        // Dragging updates only the label. The device gets one setVolume call with the final value
        // when the finger lifts, and changes made in code don't rewrite the label here.
        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvVoice.setText(getString(R.string.music_save_voice, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                XLog.e("voice getProgress:%d", progress);
                EvtenorHomeClient.getInstance().setVolume(mDevice.getDevId(), progress);
            }
        });
        tv = findViewById(R.id.tv);
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        tvDone = findViewById(R.id.tvDone);
        bottomLayout = findViewById(R.id.layout);
        AppCompatTextView tvMove = findViewById(R.id.tvMove);
        tvMove.setText(getString(R.string.scene_group_reuse));
        bottomIv = findViewById(R.id.bottomIv);
        tvDelete = findViewById(R.id.tvDelete);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        tab = findViewById(R.id.tab);
        menu = findViewById(R.id.menu);
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are both turned off, so the layout only scrolls.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);
        view = findViewById(R.id.view);
        view.setVisibility(View.GONE);
        constraint = findViewById(R.id.constraint);
        constraint.setVisibility(View.GONE);
        l1 = findViewById(R.id.l1);
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));

        chartRecyclerView = findViewById(R.id.chartRecyclerView);
        chartRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        chartRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 5)));

        tab = findViewById(R.id.tab);
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        tab.setLayoutManager(centerLayoutManager);

        // Clicks on these six views are routed to onClick.
        setOnClickListener(menu, all, tvDone, left, right, ivPlay);
    }

    @Override
    protected void onDestroy() {
        // Drops references after the base cleanup; updateSongs checks songList for null so it
        // can't rebuild rows afterwards.
        super.onDestroy();
        charList = null;
        menuList = null;
        tabAdapter = null;
        tabPosition = null;
        songList = null;
        baseQuickAdapter = null;
        totalSongList = null;
        mDevice = null;
        currentPlayMusicId = null;
        from = null;
        isEdit = null;
        isMultipleChose = null;
        isClickDone = null;
        isMusicIdChange = null;
        isOpt = null;
        isPlay = null;
        isEditFirstFlag = null;
        currentMenuId = null;
        isNew = null;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The menu button opens MusicManagerActivity for this device, but not while rows are
        // checked.
        if (v == menu) {
            if (isMultipleChose) {
                return;
            }
            Intent intent = new Intent(this, MusicManagerActivity.class);
            intent.putExtra("device", mDevice);
            startActivity(intent);
        } else if (v == tvDone) {
            clickDone();
        } else if (v == all) {
            clickAll();
        } else if (v == left) {
            clickLeft();
        } else if (v == right) {
            clickRight();
        } else if (v == ivPlay) {
            clickPlay();
        }
    }

    /**
     * The first press after entering edit picker mode plays the chosen song with the open tab's
     * group id and ends the status-push hold. Later presses flip isPlay and send play or pause.
     * Status pushes in picker mode also set isPlay, so the icon follows the device.
     */
    private void clickPlay() {
        if (isEditFirstFlag) {
            isEditFirstFlag = false;
            try {
                //播放选择的歌
                int musicGroupId = StringUtils.toInt(menuList.get(tabPosition).content);
                EvtenorHomeClient.getInstance().playMusicById(mDevice.getDevId(), StringUtils.toInt(currentPlayMusicId),
                        musicGroupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isPlay = !isPlay;
            if (isPlay) {
                ivPlay.setImageResource(R.drawable.music_playing);
                EvtenorHomeClient.getInstance().play(mDevice.getDevId());
            } else {
                ivPlay.setImageResource(R.drawable.music_pause);
                EvtenorHomeClient.getInstance().pause(mDevice.getDevId());
            }
        }
    }

    private void clickLeft() {
        XLog.e("clickLeft");
        // The checked ids are collected before clickDone, because clickDone clears every check.
        // From the "all" tab MusicManagerActivity gets from = 1; from a playlist tab it gets from
        // = 4 and that playlist's id as a long.
        ArrayList<String> songs = new ArrayList<>();
        for (Menu menu : songList) {
            if (menu.isSelect) {
                songs.add(menu.content);
            }
        }
        if (songs.size() == 0) {
            toast(getString(R.string.music_select_first));
            return;
        }
        clickDone();
        Intent intent = new Intent(this, MusicManagerActivity.class);
        intent.putExtra("device", mDevice);
        if (tabPosition == 0) {
            intent.putExtra("from", 1);
        } else {
            intent.putExtra("from", 4);
            intent.putExtra("song_menu_id", Long.parseLong(menuList.get(tabPosition).content));
        }
        intent.putStringArrayListExtra("songs", songs);
        startActivity(intent);
    }

    private void clickRight() {
        XLog.e("clickRight");
        // Each action asks for confirmation first: on a playlist tab the checked songs leave that
        // playlist, and on the "all" tab they are deleted from the device.
        if (tabPosition > 0) {//从歌单里面移除
            new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.scene_group_move))
                    .setMessage(getString(R.string.music_remove_msg))
                    .setListener(dialog -> clickMoveSongsFromMenu())
                    .show();
        } else {//删除歌
            new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.scene_delete))
                    .setMessage(getString(R.string.music_delete_song))
                    .setListener(dialog -> clickByDeleteSongs())
                    .show();

        }
    }

    /**
     * Collects the checked ids, leaves multi-select, and stops if WUtils.showTipsOfDevice returns
     * true. Otherwise it shows a progress dialog and sends deleteSongs; the appDeleteMusic push
     * closes the dialog and removes the rows.
     */
    private void clickByDeleteSongs() {
        try {
            ArrayList<String> songs = new ArrayList<>();
            for (Menu menu : songList) {
                try {
                    if (menu.isSelect) {
                        songs.add(menu.content);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (songs.isEmpty()) {
                toast(getString(R.string.music_select_first));
                return;
            }
            clickDone();
            if (WUtils.showTipsOfDevice(this, mDevice)) {
                return;
            }
            showDialog();
            String[] songArray = songs.toArray(new String[0]);
            EvtenorHomeClient.getInstance().deleteSongs(mDevice.getDevId(), songArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids that don't parse as long are skipped. The size check keeps tabPosition inside menuList.
     * isOpt is set so the appUpdateMusicGroup reply closes the dialog and reports the result. The
     * request carries the open playlist's id and name along with the song ids.
     */
    private void clickMoveSongsFromMenu() {
        try {
            ArrayList<Long> songs = new ArrayList<>();
            for (Menu menu : songList) {
                try {
                    if (menu.isSelect) {
                        long musicId = Long.parseLong(menu.content);
                        songs.add(musicId);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (songs.isEmpty()) {
                toast(getString(R.string.music_select_first));
                return;
            }
            clickDone();
            if (WUtils.showTipsOfDevice(this, mDevice)) {
                return;
            }
            if (menuList.size() > tabPosition) {
                Menu currentMenu = menuList.get(tabPosition);
                showDialog();
                isOpt = true;
                Long[] songArray = songs.toArray(new Long[0]);
                EvtenorHomeClient.getInstance().removeSongsFromMenu(mDevice.getDevId(),
                        Long.parseLong(currentMenu.content), currentMenu.name, songArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Leaves multi-select, restores the normal row look and asks the device for its status.
     * Because of isClickDone, the next push with the same song id repaints the rows, after the
     * checks were cleared.
     */
    private void clickDone() {
        hideTopAndBottomView();
        isClickDone = true;
        setSongAllFalse();
        baseQuickAdapter.setType(1);
        baseQuickAdapter.notifyDataSetChanged();
        EvtenorHomeClient.getInstance().queryMusicStatus(mDevice.getDevId());
    }

    private void clickAll() {
        // Select-all sets the count to songList.size() and flips the label; the other branch
        // clears every check and resets the count to 0.
        if (all.getText().toString().equals(getString(R.string.common_select_all))) {
            deviceNum.setText(getString(R.string.music_select, songList.size()));
            all.setText(getString(R.string.common_cancel_select_all));
            for (Menu menu : songList) {
                if (!menu.isSelect) {
                    menu.isSelect = true;
                }
            }
        } else {
            deviceNum.setText(getString(R.string.music_select, 0));
            all.setText(getString(R.string.common_select_all));
            setSongAllFalse();
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Every push is dropped while rows are checked or the screen is closing, so a multi-select
        // action never sees the rows change under it. Most APIs are applied only when code is 1.
        if (!isMultipleChose && !isFinishing()) {
            if ("svrDevControl".equals(api) && 1 == code) {
                //设备的状态推送
                if (isEditFirstFlag) {
                    return;
                }
                dealWithControl(data);
            } else if ("getSongList".equals(api) && 1 == code) {
                dealWithSongs(data);
            } else if ("appGetMusicGroup".equals(api) && 1 == code) {
                //批量获取歌单
                if (from == 3) {
                    dealWithGetMusicMenu(data);
                }
            } else if ("appDelMusicGroup".equals(api) && 1 == code) {
                //删除
                dealWithDelete(data);
            } else if ("appAddMusicGroup".equals(api) && 1 == code) {
                //新增歌单
                dealWithAdd(data);
            } else if ("appUpdateMusicGroup".equals(api)) {
                // The dialog and result message apply only to a removal started here (isOpt),
                // whatever the code; the tab and row changes apply only on success.
                if (isOpt) {
                    isOpt = false;
                    hideDialog();
                    WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
                }
                if (code == 1) {
                    //移动歌单或修改删除歌
                    dealWithUpdate(data);
                }
            } else if ("appDeleteMusic".equals(api)) {
                // The result toast appears only when WUtils.isSelfOpt accepts the userId. On
                // success each returned id removes its first matching row, compared as decimal
                // strings. totalSongList keeps those songs.
                hideDialog();
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    try {
                        String userId = jsonObject.getString("userId");
                        if (userId != null) {
                            if (WUtils.isSelfOpt(userId)) {
                                WUtils.dealWithCode(this, code, getString(R.string.common_delete_success), msg);
                            }
                        }
                        if (code == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("musicIds");
                            if (jsonArray != null) {
                                List<Integer> ids = JSONObject.parseArray(jsonArray.toJSONString(), Integer.class);
                                if (ids != null && !ids.isEmpty() && songList != null && !songList.isEmpty()) {
                                    XLog.e("size:%d", songList.size());
                                    for (Integer id : ids) {
                                        for (Menu menu : songList) {
                                            if (menu.content.equals(String.valueOf(id))) {
                                                songList.remove(menu);
                                                break;
                                            }
                                        }
                                    }
                                    XLog.e("size:%d", songList.size());
                                    baseQuickAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * Applies a playlist reply only when its devId is this device. It replaces every tab and then
     * places the playing animation again from the stored status.
     */
    private void dealWithGetMusicMenu(String objectJson) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(objectJson);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (mDevice.getDevId().equals(devId)) {
                    String musicGroupList = jsonObject.getString("musicGroupList");
                    if (musicGroupList != null) {
                        List<MenuGroup> musicMenuGroups = JSON.parseArray(musicGroupList, MenuGroup.class);
                        if (musicMenuGroups != null) {
                            updateSongMenu(musicMenuGroups);
                            getSongMenuOfSong();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles playlist changes for this device by type. Type 0 renames the tab with that id. Type
     * 2 rebuilds the rows when the changed playlist is the one in view. Type 3, a move, rebuilds
     * the rows if the open tab is the source or the target. Any other type is ignored. Ids are
     * compared as strings, so tab 0's "0" only matches an id of 0.
     */
    private void dealWithUpdate(String objectJson) {
        MusicMenuGroupUpdate menuGroupUpdate = JSON.parseObject(objectJson, MusicMenuGroupUpdate.class);
        if (menuGroupUpdate != null && mDevice.getDevId().equals(menuGroupUpdate.getDevId())) {
            int type = menuGroupUpdate.getType();
            String curSongListId = menuList.get(tabPosition).content;
            switch (type) {
                //修改歌单名字
                case 0: {
                    for (int j = menuList.size() - 1; j >= 0; j--) {
                        if (menuList.get(j).content.equals(String.valueOf(menuGroupUpdate.getMusicGroupId()))) {
                            menuList.get(j).name = menuGroupUpdate.getMusicGroupName();
                            tabAdapter.notifyItemChanged(j);
                            break;
                        }
                    }
                }
                break;//增删歌曲
                case 2:
                    if (String.valueOf(curSongListId).equals(String.valueOf(menuGroupUpdate.getMusicGroupId()))) {
                        updateSongList(menuGroupUpdate.getMusicGroup());
                    }
                    break;//移动歌曲
                case 3:
                    if (String.valueOf(curSongListId).equals(String.valueOf(menuGroupUpdate.getFromMusicGroupId()))) {
                        updateSongList(menuGroupUpdate.getFromMusicGroup());
                    } else if (String.valueOf(curSongListId).equals(String.valueOf(menuGroupUpdate.getToMusicGroupId()))) {
                        updateSongList(menuGroupUpdate.getToMusicGroup());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds rows in the order of musicIds, taking titles from totalSongList. Ids with no known
     * song are skipped, and new rows are created unchecked. A null id list leaves the list empty.
     */
    private void updateSongList(List<Long> musicIds) {
        try {
            songList.clear();
            if (musicIds != null) {
                if (totalSongList.size() > 0) {
                    for (Long id : musicIds) {
                        for (MusicZigbeeData song : totalSongList) {
                            if (String.valueOf(id).equals(song.getMusicId())) {
                                songList.add(new Menu(song.getTitle(), song.getMusicId()));
                                break;
                            }
                        }
                    }
                }
            }
            baseQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new playlist for this device is added as the last tab; the open tab and its rows don't
     * change.
     */
    private void dealWithAdd(String objectJson) {
        try {
            SongMenuAdd songMenuAdd = JSONObject.parseObject(objectJson, SongMenuAdd.class);
            if (songMenuAdd != null) {
                if (mDevice.getDevId().equals(songMenuAdd.getDevId())) {
                    Menu menu = new Menu();
                    menu.name = songMenuAdd.getMusicGroupName();
                    menu.content = String.valueOf(songMenuAdd.getMusicGroupId());
                    menuList.add(menu);
                    tabAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the deleted playlist is the one in view, the view first moves to the tab before it. After
     * removal, tabPosition is lowered when an earlier tab went away. With tabs [all, A, B, C] and
     * C in view at 3, deleting A leaves tabPosition 2, still C. Deleting C while it is in view
     * moves the view to B at 2 first.
     */
    private void dealWithDelete(String objectJson) {
        JSONObject jsonObject = JSONObject.parseObject(objectJson);
        if (jsonObject != null) {
            String devId = jsonObject.getString("devId");
            if (mDevice.getDevId().equals(devId)) {
                Integer musicGroupId = jsonObject.getInteger("musicGroupId");
                if (musicGroupId != null && menuList.size() > 0) {
                    //判断当前的
                    if (menuList.get(tabPosition).content.equals(String.valueOf(musicGroupId))) {
                        XLog.e("---isCurrent");
                        clickTab(tabPosition - 1);
                    }
                    for (int i = menuList.size() - 1; i >= 0; i--) {
                        if (menuList.get(i).content.equals(String.valueOf(musicGroupId))) {
                            menuList.remove(menuList.get(i));
                            if (i < tabPosition) {
                                tabPosition--;
                            }
                            break;
                        }
                    }
                    tabAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Rebuilds the tabs from scratch with a new "all" tab marked as playing; dealWithGetMusicMenu
     * then calls getSongMenuOfSong to move that marker. If a playlist tab was in view, the view
     * falls back to tab 0 and shows every song, because the old index may no longer exist. If tab
     * 0 was already in view, the rows are left as they are.
     */
    private void updateSongMenu(List<MenuGroup> songMenus) {
        menuList.clear();
        Menu menu = new Menu(getString(R.string.music_all), "0", true);
        menu.drawable = 1;
        menuList.add(menu);
        for (MenuGroup songMenu : songMenus) {
            Menu groupMenu = new Menu();
            groupMenu.name = songMenu.getMusicGroupName();
            groupMenu.content = String.valueOf(songMenu.getMusicGroupId());
            menuList.add(groupMenu);
        }
        tabAdapter.setList(menuList);
        if (tabPosition != 0) {
            tabPosition = 0;
            updateSongs(0);
        }
    }

    /**
     * Only normal-format statuses for this device are used. For example, characters 10..18 of
     * "0000001a" give song id "26".
     */
    private void dealWithControl(String objectJson) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(objectJson);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                String devStatus = jsonObject.getString("devStatus");
                if (devId != null && devId.equals(mDevice.getDevId())) {
                    if (DeviceUtils.isZigbeeMusicStatusNormal(devStatus)) {
                        // The status string is read by character position: 4..6 is the play flag,
                        // 6..8 the volume, 10..18 the song id and 36..44 the menu id, each hex
                        // field read through hexToInt. The menu id is only read when the status
                        // is at least 44 characters long.
                        String musicId = String.valueOf(StringUtils.hexToInt(devStatus.substring(10, 18)));
                        XLog.e("状态返回的音乐id为：%s", musicId);
                        // An unchanged id clears isMusicIdChange and repaints only if Done was
                        // just pressed. A new id is taken only when rows exist; it is stored as
                        // current and the selection mark moves to it.
                        if (musicId.equals(currentPlayMusicId)) {
                            isMusicIdChange = false;
                            XLog.e("当点击完成后获取背景音乐状态 id相同");
                            if (isClickDone) {
                                isClickDone = false;
                                showPlaySongName();
                            }
                        } else {
                            XLog.e("当点击完成后获取背景音乐状态 id不同");
                            if (songList.size() > 0) {
                                isMusicIdChange = true;
                                currentPlayMusicId = musicId;
                                showPlaySongName();
                            }
                        }
                        // A status shorter than 44 characters reuses currentMenuId, so it never
                        // triggers a playlist refresh. A different id is saved into mDevice's
                        // status so that getSongMenuOfSong reads it from there.
                        int menuId = devStatus.length() >= 44 ? StringUtils.hexToInt(devStatus.substring(36, 44)) : currentMenuId;
                        XLog.e("menuId:%d", menuId);
                        if (menuId != currentMenuId) {
                            XLog.e("当前歌单与设备状态中的不一样");
                            mDevice.setDevStatus(devStatus);
                            getSongMenuOfSong();
                        }
                        // The play icon and volume follow the device only in picker mode, where
                        // they are shown.
                        if (from == 3) {
                            isPlay = "01".equals(devStatus.substring(4, 6));
                            if (isPlay) {
                                ivPlay.setImageResource(R.drawable.music_playing);
                            } else {
                                ivPlay.setImageResource(R.drawable.music_pause);
                            }
                            getSongVolume(devStatus);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the volume from characters 6..8 as hex; for example, "32" gives 50. It updates only
     * the label and bar and sends nothing to the device.
     */
    private void getSongVolume(String devStatus) {
        if (DeviceUtils.isZigbeeMusicStatusNormal(devStatus)) {
            //音量
            String s = devStatus.substring(6, 8);
            int volume = StringUtils.hexToInt(s);
            XLog.e("音量:%s   %d", s, volume);
            tvVoice.setText(getString(R.string.music_save_voice, volume));
            if (sbVoice != null) {
                sbVoice.setProgress(volume);
            }
        }
    }

    /**
     * When the id changed, clears the first checked row and marks the row whose id equals
     * currentPlayMusicId; if no row matches, none is marked. The adapter is refreshed in either
     * case.
     */
    private void showPlaySongName() {
        if (isMusicIdChange) {
            XLog.e("----isMusicIdChange true 需要刷新UI");
            for (Menu menu : songList) {
                if (menu.isSelect) {
                    menu.isSelect = false;
                    break;
                }
            }
            for (Menu menu : songList) {
                if (menu.content.equals(currentPlayMusicId)) {
                    menu.isSelect = true;
                    break;
                }
            }
        }
        baseQuickAdapter.setList(songList);
    }


    /**
     * Accepts a song list only when backMusicMac is this device's MAC. totalSongList is replaced
     * on the main thread. Filtering and pinyin sorting run on a pool thread, using copies of
     * tabPosition and menuList taken beforehand, and the rows are then rebuilt on the main thread.
     * Tab 0, or a position past the copied tabs, uses every song, while other tabs keep songs
     * listing the tab id.
     */
    private void dealWithSongs(String objectJson) {
        JSONObject jsonObject = JSONObject.parseObject(objectJson);
        if (jsonObject != null) {
            String backMusicMac = jsonObject.getString("backMusicMac");
            if (mDevice.getDevMac().equals(backMusicMac)) {
                String songList = jsonObject.getString("songList");
                if (songList != null) {
                    List<MusicZigbeeData> songs = JSONArray.parseArray(songList, MusicZigbeeData.class);
                    if (songs != null) {
                        XLog.e("%d", songs.size());
                        totalSongList.clear();
                        totalSongList.addAll(songs);
                        int position = tabPosition;
                        List<Menu> menus = new ArrayList<>(menuList);
                        ThreadPoolManager.getInstance().execute(() -> {
                            List<MusicZigbeeData> list = new ArrayList<>();
                            if (position != 0 && menus != null && !menus.isEmpty() &&
                                    menus.size() > position) {
                                //筛选
                                String content = menus.get(position).content;
                                for (MusicZigbeeData song : songs) {
                                    List<String> musicGroupIds = song.getMusicGroupIds();
                                    if (musicGroupIds != null && !musicGroupIds.isEmpty()) {
                                        for (String musicGroupId : musicGroupIds) {
                                            if (content.equals(musicGroupId)) {
                                                list.add(song);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                list.addAll(songs);
                            }
                            PinyinUtil.sortSongs(list);
                            post(() -> updateSongs(list));
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        // Sets a white status bar with dark icons, and fitsSystemWindows keeps the layout out from
        // under it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }
}
