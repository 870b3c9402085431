/*
 * Lets the user pick one song from those stored locally for a Zigbee music device and saves it
 * into the device status as "0604" plus an eight-digit hex song id. initData reads the extras,
 * builds the adapter, recovers the current song id in edit mode and loads the songs. getLocalSongs
 * keeps every song in totalSongList but shows only a window of 20-song pages in songList, starting
 * at the page that holds the current song. Pull-to-refresh prepends the previous page and
 * load-more appends the next, tracked by prePage and nextPage. Save broadcasts the device for an
 * edit or a new action.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.MenuGroup;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.MusicAdapter;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 歌曲列表
 */
public class MusicZigbeeActionActivity extends BaseRefreshActivity {

    /**
     * totalSongList holds every loaded song; songList is the visible run of whole pages backing
     * the adapter.
     */
    private List<Menu> totalSongList;
    private List<Menu> songList;

    private DeviceInfo mDevice;
    private String group_id;
    /**
     * Set only in clickItem; stays "0" until a song is tapped, which clickSave treats as no
     * selection.
     */
    private String musicId;
    private String musicName;
    private Boolean isEdit;
    private Integer from;
    /**
     * Decimal song id from the status being edited, or "0"; compared with Menu.content to
     * pre-select a song.
     */
    private String currentPlayMusicId;
    /**
     * prePage and nextPage are the first and last pages now in songList; both start at currentPage
     * and move outward as pages load.
     */
    private Integer prePage;
    private Integer currentPage;
    private Integer nextPage;
    private Integer totalPages;
    private Integer pageCount;
    private MusicAdapter musicAdapter;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }

        // init creates totalSongList and the page size and initAdapter creates songList and the
        // adapter, so both must run before getLocalData fills them.
        init();
        initAdapter();

        String devStatus = mDevice.getDevStatus();//0604XXXXXXXX
        if (isEdit && devStatus != null) {
            // A "0604" status with eight hex digits becomes the decimal id used by Menu.content,
            // e.g. "06040000002a" gives "42".
            if (devStatus.startsWith("0604") && devStatus.length() == 12) {
                currentPlayMusicId = String.valueOf(Integer.parseInt(devStatus.substring(4), 16));
            }
        }

        getLocalData();

        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    private void getLocalSongs(List<Menu> allSongs) {
        long startTime = System.currentTimeMillis();
        totalSongList.clear();
        songList.clear();

        if (allSongs != null) {
            totalSongList.addAll(allSongs);

            if (totalSongList.size() > 0) {
                int musicListSize = totalSongList.size();
                // Ceiling division: 45 songs at 20 per page gives 45 % 20 = 5, so 2 + 1 = 3 pages.
                totalPages = musicListSize % pageCount == 0 ? (musicListSize / pageCount) : (musicListSize / pageCount + 1);

                int currentPlayMusicPosition = -1;
                for (int i = 0; i < totalSongList.size(); i++) {
                    if (currentPlayMusicId.equals(totalSongList.get(i).content)) {
                        currentPlayMusicPosition = i;
                        break;
                    }
                }
                Timber.e("size:%d  totalPages:%d  currentPlayMusicPosition:%d", totalSongList.size(), totalPages, currentPlayMusicPosition);
                if (currentPlayMusicPosition > 0) {
                    // Same ceiling rule on the 1-based position: index 44 gives 45, so page 3.
                    // Index 0 and a missing song both take the else branch, which yields page 1
                    // either way.
                    currentPage = (currentPlayMusicPosition + 1) % pageCount == 0 ? ((currentPlayMusicPosition + 1) / pageCount) : ((currentPlayMusicPosition + 1) / pageCount + 1);
                    Timber.e("currentPage:%d", currentPage);
                } else {
                    Timber.e("歌曲列表中没有该歌曲");
                    currentPage = 1;
                }
                prePage = currentPage;
                nextPage = currentPage;

                List<Menu> subList;
                // A short last page stops at the list end: page 3 of 45 songs takes indices 40 to
                // 45.
                if (pageCount * currentPage > musicListSize) {
                    subList = totalSongList.subList(pageCount * (currentPage - 1), musicListSize);
                } else {
                    subList = totalSongList.subList(pageCount * (currentPage - 1), pageCount * currentPage);
                }

                songList.addAll(subList);

                // addAll copies references, so the flag set here is on the same Menu object that
                // totalSongList holds.
                for (Menu bean : songList) {
                    if (currentPlayMusicId.equals(bean.content)) {
                        bean.isSelect = true;
                        break;
                    }
                }
            }
        }
        Timber.e("耗时：%d", System.currentTimeMillis() - startTime);
        musicAdapter.notifyDataSetChanged();
        if (songList.size() == 0) {
            showEmpty();
        } else {
            showComplete();
        }
    }


    /**
     * 获取本地数据 判断是歌单里的歌曲还是所有的歌曲
     */
    private void getLocalData() {
        // "-1" as song_menu_id means all songs of the device; any other value names a song menu
        // group.
        if ("-1".equals(group_id)) {
            getSongs();
        } else {
            getSongsFromMenu();
        }
    }

    /**
     * 获取所有歌曲
     */
    private void getSongs() {
        Timber.e("getSongs");
        List<Menu> menuList = new ArrayList<>();
        // Songs are stored per device MAC and each becomes a Menu of title and music id; a null
        // store yields an empty list.
        List<MusicZigbeeData> songs = SPUtils.getInstance().getSongs(mDevice.getDevMac());
        if (songs != null) {
            for (MusicZigbeeData song : songs) {
                menuList.add(new Menu(song.getTitle(), song.getMusicId()));
            }
        }
        getLocalSongs(menuList);
    }


    /**
     * 获取歌单歌曲
     */
    private void getSongsFromMenu() {
        List<Menu> menuList = new ArrayList<>();
        List<MenuGroup> menuGroups = SPUtils.getInstance().getMusicMenuGroup(mDevice.getDevId());
        if (menuGroups != null) {
            for (MenuGroup bean : menuGroups) {
                // Ids are compared as strings, so a numeric group id matches its text form; if no
                // group matches, getLocalSongs is never called and no empty or complete state is
                // shown.
                if (String.valueOf(group_id).equals(String.valueOf(bean.getMusicGroupId()))) {
                    getLocalSongs(menuList);
                    return;
                }
            }
        }
    }


    private void init() {
        group_id = getString("song_menu_id");
        isEdit = getBoolean("isEditor");
        // Defaults to 3 and is only logged in this class.
        from = getInt("from", 3);
        Timber.e("group_id:" + group_id + " isEdit:" + isEdit + " from:" + from + "  status:" + mDevice.getDevStatus());

        currentPage = 1;
        prePage = 1;
        nextPage = 1;
        totalPages = 1;
        musicId = "0";
        musicName = "";
        pageCount = 20;
        totalSongList = new ArrayList<>();
        currentPlayMusicId = "0";
    }

    private void initAdapter() {
        songList = new ArrayList<>();
        musicAdapter = new MusicAdapter(songList);
        musicAdapter.setType(0);
        musicAdapter.setOnItemClickListener((adapter, view, position) -> clickItem(position));
        recyclerView.setAdapter(musicAdapter);
    }

    private void clickItem(int position) {
        // Single selection: tapping an unselected song clears the one selected song in the window,
        // selects the new one and records its id and name; tapping the selected song changes
        // nothing.
        if (!songList.get(position).isSelect) {
            for (int i = 0; i < songList.size(); i++) {
                if (songList.get(i).isSelect) {
                    songList.get(i).isSelect = false;
                    musicAdapter.notifyItemChanged(i);
                    break;
                }
            }
            songList.get(position).isSelect = true;
            musicAdapter.notifyItemChanged(position);

            musicId = songList.get(position).content;
            musicName = songList.get(position).name;
        }
    }

    private void clickSave() {
        Timber.e("musicId:%s", musicId);
        // musicId is the decimal text from Menu.content; 0 means nothing was tapped and brings up
        // the select-first prompt.
        int id = Integer.parseInt(musicId);
        if (id > 0) {
            if (isEdit) {//编辑进来的 新建完返回到上上层界面
                Intent intent = new Intent("com.action.edit_device");
                // Written as "0604" plus eight hex digits, e.g. 42 gives "06040000002a", the form
                // initData parses; songTitle travels with it.
                mDevice.setDevStatus(String.format(Locale.getDefault(), "0604%08x", id));
                intent.putExtra("device", mDevice);
                intent.putExtra("songTitle", musicName);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(3);
            } else {//从新增进来的 新建完返回到上上上层界面
                Intent intent = new Intent("com.action.add_action");
                mDevice.setDevStatus(String.format(Locale.getDefault(), "0604%08x", id));
                intent.putExtra("device", mDevice);
                // Add mode also forwards this screen's ActionType extra.
                intent.putExtra("ActionType", getInt("ActionType"));
                intent.putExtra("songTitle", musicName);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(4);
            }
        } else {
            toast(getString(R.string.music_select_first));
        }
    }


    @Override
    public String setTitle() {
        return getString(R.string.music_list);
    }

    @Override
    protected void onLoadMoreView() {
        clickLoadMore();
    }

    @Override
    protected void onRefreshView() {
        clickRefresh();
    }

    /**
     * 加载上一页
     */
    private void clickRefresh() {
        // From prePage 3 this loads page 2, indices 20 to 40; pages before the last are always
        // full, so the upper bound stays inside the list. On page 1 it prompts and ends the
        // refresh.
        if (prePage > 1) {
            prePage--;
            List<Menu> subList = totalSongList.subList(pageCount * (prePage - 1), pageCount * prePage);
            songList.addAll(0, subList);
            musicAdapter.notifyDataSetChanged();
        } else {
            toast(getString(R.string.music_first));
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 加载更多
     */
    private void clickLoadMore() {
        // nextPage may run one past totalPages: with 45 songs and nextPage 3 it becomes 4, 80
        // exceeds 45 and start 60 is not below 45, so nothing is added, and the next call reports
        // no more data.
        if (nextPage > totalPages) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            nextPage++;
            List<Menu> subList;
            Timber.e("nextPage:" + nextPage + "  totalSongList:" + totalSongList.size());
            if (pageCount * nextPage > totalSongList.size()) {
                if (totalSongList.size() > pageCount * (nextPage - 1)) {
                    subList = totalSongList.subList(pageCount * (nextPage - 1), totalSongList.size());
                    songList.addAll(subList);
                }
            } else {
                subList = totalSongList.subList(pageCount * (nextPage - 1), pageCount * nextPage);
                songList.addAll(subList);
            }
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean setEnableRefresh() {
        return true;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return true;
    }

}
