/*
 * Fills in LogActivity's hooks for a music device, turning each record's hex-coded content into a
 * play or pause line naming the song. Every page request first asks the client for the device's
 * song list and adds the cached songs to zigbeeDataList, and a getSongList reply for the same
 * device MAC later replaces that list. Row text takes titles from zigbeeDataList, so a song
 * missing from it shows an empty title.
 */
package com.solrolor.home.ui.activity.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MusicLogActivity extends LogActivity {

    private List<MusicZigbeeData> zigbeeDataList;

    @Override
    protected void init(){
        super.init();
        zigbeeDataList = new ArrayList<>();
    }

    @Override
    protected void queryLogPageList() {
        // Only the first page shows the loading dialog.
        if(pageNum == 1){
            showDialog();
        }
        EvtenorHomeClient.getInstance().getAllSongsFromZigbeeByVersion(mDevice.getDevMac());
        List<MusicZigbeeData> songs = SPUtils.getInstance().getSongs(mDevice.getDevMac());
        // With cached songs the log is requested at once; otherwise the request waits 1000 ms, and
        // pageNum is read when it runs.
        if(songs != null&& songs.size()>0){
            EvtenorHomeClient.getInstance().queryDeviceLog(mDevice.getDevId(), pageNum, 20);
            zigbeeDataList.addAll(songs);
        }else {
            postDelayed(()-> EvtenorHomeClient.getInstance().queryDeviceLog(mDevice.getDevId(), pageNum, 20),1000);
        }


    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        // Content too short for the substrings, or an id that is not hex, throws and is caught,
        // leaving the row's content unset.
        try {
            String content = deviceRecords.getLogContent();
            // Characters 4 to 5 give the action and 10 to 17 the song id.
            String action = content.substring(4,6);
            String musicId = content.substring(10,18);
            String title = "";
            if("ffffffff".equals(musicId)){
                title = getString(R.string.online_music);
            }else{
                // The hex id becomes a decimal string to match getMusicId, for example 0000001a
                // gives 26.
                musicId = String.valueOf(Long.parseLong(musicId, 16));
                if(zigbeeDataList.size()>0){
                    for (MusicZigbeeData zigbeeData : zigbeeDataList) {
                        if(musicId.equals(zigbeeData.getMusicId())){
                            title = zigbeeData.getTitle();
                            break;
                        }
                    }
                }
            }

            // Only action 01 gives the play text; any other value gives the pause text.
            if("01".equals(action)){
                //播放
                logMenu.content = getString(R.string.music_action_song,title);
            }else {
                logMenu.content = getString(R.string.music_pause_log,title);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The parent's handling runs first for every reply.
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if("getSongList".equals(api)){
            if(code == 1 && WUtils.isSelfOpt(clientId)){
                dealWithSongs(data);
            }
        }
    }

    private void dealWithSongs(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        String backMusicMac = jsonObject.getString("backMusicMac");
        // Song lists for other devices are ignored.
        if(mDevice.getDevMac().equals(backMusicMac)) {
            String songList = jsonObject.getString("songList");
            if(songList != null){
                List<MusicZigbeeData> musicZigBeeDataList = JSONArray.parseArray(songList, MusicZigbeeData.class);
                if(musicZigBeeDataList!= null) {
                    Timber.e("%d",musicZigBeeDataList.size());
                    zigbeeDataList.clear();
                    zigbeeDataList.addAll(musicZigBeeDataList);
                }
            }

        }


    }
}
