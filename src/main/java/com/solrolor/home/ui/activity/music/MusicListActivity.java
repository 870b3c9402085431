/*
 * Shows a device's songs page by page and lets the user either play a song at once or pick one to
 * save. initData asks the client for the directory list, and the svrGetDirList reply fills the tab
 * row and asks for page 1 of all songs. Each requestPlayList reply rebuilds songList and the page
 * counter. The arrows and tabs send further requests, and every result arrives through
 * onSmartHomeServiceDataCallback. When from is 1, the save button broadcasts the device with a
 * status built from the chosen music id.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.MusicData;
import com.evtenor.sdk.entity.music.MusicPlayState;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 音乐播放器
 */
public class MusicListActivity extends BaseNormalActivity implements StatusAction {

    /**
     * Backing list of tabAdapter; index 0 is the "all songs" entry, both in initTabAdapter and
     * after each rebuild in dealWithGetDirList.
     */
    private List<Menu> menuList;
    /**
     * Backing list of commonAdapter for the page shown; each Menu keeps the title in name and the
     * music id as a decimal string in content.
     */
    private List<Menu> songList;
    /**
     * Both views are looked up in initNewView, and the two adapter set-up methods need them.
     */
    private RecyclerView tab, recyclerView;
    private TabAdapter tabAdapter;
    private AppCompatImageView menu, iv_left, iv_right;
    private AppCompatTextView tvCount;
    private StatusLayout statusLayout;
    /**
     * Device taken from the intent; its devId filters every reply and addresses every request.
     */
    private DeviceInfo mDevice;
    //分页
    private Integer currentPage,pageCount,totalPages,menuPosition;
    //当前播放的歌曲id
    private Long currentPlayMusicId;
    //选中的歌曲名称
    private String songTitle;

    /**
     * Renders songList, with row type 11 for direct play and 12 for choosing.
     */
    private CommonAdapter<Menu> commonAdapter;

    //0 直接播放 1 选择歌曲并保存
    private Integer from;

    //是否为编辑
    private Boolean isEdit;

    @Override
    protected void initData() {
        // An extra that fails DeviceUtils.isDevice ends the screen before any adapter or request
        // is set up.
        mDevice = getParcelable("device");

        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        init();
        initTabAdapter();
        initCommonAdapter();
        //获取列表
        showDialog();
        // Only the directory list is requested here; the song list follows from its reply, so the
        // dialog shown above stays up until a play-list reply hides it.
        EvtenorHomeClient.getInstance().getMusicMenu(mDevice.getDevId());
    }

    private void init() {
        menuPosition = 0;
        currentPage = 1;
        totalPages = 1;
        // Page size sent with every list request and also the divisor for totalPages.
        pageCount = 30;
        title.setBackgroundColor(getColor(R.color.white));
        // Song already chosen or playing when the screen opens, so it can be highlighted in the
        // first page.
        currentPlayMusicId = getLong("music_id");
        from = getInt("from", 0);
        isEdit = getBoolean("isEditor");
        // In choosing mode the playback area is hidden and a save button is added in the top bar.
        if (from == 1) {
            LinearLayout layout = findViewById(R.id.layout);
            AppCompatTextView tv = findViewById(R.id.tv);
            tv.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            setTopRightButton(getString(R.string.common_save),this::clickSave);
        }
    }

    /**
     * Needs a non-null, non-zero music id, otherwise it only shows a hint. The status is "02"
     * followed by the id, so id 15 gives "0215". It is sent with the song title on one of two
     * broadcast actions, depending on isEdit.
     */
    private void clickSave() {
        if (currentPlayMusicId != null && currentPlayMusicId != 0) {
            if (isEdit) {
                Intent intent = new Intent("com.action.edit_device");
                mDevice.setDevStatus("02" + currentPlayMusicId);
                intent.putExtra("device", mDevice);
                intent.putExtra("songTitle", songTitle);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(2);
            } else {
                Intent intent = new Intent("com.action.add_action");
                mDevice.setDevStatus("02" + currentPlayMusicId);
                intent.putExtra("device", mDevice);
                // The action type passed in by the caller is forwarded unchanged.
                intent.putExtra("ActionType", getInt("ActionType"));
                intent.putExtra("songTitle", songTitle);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(3);
            }
            return;
        }
        toast(getString(R.string.music_choose));
    }

    /**
     * Builds the song adapter; from must already be set, which init does first.
     */
    private void initCommonAdapter() {
        songList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(songList);
        if (from == 0) {
            commonAdapter.setType(11);
        } else {
            commonAdapter.setType(12);
        }
        // A tap moves the single highlight to the row tapped and then acts according to from.
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (from != 0) {
                // In choosing mode rows whose drawable field is 1 are refused with a hint.
                if (songList.get(position).drawable == 1) {
                    toast(getString(R.string.music_choose_no));
                    return;
                }
            }

            // Scans from the end and stops at the first selected row, which assumes at most one
            // row is selected at a time.
            for (int i = songList.size() - 1; i >= 0; i--) {
                if (songList.get(i).isSelect) {
                    songList.get(i).isSelect = false;
                    commonAdapter.notifyItemChanged(i);
                    break;
                }
            }
            songList.get(position).isSelect = true;
            commonAdapter.notifyItemChanged(position);
            songTitle = songList.get(position).name;
            if (from == 0) {
                try {
                    // Direct mode sends a play command for the tapped id; a content that is not
                    // numeric is only logged.
                    EvtenorHomeClient.getInstance().controlPlaySpecifiedSong(mDevice.getDevId(), Long.parseLong(songList.get(position).content));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Choosing mode just remembers the id for clickSave.
                    currentPlayMusicId = Long.parseLong(songList.get(position).content);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * Starts with a single selected "all" tab, so until the directory reply arrives only the full
     * list can be browsed.
     */
    private void initTabAdapter() {
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.music_all), true));
        tabAdapter = new TabAdapter(menuList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickTitle(position));
        tab.setAdapter(tabAdapter);
    }

    /**
     * Tapping the selected tab does nothing. Any other tab moves the highlight, records
     * menuPosition for the arrows and asks for page 1 of that tab. Tab 0 asks for all songs; other
     * tabs pass their directory path from content.
     */
    private void clickTitle(int position) {
        if (!menuList.get(position).isSelect) {
            menuPosition = position;
            for (int i = menuList.size() - 1; i >= 0; i--) {
                if (menuList.get(i).isSelect) {
                    menuList.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
            menuList.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);
            showDialog();
            if (position == 0) {
                EvtenorHomeClient.getInstance().getMusicList(mDevice.getDevId(), 1, pageCount);
            } else {
                EvtenorHomeClient.getInstance().getMusicListFromMenu(mDevice.getDevId(), 1, pageCount, menuList.get(position).content);
            }
        }

    }

    @Override
    public String setTitle() {
        return getString(R.string.music_list);
    }

    @Override
    protected int setView() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     // 状态栏颜色
                .statusBarDarkFont(true)           // 状态栏字体深色
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initNewView() {
        baseLinearLayout.setBackgroundColor(getColor(R.color.white));
        tab = findViewById(R.id.tab);
        menu = findViewById(R.id.menu);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        tvCount = findViewById(R.id.tvCount);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are off; paging is done with the two arrow buttons.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(),10)));
        tab = findViewById(R.id.tab);
        CenterLayoutManager manager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        tab.setLayoutManager(manager);
        // The menu button only shows a "no function" hint.
        setOnClickListener(menu, iv_left, iv_right);
    }

    @Override
    public void onClick(View v) {
        if (v == menu) {
            toast(getString(R.string.no_function));
        } else if (v == iv_left) {
            //上页
            clickPreviousPage();
        } else if (v == iv_right) {
            //下页
            clickNextPage();
        }
    }

    /**
     * Moves one page back only when more than one page exists and the current one is past the
     * first. currentPage is lowered before the request, and the reply sets it again from its own
     * pageNum.
     */
    private void clickPreviousPage() {
        try {
            if (totalPages > 1 && currentPage > 1) {
                currentPage--;
                if (menuPosition == 0) {
                    EvtenorHomeClient.getInstance().getMusicList(mDevice.getDevId(), currentPage, pageCount);
                } else {
                    // menuList can be rebuilt by a directory reply, so the stored index is checked
                    // before it is used.
                    if (menuList.size() > menuPosition) {
                        EvtenorHomeClient.getInstance().getMusicListFromMenu(mDevice.getDevId(), currentPage, pageCount, menuList.get(menuPosition).content);
                    }
                }
            } else {
                toast(getString(R.string.music_page_one));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves forward while totalPages exceeds currentPage; with 65 songs there are 3 pages, so from
     * page 3 only the "last page" hint appears.
     */
    private void clickNextPage() {
        try {
            if (totalPages > 0 && totalPages > currentPage) {
                currentPage++;
                if (menuPosition == 0) {
                    EvtenorHomeClient.getInstance().getMusicList(mDevice.getDevId(), currentPage, pageCount);
                } else {
                    if (menuList.size() > menuPosition) {
                        EvtenorHomeClient.getInstance().getMusicListFromMenu(mDevice.getDevId(), currentPage, pageCount, menuList.get(menuPosition).content);
                    }
                }
            } else {
                toast(getString(R.string.music_page_last));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Sorts client replies by api name; a code other than 1 is treated as failure.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("svrGetDirList".equals(api)) {
            if (code != 1) {
                // Without the directory list the opening load still asks for the songs. A failed
                // reply may be for another device or member, so shown songs are left alone.
                if (songList.isEmpty()) {
                    EvtenorHomeClient.getInstance().getMusicList(mDevice.getDevId(), 1, pageCount);
                }
                return;
            }
            dealWithGetDirList(data);
        } else if ("requestPlayList".equals(api)) {
            // The loading dialog is closed for each list reply, including failures, so it never
            // stays on after a request.
            hideDialog();
            if (code != 1) {
                return;
            }
            dealWithRequestPlayList(data);
        } else if ("requestPlayerState".equals(api)) {
            if (code != 1) {
                return;
            }
            // Only direct-play mode follows the player, so in choosing mode the user's pick is not
            // overwritten.
            if (from == 0) {
                dealWithGetPlayStates(data);
            }
        }
    }

    /**
     * Reads the player state for this device; playerState is itself a JSON string parsed into
     * MusicPlayState. Its music id becomes the highlighted song, and parse errors are only logged.
     */
    private void dealWithGetPlayStates(String data) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (!mDevice.getDevId().equals(devId)) {
                    return;
                }
                String playerStates = jsonObject.getString("playerState");
                if (playerStates != null) {
                    MusicPlayState musicPlayState = JSON.parseObject(playerStates, MusicPlayState.class);
                    if (musicPlayState != null) {
                        currentPlayMusicId = musicPlayState.getMusic().getMusicId();
                        updateUI();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the current highlight, then highlights the row whose content equals the id. When the
     * playing song is not on this page, no row stays highlighted.
     */
    private void updateUI() {
        for (int i = songList.size() - 1; i >= 0; i--) {
            if (songList.get(i).isSelect) {
                songList.get(i).isSelect = false;
                commonAdapter.notifyItemChanged(i);
                break;
            }
        }

        for (int i = songList.size() - 1; i >= 0; i--) {
            if (songList.get(i).content.equals(String.valueOf(currentPlayMusicId))) {
                songList.get(i).isSelect = true;
                commonAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Handles a page of songs for this device and this user only. Page and count are first reset
     * to 1 of 1 and the list emptied, so a reply without pageNum, total or onPlayList shows an
     * empty list.
     */
    private void dealWithRequestPlayList(String data) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (!mDevice.getDevId().equals(devId)) {
                    return;
                }
                Integer userId = jsonObject.getInteger("userId");
                Integer pageNum = jsonObject.getInteger("pageNum");
                Integer total = jsonObject.getInteger("total");
                String onPlayList = jsonObject.getString("onPlayList");
                if (userId != null && userId == EvtenorHomeClient.getInstance().getUserId()) {
                    int playingSong =0;
                    currentPage = 1;
                    totalPages = 1;
                    tvCount.setText(getString(R.string.music_page, currentPage, totalPages));
                    if (songList != null) {
                        songList.clear();
                    }
                    if (pageNum != null && pageNum > 0) {
                        if (total != null && total > 0) {
                            if (onPlayList != null) {
                                currentPage = pageNum;
                                // Rounds up: total 65 with pageCount 30 gives 65/30 = 2, the
                                // remainder 5 adds one, so 3 pages.
                                totalPages = total / pageCount;
                                if (total % pageCount != 0) {
                                    totalPages++;
                                }
                                tvCount.setText(getString(R.string.music_page, currentPage, totalPages));
                                List<MusicData> musicDataList = JSON.parseArray(onPlayList, MusicData.class);
                                if (musicDataList != null && musicDataList.size() > 0) {
                                    for (int i = 0; i < musicDataList.size(); i++) {
                                        MusicData musicData = musicDataList.get(i);
                                        // The row matching the current id is marked selected, and
                                        // its index is kept for scrolling.
                                        if (currentPlayMusicId != null && currentPlayMusicId.equals(musicData.getMusicId())) {
                                            playingSong =i;
                                            songList.add(new Menu(musicData.getTitle(), musicData.getOnline(), true, String.valueOf(musicData.getMusicId())));
                                        } else {
                                            songList.add(new Menu(musicData.getTitle(), musicData.getOnline(), false, String.valueOf(musicData.getMusicId())));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //刷新列表
                    commonAdapter.setList(songList);
                    Timber.e("playingSong:%d",playingSong);
                    final int scrollPosition = playingSong;
                    // Scrolls after a 300 ms delay so the refreshed list can lay out first.
                    // playingSong stays 0 when nothing matches, which scrolls to the top.
                    postDelayed(()->recyclerView.smoothScrollToPosition(scrollPosition),300);
                    // Switches the status layout between the empty view and the list.
                    if (songList.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for page 1 of all songs as soon as the device matches, even when dirList is absent. It
     * then rebuilds the tabs with "all" selected first. Each directory path becomes a tab named
     * after its last segment, so "/music/pop" gives "pop", and the full path is kept in content
     * for getMusicListFromMenu.
     */
    private void dealWithGetDirList(String data) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (!mDevice.getDevId().equals(devId)) {
                    return;
                }
                EvtenorHomeClient.getInstance().getMusicList(mDevice.getDevId(), 1, pageCount);
                String dirList = jsonObject.getString("dirList");
                if (dirList != null) {
                    List<String> dirs = JSON.parseArray(dirList, String.class);
                    if (dirs != null) {
                        menuList.clear();
                        menuList.add(new Menu(getString(R.string.music_all), true));
                        for (String dir : dirs) {
                            String name = dir.substring(dir.lastIndexOf("/") + 1);
                            menuList.add(new Menu(name, dir, false));
                        }
                        tabAdapter.setList(menuList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
