/*
 * Lists a device's music menus (song groups) and, depending on the integer mode passed as "from",
 * lets the user create or rename them, add or move songs into one, browse one, or pick one for a
 * stored action. initData reads the device and mode, builds the adapter, loads cached songs and
 * cached menus, then asks the client for fresh menus. Replies arrive through
 * onSmartHomeServiceDataCallback and are dispatched by api and mode. menuList is shared by the
 * adapter and every handler, with one Menu per group holding the group id as a string in content
 * and its song count in drawable.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.MenuGroup;
import com.evtenor.sdk.entity.music.MusicMenu;
import com.evtenor.sdk.entity.music.MusicMenuGroupUpdate;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.entity.music.SongMenuAdd;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 音乐菜单管理
 */
public class MusicManagerActivity extends BaseRefreshActivity {

    /**
     * Backing list handed to the adapter; handlers change it in place and then notify the adapter
     * by row index, so the indexes here and in the adapter must stay in step.
     */
    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;
    private DeviceInfo mDevice;
    /**
     * 0：进来，添加、修改，1：添加歌曲到菜单，2：移动歌曲
     */
    private Integer from;
    /**
     * Source menu id in modes 2 and 4, read from the "song_menu_id" extra; in mode 5 the selected
     * menu, where -1 means none yet.
     */
    private Long musicGroupId;

    /**
     * Songs known for the device, first from the local cache and later replaced by getSongList
     * replies; read only by updateSongMenu to count the songs in each menu.
     */
    private List<MusicZigbeeData> totalSongList;
    /**
     * Name of the menu picked in mode 5, sent with the save broadcast as songTitle.
     */
    private String groupName = "";

    @Override
    protected void onRefreshView() {
    }

    @Override
    protected void onLoadMoreView() { }

    @Override
    protected boolean setEnableRefresh() {
        // Pull-to-refresh and load-more are both off; the list is filled only from the cache and
        // from server replies.
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void initData() {

        mDevice = getParcelable("device");
        // Every later step reads the device's id or MAC, so an invalid device closes the screen
        // before any of them run.
        if (!DeviceUtils.isDevice(mDevice)){
            finish();
            return;
        }
        from = getInt("from",0);
        if (from == 2 || from == 4) {
            musicGroupId = getLong("song_menu_id");
        } else if (from == 5) {
            // Set before the menus load, so a menu preselected from the stored action is kept.
            musicGroupId = -1L;
        }
        totalSongList = new ArrayList<>();
        // The adapter must exist before getSongMenu, which can fill it at once from the cache, and
        // local songs are loaded first so those cached menus already get song counts.
        initAdapter();
        getLocalSongs();
        getSongMenu();

        // Only mode 0 can create menus and only mode 5 saves a selection, so each gets its own
        // top-right action and other modes get none.
        if (from == 0) {
            setTopRightButton(R.drawable.add,this::clickAddMenu);
        } else if (from==5){
            setTopRightButton(getString(R.string.common_save),this::clickSave);
        }

    }

    /**
     * 获取本地歌曲
     */
    private void getLocalSongs() {
        totalSongList.clear();
        // Songs are cached per device MAC, while menus are cached per device id.
        List<MusicZigbeeData> songs = SPUtils.getInstance().getSongs(mDevice.getDevMac());
        if (songs!=null && songs.size()>0){
            totalSongList.addAll(songs);
        }
    }

    /**
     * 保存
     */
    private void clickSave(){
        // musicGroupId starts at -1 in mode 5, so saving does nothing until a menu has been
        // picked or preselected from the stored action.
        if (musicGroupId>-1){
            Timber.e("musicGroupId:"+musicGroupId+"  groupName:"+groupName);
            if (getBoolean("isEditor")){
                Intent intent1 = new Intent("com.action.edit_device");
                // Stores the selection as "0804" followed by the id in eight lowercase hex digits;
                // id 26 gives "08040000001a", which updateSongMenu decodes when this action is
                // edited again.
                mDevice.setDevStatus(String.format(Locale.getDefault(),"0804%08x",musicGroupId));
                intent1.putExtra("device", mDevice);
                intent1.putExtra("songTitle",groupName);
                sendBroadcast(intent1);
                // finishToActivity gets 2 on this edit path and 3 on the add path below, which
                // also forwards the ActionType extra.
                ActivityManager.getInstance().finishToActivity(2);

            }else {
                Intent intent1 = new Intent("com.action.add_action");
                mDevice.setDevStatus(String.format(Locale.getDefault(),"0804%08x",musicGroupId));
                intent1.putExtra("device", mDevice);
                intent1.putExtra("ActionType", getInt("ActionType"));
                intent1.putExtra("songTitle",groupName);
                sendBroadcast(intent1);
                ActivityManager.getInstance().finishToActivity(3);
            }
        }
    }

    /**
     * 获取本地或服务器的歌单列表
     */
    private void getSongMenu() {
        // Cached menus are shown at once when present; the server request is sent either way, but
        // its appGetMusicGroup reply is applied only in mode 5.
        List<MenuGroup> musicMenuGroup = SPUtils.getInstance().getMusicMenuGroup(mDevice.getDevId());
        if (musicMenuGroup!=null && musicMenuGroup.size()>0){
            updateSongMenu(musicMenuGroup);
        }else {
            showEmpty();
        }
        EvtenorHomeClient.getInstance().getZigbeeMusicSongMenu(mDevice.getDevId());
    }

    /**
     * 根据歌单列表生成数据
     * @param musicMenus 歌单列表
     */
    private void updateSongMenu(List<MenuGroup> musicMenus) {
        // Rebuilds the list from scratch, so repeated replies replace rows rather than add to
        // them.
        menuList.clear();
        // Mode 3 puts a synthetic all-songs row first, with content "-1" and drawable starting at
        // the cached song count, and also asks for the full song list so a getSongList reply can
        // refresh totalSongList.
        if (from==3){
            Menu menu = new Menu();
            menu.name = getString(R.string.music_all);
            menu.content = "-1";
            List<MusicZigbeeData> songs = SPUtils.getInstance().getSongs(mDevice.getDevMac());
            if (songs!=null){
                menu.drawable = songs.size();
            }
            menuList.add(menu);
            EvtenorHomeClient.getInstance().getAllSongsFromZigbeeByVersion(mDevice.getDevMac());
        }

        for (MenuGroup musicMenu : musicMenus) {
            Menu menu = new Menu();
            menu.name = musicMenu.getMusicGroupName();
            menu.content = String.valueOf(musicMenu.getMusicGroupId());
            menu.drawable = 0;
            menuList.add(menu);
        }
        // A menu's count is the number of songs whose musicGroupIds contains its id; the inner
        // break stops a song that lists one id twice from counting twice. Songs with ["3"],
        // ["3","5"] and null give menu "3" a count of 2 and menu "5" a count of 1. With no songs,
        // counts stay at 0.
        if (totalSongList.size()>0){
            for (Menu menu : menuList) {
                int count = 0;
                for (MusicZigbeeData bean : totalSongList) {
                    List<String> musicGroupIds = bean.getMusicGroupIds();
                    if (musicGroupIds!=null && musicGroupIds.size()>0){

                        for (String musicGroupId : musicGroupIds) {
                            if (menu.content.equals(musicGroupId)){
                                count ++;
                                break;
                            }
                        }
                    }
                }
                menu.drawable = count;
            }
        }

        // When a saved mode-5 action is edited, its stored status is turned back into a decimal id
        // and matched against menu ids to preselect that row and restore the id and name for
        // saving; "08040000001a" yields "26". Only the first match is marked.
        if (from==5 && getBoolean("isEditor")) {
            String devStatus = mDevice.getDevStatus();
            if (devStatus !=null && devStatus.startsWith("0804") && devStatus.length()==12 ){
                String musicGroupId = String.valueOf(Integer.parseInt(devStatus.substring(4),16));
                for (Menu menu : menuList) {
                    if (musicGroupId.equals(menu.content)) {
                        menu.isSelect = true;
                        this.musicGroupId = Long.parseLong(menu.content);
                        groupName = menu.name;
                        break;
                    }
                }
            }
        }

        commonAdapter.setList(menuList);

        // The empty or list state is chosen after the rebuild, so a reply with no menus switches
        // back to the empty view.
        if (menuList.size()==0){
            showEmpty();
        } else {
            showComplete();
        }
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(menuList);

        // Modes 0 and 3 share one adapter type, and modes 1, 2, 4 and 5 share the other; any other
        // mode leaves the type unset.
        if (from==0 || from==3){
            commonAdapter.setType(16);
        }else if (from==1 || from ==2 || from==4 || from==5){
            commonAdapter.setType(17);
        }

        // Clicks are routed by mode: 0 opens the rename screen, 1 adds the passed songs to the
        // clicked menu, 2 and 4 move them there, 3 opens that menu's songs and 5 selects it.
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {

            if (from==1){
                clickUpdate(position);
            } else if (from==0){
                clickEdit(position);
            } else if (from==3){
                clickToMenuList(position);
            }else if (from==2 || from==4){
                clickMoveSongFromMenuToOtherMenu(position);
            } else if (from==5){
                clickPointSpecialMenu(position);
            }
        });

        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * Keeps a single selection: clicking the row already selected does nothing; otherwise the old
     * selection is cleared and only the two changed rows are redrawn. The id and name are kept for
     * clickSave.
     */
    private void clickPointSpecialMenu(int position) {
        if (!menuList.get(position).isSelect){
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).isSelect){
                    menuList.get(i).isSelect = false;
                    commonAdapter.notifyItemChanged(i);
                    break;
                }
            }
            menuList.get(position).isSelect = true;
            commonAdapter.notifyItemChanged(position);
            musicGroupId = Long.parseLong(menuList.get(position).content);
            groupName = menuList.get(position).name;
        }
    }

    /**
     * 点击将歌曲从一个歌单移动到另一个歌单
     * @param position 目标歌单
     */
    private void clickMoveSongFromMenuToOtherMenu(int position) {
        showDialog();
        Timber.e("将歌曲从一个歌单移动到另一个歌单");
        ArrayList<String> mSongIds = getIntent().getStringArrayListExtra("songs");
        if (mSongIds != null && mSongIds.size() > 0) {
            // Song ids arrive as strings in the "songs" extra; entries that fail to parse are
            // skipped, so "12", "x", "7" sends [12, 7].
            List<Long> songIds = new ArrayList<>();
            for (String mSongId : mSongIds) {
                try {
                    songIds.add(Long.parseLong(mSongId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Long[] songs = songIds.toArray(new Long[0]);
            Menu musicMenu = menuList.get(position);
            // Sends musicGroupId as the source menu and the clicked menu as the target; the result
            // comes back as appUpdateMusicGroup and is handled by addSongToMenu.
            EvtenorHomeClient.getInstance().addSongsFromMenuToOthers(mDevice.getDevId(),musicGroupId,Long.parseLong(musicMenu.content),songs);
        }
    }

    /**
     * 点击从列表进入歌曲界面
     * @param position 指定的歌单
     */
    private void clickToMenuList(int position) {
        Intent intent = new Intent(this, MusicZigbeeActionActivity.class);
        // The menu id goes as the string in content, which is "-1" for the all-songs row; the mode
        // defaults to 3 when the incoming intent has none.
        intent.putExtra("song_menu_id", menuList.get(position).content);
        intent.putExtra("ActionType", getInt("ActionType"));
        intent.putExtra("device", mDevice);
        intent.putExtra("from", getIntent().getIntExtra("from",3));
        intent.putExtra("isEditor",getBoolean("isEditor"));
        startActivity(intent);
    }

    /**
     * 点击修改菜单名称
     * @param position 指定的歌单
     */
    private void clickEdit(int position) {
        Intent intent1 = new Intent(this, MusicEditActivity.class);
        intent1.putExtra("device", mDevice);
        intent1.putExtra("music_group_name", menuList.get(position).name);
        // The group id is passed as the string held in content, not as a number.
        intent1.putExtra("music_group_id", menuList.get(position).content);
        startActivity(intent1);
    }

    /**
     * 点击把歌曲添加到列表中
     * @param position 指定的歌单
     */
    private void clickUpdate(int position) {
        // The clicked row is marked before the song ids are checked, so it is highlighted even
        // when no songs were passed and nothing is sent.
        for (int i = menuList.size()-1; i>=0; i--){
            if (menuList.get(i).isSelect){
                menuList.get(i).isSelect = false;
                commonAdapter.notifyItemChanged(i);
                break;
            }
        }
        menuList.get(position).isSelect = true;
        commonAdapter.notifyItemChanged(position);
        ArrayList<String> mSongIds = getIntent().getStringArrayListExtra("songs");
        if (mSongIds != null && mSongIds.size() > 0) {
            showDialog();
            List<Long> songIds = new ArrayList<>();
            for (String mSongId : mSongIds) {
                try {
                    // Ids that fail to parse are skipped, as in the move path.
                    songIds.add(Long.parseLong(mSongId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Long[] songs = songIds.toArray(new Long[0]);
            Menu musicMenu = menuList.get(position);
            // The reply arrives as appUpdateMusicGroup and, in mode 1, addSongToMenu closes the
            // screen on success.
            EvtenorHomeClient.getInstance().addSongsToMenu(mDevice.getDevId(), Long.parseLong(musicMenu.content), musicMenu.name, songs);
        }
    }

    /**
     * 点击弹出添加菜单对话框
     */
    private void clickAddMenu() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.music_menu_add))
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    // Names that are blank after trimming are refused with a toast, and nothing is
                    // sent.
                    if (TextUtils.isEmpty(content.trim())){
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    if (WUtils.showTipsOfDevice(MusicManagerActivity.this,mDevice)){
                        return;
                    }
                    showDialog();
                    // The new menu is created with no songs; the appAddMusicGroup reply appends
                    // its row through dealWithAdd.
                    EvtenorHomeClient.getInstance().addZigbeeMusicMenu(mDevice.getDevId(),content,new MusicMenu[0]);
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDevice = null;
        menuList = null;
        commonAdapter = null;
        from = null;
        musicGroupId = null;
        groupName = null;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies are routed by api; each handler ignores data for other devices.
        if ("appGetMusicGroup".equals(api)) {
            if (code==1 && from==5){
                dealWithGetMusicMenu(data);
            }
        } else if ("appAddMusicGroup".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            // dealWithCode reports every add reply, but only a successful one for this device adds
            // a row.
            if (code==1){
                dealWithAdd(data);
            }
        } else if ("appDelMusicGroup".equals(api)) {
            if (code==1){
                dealWithDelete(data);
            }
        } else if ("appUpdateMusicGroup".equals(api)) {
            // The same update api means different things per mode: a song addition, a rename or
            // count change, or a completed move.
            if (from == 1) {
                addSongToMenu(data, code, msg);
            } else if (from ==0) {
                dealWithUpdate(data);
            } else if (from== 2 || from == 4) {
                addSongToMenu(data, code, msg);
            }
        } else if ("getSongList".equals(api)) {
            if (code==1){
                dealWithSongs(data);
            }
        }
    }

    /**
     * Parse failures are caught and logged, leaving the current list unchanged; replies for
     * another device are ignored.
     */
    private void dealWithGetMusicMenu(String json) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject!=null){
                String devId = jsonObject.getString("devId");
                if (mDevice.getDevId().equals(devId)){
                    String musicGroupList = jsonObject.getString("musicGroupList");
                    if (musicGroupList !=null){

                        List<MenuGroup> musicMenuGroups = JSON.parseArray(musicGroupList, MenuGroup.class);
                        if (musicMenuGroups !=null){
                            updateSongMenu(musicMenuGroups);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理歌曲
     * @param json 获取到歌曲的字符串
     */
    private void dealWithSongs(String json) {
        // Replaces the whole song list rather than merging it; the displayed counts change only
        // when updateSongMenu runs again.
        JSONObject object = JSONObject.parseObject(json);
        String backMusicMac = object.getString("backMusicMac");
        if (mDevice.getDevMac().equals(backMusicMac)){
            String songList = object.getString("songList");
            if (songList !=null){
                List<MusicZigbeeData> musicZigbeeData = JSONArray.parseArray(songList, MusicZigbeeData.class);
                if (musicZigbeeData !=null){
                    totalSongList.clear();
                    totalSongList.addAll(musicZigbeeData);
                }
            }
        }
    }

    /**
     * 处理修改音乐列表
     * @param json 服务器返回的数据，含有devId
     */
    private void dealWithUpdate(String json) {
        Timber.e("dealWithUpdate");
        MusicMenuGroupUpdate musicMenuGroupUpdate = JSON.parseObject(json, MusicMenuGroupUpdate.class);
        if (musicMenuGroupUpdate != null && mDevice.getDevId().equals(musicMenuGroupUpdate.getDevId())) {
            int type = musicMenuGroupUpdate.getType();
            // Type 0 renames one row, type 2 sets one menu's count to the size of its song id
            // list, and type 3 updates both menus in a move; any other type is ignored.
            if (type == 0) {
                int musicGroupId = musicMenuGroupUpdate.getMusicGroupId();
                // Searches from the end and stops at the first row whose id matches; if no row
                // matches, the reply changes nothing.
                for (int i = menuList.size()-1; i >=0; i--) {
                    if (String.valueOf(musicGroupId).equals(menuList.get(i).content)) {
                        menuList.get(i).name = musicMenuGroupUpdate.getMusicGroupName();
                        commonAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else if (type == 2) {
                updateUI(musicMenuGroupUpdate.getMusicGroupId(), musicMenuGroupUpdate.getMusicGroup());
            } else if (type == 3){
                //将歌曲从一个歌单移动到另一个歌单，更新两个歌单的数量
                updateUI(musicMenuGroupUpdate.getFromMusicGroupId(), musicMenuGroupUpdate.getFromMusicGroup());
                updateUI(musicMenuGroupUpdate.getToMusicGroupId(), musicMenuGroupUpdate.getToMusicGroup());
            }
        }
    }

    /**
     * 更新数量
     * @param musicGroupId 音乐的歌单id
     * @param musicMenuList 里面的歌
     */
    private void updateUI(int musicGroupId, List<Long> musicMenuList) {
        for (int i = menuList.size()-1; i >=0; i--){
            if (String.valueOf(musicGroupId).equals(menuList.get(i).content)){
                // The count is the size of the id list in the reply, not recomputed from
                // totalSongList; an id with no row is ignored.
                menuList.get(i).drawable = musicMenuList.size();
                commonAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 处理添加歌曲到歌单的结果
     * @param json 服务器回默认含有devId，userId
     */
    private void addSongToMenu(String json, int code, String msg) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject != null) {
            String devId = jsonObject.getString("devId");
            if (mDevice.getDevId().equals(devId)) {
                Integer userId = jsonObject.getInteger("userId");
                // Only a reply for this device and the signed-in user closes the progress dialog
                // and, on success, finishes the screen, so updates caused by other users of the
                // same device are ignored.
                if (userId != null && EvtenorHomeClient.getInstance().getUserId() == userId.intValue()) {
                    hideDialog();
                    WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
                    if (code==1){
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 处理删除，将对应的歌单从列表中移除
     * @param json 返回含有devId，musicGroupId字段
     */
    private void dealWithDelete(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        if (jsonObject!=null){
            String devId = jsonObject.getString("devId");
            if (mDevice.getDevId().equals(devId)){
                Integer musicGroupId = jsonObject.getInteger("musicGroupId");
                if (musicGroupId !=null){
                    if (menuList.size()>0){
                        for (int i = menuList.size()-1; i >= 0; i--){
                            // Removes at most one row per reply, then redraws the whole list; the
                            // empty view is shown once the last menu is gone.
                            if (menuList.get(i).content.equals(String.valueOf(musicGroupId))){
                                menuList.remove(menuList.get(i));
                                break;
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                }
                if (menuList.size()==0){
                    showEmpty();
                }
            }
        }
    }

    /**
     * 添加处理歌单
     * @param json SongMenuAdd
     */
    private void dealWithAdd(String json) {
        try {
            SongMenuAdd songMenuAdd = JSONObject.parseObject(json, SongMenuAdd.class);
            if (songMenuAdd!=null && mDevice.getDevId().equals(songMenuAdd.getDevId())){
                // The empty view is swapped for the list before the first row is added.
                if (menuList.size()==0){
                    showComplete();
                }
                Menu musicMenu1 = new Menu();
                musicMenu1.name = songMenuAdd.getMusicGroupName();
                musicMenu1.content = String.valueOf(songMenuAdd.getMusicGroupId());
                // The count is the size of the group's song list in the reply; if that list is
                // null, the exception is caught below and no row is added.
                musicMenu1.drawable = songMenuAdd.getMusicGroup().size();
                menuList.add(musicMenu1);
                commonAdapter.setList(menuList);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.music_menu_manager);
    }
}
