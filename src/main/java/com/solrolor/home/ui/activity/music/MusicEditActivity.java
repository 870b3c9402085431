/*
 * Shows the songs that belong to one music group of a device. In a multi-select mode the user can
 * remove songs from the group or pass them to MusicManagerActivity, and outside it the user can
 * rename or delete the group. initData reads the device and group id from the extras and loads
 * every song cached for the device's MAC into totalSongList. It then filters the songs whose group
 * ids include this group into songList, which backs the adapter. The first item tap enters
 * multi-select mode, and clickDone leaves it and clears every selection. Server replies arrive in
 * onSmartHomeServiceDataCallback, where a successful delete closes the screen, a song page list
 * replaces the cache, and a group update rebuilds songList from the returned music ids.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.MusicMenuGroupUpdate;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.MusicAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**********
 * Describe：编辑音乐分组
 **********/
public class MusicEditActivity extends BaseNormalActivity {

    /**
     * Bottom-bar actions: left opens MusicManagerActivity with the selected songs, and right asks
     * to confirm, then removes the selected songs from this group.
     */
    private LinearLayout left;
    private LinearLayout right;
    private AppCompatTextView tvDone;
    private RecyclerView recyclerView;
    /**
     * Top bar that is shown instead of the title during multi-select; it animates in and out
     * together with bottomLayout.
     */
    private ConstraintLayout cl_all;
    private ConstraintLayout bottomLayout;
    private AppCompatTextView all;
    private AppCompatButton delete;
    private AppCompatTextView tvGroupName;
    private AppCompatTextView deviceNum;
    private DeviceInfo mDevice;

    /**
     * Group name as it was before a rename was shown ahead of any reply. It is put back if the
     * reply fails, and it is cleared after every rename reply.
     */
    private String renameOldName;//重命名前的名称



    /**
     * Boxed flag that clickItem unboxes, so initData must set it before the first tap; true means
     * a tap toggles one row instead of entering selection mode.
     */
    private Boolean isMultipleChose;//是否是多选

    /**
     * Parsed from the "music_group_id" string extra, and compared in string form against the group
     * ids in song data and in update replies.
     */
    private Long musicGroupId;//分组ID

    private MusicAdapter baseQuickAdapter;

    /**
     * Rows of this group; clickLeft and clickRight read each selected row's content as its song
     * id.
     */
    private List<Menu> songList;

    /**
     * Every song known for the device, first taken from the SPUtils cache keyed by MAC; songList
     * is always built by filtering or looking up this list.
     */
    private List<MusicZigbeeData>totalSongList;


    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        // Every later step dereferences mDevice, so an invalid device closes the screen before
        // anything else runs.
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }

        //默认不可多选
        isMultipleChose = false;
        //初始化适配器
        initAdapter();

        String musicGroupName = getString("music_group_name");
        tvGroupName.setText(musicGroupName);
        String musicGroupId = getString("music_group_id");
        // The cache must be loaded before getSongsFromLocal scans it, and a missing group id then
        // closes the screen with songList left empty.
        getLocalSongs();
        if (!TextUtils.isEmpty(musicGroupId)){
            this.musicGroupId = Long.parseLong(musicGroupId);
            getSongsFromLocal(musicGroupId);
        }else {
            finish();
        }


    }

    /**********
     * 作用：从本地获取
     *
     **********/
    private void getLocalSongs(){
        // A new list is made on each call, so a null or empty cache leaves it empty rather than
        // null, and later size() calls need no null check.
        totalSongList = new ArrayList<>();

        List<MusicZigbeeData> songs = SPUtils.getInstance().getSongs(mDevice.getDevMac());
        if (songs!=null&&songs.size()>0) {
            totalSongList.addAll(songs);
        }
    }
    /**********
     * 作用：从本地获取
     *
     **********/
    private void getSongsFromLocal(String musicGroupId){
        // Clears songList and then adds a song when any of its group ids equals the given id;
        // break stops at the first match, so a song listing the same group twice is added once.
        // Example: ids ["3","7"] with group "7" gives one row.
        try{
            //首先清空
            songList.clear();


            if(totalSongList.size()>0){
                for (MusicZigbeeData data:totalSongList) {
                    List<String> musicGroupIds = data.getMusicGroupIds();
                    if (musicGroupIds!=null&&musicGroupIds.size()>0){
                        for (String groupId:musicGroupIds) {
                            if (musicGroupId.equals(groupId)){
                                songList.add(new Menu(data.getTitle(), data.getMusicId()));
                                break;
                            }

                        }
                    }



                }
            }

            //刷新
            baseQuickAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**********
     * 作用：初始化适配器
     *
     **********/
    private void initAdapter() {
        // Created before the adapter, which is given this instance; later code only clears and
        // refills it and never assigns a new list.
        songList=new ArrayList<>();

        baseQuickAdapter = new MusicAdapter(songList);
        baseQuickAdapter.setType(0);
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> clickItem(position));
        recyclerView.setAdapter(baseQuickAdapter);
    }
    /**********
     * 作用：点击了Item
     *
     **********/
    private void clickItem(int position) {
        // In normal mode a tap selects that one row, turns on multi-select, shows the bars and
        // sets the count to 1. Later taps flip one row and recount all rows. Example: tapping rows
        // 0 and 2 shows 2, and tapping row 0 again shows 1.
        if (!isMultipleChose) {
            isMultipleChose = true;

            songList.get(position).isSelect = true;
            baseQuickAdapter.notifyItemChanged(position);
            //显示顶部和底部的View
            showTopAndBottomView();
            deviceNum.setText(getString(R.string.music_select, 1));
        } else {
            songList.get(position).isSelect = !songList.get(position).isSelect;
            baseQuickAdapter.notifyItemChanged(position);

            //统计选中数量
            int count = 0;
            for (Menu menu : songList) {
                if (menu.isSelect) {
                    count++;
                }

            }
            deviceNum.setText(getString(R.string.music_select, count));
        }
    }
    /**********
     * 作用：显示顶部和底部的View
     *
     **********/
    private void showTopAndBottomView() {
        // The group delete button is hidden while selecting, and hideTopAndBottomView makes it
        // visible again.
        delete.setVisibility(View.INVISIBLE);
        title.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);

        bottomLayout.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(bottomLayout);
    }

    @Override
    public String setTitle() {
        return getString(R.string.music_edit);
    }

    @Override
    protected int setView() {
        return R.layout.activity_music_edit;
    }

    @Override
    protected void initNewView() {
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        tvDone = findViewById(R.id.tvDone);
        bottomLayout = findViewById(R.id.layout);

        // The bottom labels and icon of this layout are set here in code.
        AppCompatTextView tvMove = findViewById(R.id.tvMove);
        tvMove.setText(getString(R.string.scene_group_reuse));
        AppCompatImageView bottomIv = findViewById(R.id.bottomIv);
        bottomIv.setImageResource(R.drawable.folder_move);

        AppCompatTextView tvDelete = findViewById(R.id.tvDelete);
        tvDelete.setText(getString(R.string.scene_group_move));

        left = findViewById(R.id.left);
        right = findViewById(R.id.right);

        AppCompatTextView tvName = findViewById(R.id.tvName);
        tvName.setText(getString(R.string.music_name));

        AppCompatTextView t1 = findViewById(R.id.t1);
        t1.setText(getString(R.string.music_song_tip));


        tvGroupName = findViewById(R.id.tvGroupName);

        delete = findViewById(R.id.delete);
        delete.setVisibility(View.VISIBLE);
        delete.setText(getString(R.string.music_delete));
        // The delete button removes the whole group after the user confirms, and tapping c_title
        // opens the rename dialog.
        delete.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickDelete();
            }
        });

        View c_title = findViewById(R.id.c_title);
        c_title.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickRenameMenu();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));

        // These four views go through onClick below, which picks an action by comparing view
        // references.
        setOnClickListener(all, tvDone, left, right);
    }
    /**********
     * 作用：点击重命名
     *
     **********/
    private void clickRenameMenu() {

        new InputDialog.Builder(this)
                .setTitle(getString(R.string.music_name))
                .setContent(tvGroupName.getText().toString())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }

                    // The new name shows once the device check passes, before any reply, and the old
                    // name comes back if the reply is a failure. An
                    // all-blank name is rejected, but the untrimmed text is what gets sent.
                    if (WUtils.showTipsOfDevice(this, mDevice)) {
                        return;
                    }
                    renameOldName = tvGroupName.getText().toString();
                    tvGroupName.setText(content);
                    showDialog();
                    // The reply comes back as appUpdateMusicGroup, which hides the dialog shown
                    // just above.
                    EvtenorHomeClient.getInstance().renameSongsMenu(mDevice.getDevId(), musicGroupId, content);

                })
                .show();
    }


    /**********
     * 作用：点击监听
     *
     **********/
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == tvDone) {
            clickDone();
        } else if (v == all) {
            //选择所有
            clickAll();
        } else if (v == left) {
            //点击了添加
            clickLeft();
        } else if (v == right) {
            clickRight();
        }
    }
    /**********
     * 作用：点击了添加
     *
     **********/
    private void clickLeft() {
        Timber.e("clickLeft");

        // Gathers the content strings of selected rows; with none selected a toast shows and
        // multi-select stays on.
        ArrayList<String> ids = new ArrayList<>();
        for (Menu menu : songList) {
            if (menu.isSelect) {

                ids.add(menu.content);
            }
        }


        if (ids.size() == 0) {
            toast(getString(R.string.music_select_first));
            return;
        }


        // Runs only after the ids are copied, because clickDone clears isSelect on every row.
        clickDone();
        Intent intent = new Intent(this, MusicManagerActivity.class);
        intent.putExtra("device",mDevice);
        intent.putExtra("from", 2);
        // The group id goes as song_menu_id together with the selected ids and the "from" value 2.
        intent.putExtra("song_menu_id",musicGroupId );
        intent.putStringArrayListExtra("songs", ids);
        startActivity(intent);
    }
    /**********
     * 作用：点击了移除
     *
     **********/
    private void clickRight() {
        Timber.e("clickRight");

        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.scene_group_move))
                .setMessage(getString(R.string.music_remove_msg))
                .setListener(dialog -> {

                    // The device check and the selection count are run only after the user
                    // confirms the dialog.
                    if (WUtils.showTipsOfDevice(this, mDevice)) {
                        return;
                    }

                    ArrayList<Long> ids = new ArrayList<>();

                    for (Menu menu : songList) {
                        if (menu.isSelect) {
                            ids.add(Long.parseLong(menu.content));
                        }
                    }

                    if (ids.size() == 0) {
                        toast(getString(R.string.music_select_first));
                        return;
                    }
                    showDialog();
                    // Sends the group id, the name currently shown and the selected ids;
                    // multi-select then ends right away without waiting for a reply.
                    EvtenorHomeClient.getInstance().removeSongsFromMenu(mDevice.getDevId(), musicGroupId,tvGroupName.getText().toString(), ids.toArray(new Long[0]));

                    //完成按钮
                    clickDone();
                })
                .show();
    }

    /**********
     * 作用：点击了全选
     *
     **********/
    private void clickAll() {
        // The branch depends on the button's current text. If it shows the select-all label, every
        // row is selected and the count is set to the list size, so 5 songs show 5. Otherwise
        // every row is cleared and the count is set to 0.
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
        //刷新
        baseQuickAdapter.notifyDataSetChanged();
    }
    /**********
     * 作用：点击了完成
     *
     **********/
    private void clickDone() {
        // Done only leaves multi-select mode.
        hideTopAndBottomView();

    }
    /**********
     * 作用：隐藏顶部和底部View
     *
     **********/
    private void hideTopAndBottomView() {

        //隐藏顶部和底部的View
        isMultipleChose = false;
        // Resetting the flag makes the next item tap start a new selection, and resetting the text
        // makes the next clickAll select every row.
        delete.setVisibility(View.VISIBLE);

        all.setText(getString(R.string.common_select_all));
        AnimUtils.animUpByTopView(cl_all);
        // The bars are set to GONE after 500 ms so their exit animations can play first, and the
        // title comes back at the same moment.
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }, 500);

        setSongAllFalse();
        //刷新
        baseQuickAdapter.notifyDataSetChanged();


        AnimUtils.animDownByBottomView(bottomLayout);
        postDelayed(() -> bottomLayout.setVisibility(View.GONE), 500);
    }
    /**********
     * 作用：把歌曲列表全部置为false
     *
     **********/
    private void setSongAllFalse() {
        // Only the flags are cleared; the rows stay in the list.
        for (Menu menu : songList) {
            if (menu.isSelect) {
                menu.isSelect = false;

            }
        }
    }
    /**********
     * 作用：点击了删除
     *
     **********/
    private void clickDelete() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.music_delete))
                .setMessage(getString(R.string.music_delete_msg))
                .setListener(dialog -> {

                    // Nothing is sent unless the group id is positive; the reply comes back as
                    // appDelMusicGroup.
                    if (musicGroupId > 0) {
                        if (WUtils.showTipsOfDevice(this, mDevice)) {
                            return;
                        }

                        showDialog();
                        EvtenorHomeClient.getInstance().deleteZigbeeMusicMenu(mDevice.getDevId(), musicGroupId);

                    }


                })
                .show();
    }

    /**********
     * 作用：智能家居下发数据给应用层回调
     *
     **********/
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {

        // Replies are dispatched by api name, and code 1 counts as success in each branch.
        if ("appDelMusicGroup".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, code, getString(R.string.common_delete_success), msg);

            if (code == 1) {
                finish();
            }
        } else if ("getSongPageList".equals(api)) {
            // For the song page list the dialog is hidden only on success.
            if(code==1){
                hideDialog();
                dealWithSongs(data);
            }
        } else if ("appUpdateMusicGroup".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
            // renameOldName is cleared after every update reply, so a later failing
            // appUpdateMusicGroup reply cannot restore a stale name.
            if (code != 1 && renameOldName != null) {
                tvGroupName.setText(renameOldName);
            }
            renameOldName = null;
            if (code == 1) {
                dealWithUpdate(data);
            }
        }

    }

    /**********
     * 作用： 处理分组更新
     *
     **********/
    private void dealWithUpdate(String jsonData){
        // Applied only when the reply names this device. Type 2 rebuilds from musicGroup when its
        // group id matches this group. Type 3 rebuilds from fromMusicGroup when this group is the
        // source. Other types are ignored. Ids are compared in String.valueOf form, so the numeric
        // types on the two sides do not need to match.
        MusicMenuGroupUpdate musicMenuGroupUpdate = JSON.parseObject(jsonData, MusicMenuGroupUpdate.class);

        if (musicMenuGroupUpdate!=null&& mDevice.getDevId().equals(musicMenuGroupUpdate.getDevId())){
            //判断类型
            int type = musicMenuGroupUpdate.getType();

            if (type==2){
                //修改分组
                if (String.valueOf(musicGroupId).equals(String.valueOf(musicMenuGroupUpdate.getMusicGroupId()))){
                    updateSongList(musicMenuGroupUpdate.getMusicGroup());

                }
            }else if (type==3){

                Timber.e("type == 3");

                //移动歌曲
                if (String.valueOf(musicGroupId).equals(String.valueOf(musicMenuGroupUpdate.getFromMusicGroupId()))){
                    updateSongList(musicMenuGroupUpdate.getFromMusicGroup());
                }

            }
        }
    }
    /**********
     * 作用：更新歌曲列表
     *
     **********/
    private void updateSongList(List<Long> musicGroup){
        // Rebuilds songList in the order of the given ids, looking each one up in totalSongList by
        // its string form; ids not in the cache are dropped. Example: [12, 5] with only 5 cached
        // gives a single row for 5.
        try{
            //首先清空
            songList.clear();


            // A null id list or an empty cache leaves songList empty, and the adapter is still
            // refreshed.
            if(musicGroup!=null&&totalSongList.size()>0){
                for (Long musicId:musicGroup){
                    for (MusicZigbeeData data:totalSongList) {
                        if (String.valueOf(musicId).equals(data.getMusicId())){
                            songList.add(new Menu(data.getTitle(), data.getMusicId()));
                            break;
                        }
                    }
                }
            }

            //刷新
            baseQuickAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**********
     * 作用：处理歌曲列表
     *
     **********/
    private void dealWithSongs(String jsonData){
        // Applies only when backMusicMac equals this device's MAC. It replaces totalSongList
        // entirely but does not rebuild songList, so the change shows only in later filters and
        // lookups.
        JSONObject jsonObject = JSONObject.parseObject(jsonData);

        if (jsonObject!=null){
            String backMusicMac = jsonObject.getString("backMusicMac");
            if (mDevice.getDevMac().equals(backMusicMac)){
                //处理歌曲列表
                String songList = jsonObject.getString("songList");
                if (songList!=null){
                    List<MusicZigbeeData> songs = JSONArray.parseArray(songList, MusicZigbeeData.class);
                    if (songs!=null){
                        Timber.e("%d",songs.size());

                        totalSongList.clear();
                        totalSongList.addAll(songs);
                    }
                }
            }
        }
    }
}
