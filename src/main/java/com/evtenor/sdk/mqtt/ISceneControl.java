/*
 * Builds and sends scene requests. Each default method fills a LinkedHashMap with request fields,
 * wraps it with buildPubJson under a command name, and passes the result to sendMessage on the
 * EvtenorHomeClient singleton. Most methods also add the selected house id from the SPUtils
 * singleton and the user name from the client, so the values sent are whatever those singletons
 * hold at call time. Scene and group list queries come in pairs: one sends the locally stored list
 * version, and the other sends the same request with version 0. Every method returns void and
 * reads no reply.
 */
package com.evtenor.sdk.mqtt;

import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.DeviceCmd;
import com.evtenor.sdk.entity.scene.SceneGroupSort;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.SceneKeyBind;
import com.evtenor.sdk.entity.scene.SceneKeyDelete;
import com.evtenor.sdk.entity.scene.SceneSort;
import com.evtenor.sdk.entity.scene.SceneSortFromGroup;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 描述:情景相关控制
 * 注意：所有情景相关的控制都在此处
 */
public interface ISceneControl extends IBasicControl{


    /**
     * Sends the scene list version kept in SPUtils. queryAllScene is the same request with 0 in
     * its place, the value the scene-panel query below documents as "query all".
     */
    default void queryScene(){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("scenesListVersion", SPUtils.getInstance().getSceneListVersion());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryScene",params));
    }

    /**
     * Same queryScene command and field order as queryScene, except that scenesListVersion is
     * fixed at 0 instead of the stored version.
     */
    default void queryAllScene(){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("scenesListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryScene",params));
    }

    /**
     * Creates a scene in the house currently selected in SPUtils. The boxes go out under the key
     * imgVD and the device commands under cmd, both as the given arrays, with no null or length
     * check.
     */
    default void addScene(String sceName, String remark, String bgImgUrl, int groupId, Box[] boxes, DeviceCmd[] cmd){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("sceName",sceName);
        params.put("remark",remark);
        params.put("bgImgUrl",bgImgUrl);
        params.put("groupId",groupId);
        // Every scene created here gets type 2, and callers cannot choose another. updateScene
        // instead takes sceType from the SceneInfo.
        params.put("sceType", 2);
        params.put("cmd", cmd);
        params.put("imgVD", boxes);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addScene",params));
    }

    /**
     * Sends the scene id string itself as the payload rather than a map. execSceneAndMusic uses
     * the same svrSceExec command with a map that also carries the music flag.
     */
    default void execScene(String sceneId){
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrSceExec",sceneId));
    }

    /**
     * 播放音乐再执行情景
     * @param sceneId  情景id
     * @param isPlayMusic  是否播放音乐 0  否   1 是
     */
    default void execSceneAndMusic(String sceneId, int isPlayMusic){
        // isPlayMusic is not checked, so values other than the documented 0 and 1 reach the
        // request as given.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sceneId", sceneId);
        params.put("isPlayMusic", isPlayMusic);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrSceExec",params));
    }

    /**
     * Copies every field from sceneInfo, including houseId and sceType, so unlike addScene it does
     * not use the selected house from SPUtils. A null sceneInfo throws NullPointerException at the
     * first getter.
     */
    default void updateScene(SceneInfo sceneInfo){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sceId",sceneInfo.getSceId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("sceName",sceneInfo.getSceName());
        params.put("remark",sceneInfo.getRemark());
        params.put("sceType", sceneInfo.getSceType());
        params.put("houseId",sceneInfo.getHouseId());
        params.put("bgImgUrl",sceneInfo.getBgImgUrl());
        params.put("groupId",sceneInfo.getGroupId());
        params.put("cmd",sceneInfo.getCmd());
        params.put("imgVD",sceneInfo.getImgVD());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateScene",params));
    }

    /**
     * Deletes a single scene by id with only the user name, and no house id is sent.
     * batchDeleteScene does add the selected house id.
     */
    default void deleteScene(String sceId){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("sceId",sceId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteScene",params));
    }

    /**
     * 复制情景
     * @param houseId
     * @param sceId
     * @param sceName
     */
    default void copyScene(int houseId, int sceId, String sceName){
        // The house id comes from the argument rather than SPUtils, so the request carries
        // whatever house id the caller passes.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", houseId);
        params.put("type", 1);
        // The 1 stored here under payload is replaced by the map built below. A LinkedHashMap
        // keeps a key at its first insertion position, so payload still follows type in iteration
        // order.
        params.put("payload", 1);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("sceId", sceId);
        payload.put("sceName", sceName);
        params.put("payload",payload);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("copyFunc",params));
    }

    /**
     * The id array is sent as is, and a null or empty array goes into the request unchanged.
     */
    default void batchDeleteScene(Integer[] sceIds){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("sceIds", sceIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("batchDeleteScene",params));
    }

    /**
     * Only the scene id is sent, with no house id or user name.
     */
    default void querySceneAlias(String sceId){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sceId", sceId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("querySceneAlias",params));
    }

    /**
     * Adds the alias under the selected house. deleteSceneAlias removes an alias by its own alias
     * id, not by scene id.
     */
    default void addSceneAlias(String sceId, String alias){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("sceId", sceId);
        params.put("sceAlias", alias);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addSceneAlias",params));
    }

    default void deleteSceneAlias(String sceAliasId){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("sceAliasId", sceAliasId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteSceneAlias",params));
    }

    /*****************情景分组相关操作*********************/
    default void querySceneGroup(){
        // Group queries mirror the scene queries. This one sends the group list version stored in
        // SPUtils, and queryAllSceneGroup sends 0.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("groupListVersion", SPUtils.getInstance().getSceneGroupVersion());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryGroup",params));
    }

    default void queryAllSceneGroup(){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("groupListVersion", 0);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryGroup",params));
    }

    /**
     * 添加情景分组
     * @param groupName
     */
    default void addSceneGroup(String groupName){
        // Type 1 is the same value that the move and sort requests below mark as grouping by scene
        // type.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("type", 1);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("groupName", groupName);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addGroup",params));
    }

    /**
     * 更新情景分组
     * @param groupId
     * @param groupName
     */
    default void updateSceneGroup(long groupId, String groupName){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", groupId);
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("type", 1);
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("groupName", groupName);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateGroup",params));
    }

    /**
     * 删除情景分组
     * @param groupId
     */
    default void deleteSceneGroup(long groupId){
        // Deletes by group id and user name only, with no house id.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("groupId", groupId);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteGroup",params));
    }

    /**
     * 移动情景到分组
     * @param groupId  分组id
     * @param sceIds   情景ids
     */
    default void batchMoveGroup(long groupId, Integer[] sceIds){
        // Moves every listed scene into the one group in a single request.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId",groupId);
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("type", 1);//type=1时，按情景类型分组
        params.put("sceIds", sceIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("batchMoveGroup",params));
    }

    /**
     * The three sort methods share the updateSort command and differ by type. Type 1 reorders
     * scenes, type 2 reorders scenes inside a group, and type 3 reorders groups, whose array goes
     * under sceGroupSort instead of sceneSort.
     */
    default void updateSceneSort(SceneSort[] sceneSort){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sceneSort", sceneSort);
        params.put("type", 1);//type=1时，按情景类型分组
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateSort",params));
    }

    /**
     * 同一个分组下面情景位置调换
     * @param sceneSort
     */
    default void updateSceneSortFromGroup(SceneSortFromGroup[] sceneSort){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sceneSort", sceneSort);
        params.put("type", 2);//type=2时，按分组排序
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateSort",params));
    }

    /**
     * 移动分组顺序
     * @param sceGroupSort
     */
    default void updateSceneGroupSort(SceneGroupSort[] sceGroupSort){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sceGroupSort", sceGroupSort);
        params.put("type", 3);//type=3时，移动情景分组顺序
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateSort",params));
    }
    /*****************情景分组相关操作结束*********************/

    default void getIconByType(int type){//type  1 情景图标   3 背景图
        // The type is sent without a check. The two wrappers below only ever pass 1 for scene
        // icons and 3 for backgrounds.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("type", type);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("getIconByType",params));
    }

    /**
     * 获取情景图标
     */
    default void getSceneIcon(){
        getIconByType(1);
    }

    /**
     * 获取背景图
     */
    default void getSceneBackground(){
        getIconByType(3);
    }

    /**
     * 查询情景开关列表
     * @param devId  设备id
     * @param version  查询的版本号
     */
    default void queryScenePanel(String devId, int version){
        // Queries one device's button list by devId. The version comes from the caller, not from
        // SPUtils.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("devId", devId);
        params.put("scenePanelListVer", version);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryScenePanel",params));
    }

    /**
     * 查询情景开关列表（用户第一次查询按钮列表、绑定情景，刷新按钮列表的数据，把版本号设置为0）
     * @param version  查询的版本号  0表示查询全部
     */
    default void queryScenePanelAll(int version){
        // Differs from queryScenePanel only by leaving devId out of the request entirely.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("scenePanelListVer", version);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryScenePanel",params));
    }

    // 执行情景开关按键，命令内容为按键编号后接 "01"
    default void exeSceneOfKey(String devId, String keySN){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("devId",devId);
        // For example, keySN 3A gives cmdContent 3A01, and a null keySN gives null01 because %s
        // prints null. The locale has no effect on %s output.
        params.put("cmdContent", String.format(Locale.getDefault(),"%s01",keySN));
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("svrDevParameterSet",params));
    }

    /**
     * 解绑情景开关按钮
     * @param devId  设备id
     * @param buttonList  按钮列表
     */
    default void unbindSceneOfKey(String devId, SceneKeyDelete[] buttonList){
        // The unbind and bind requests carry the same four fields and differ only in the command
        // name and the element type of buttonList.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("devId", devId);
        params.put("buttonList", buttonList);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteScenePanelButton",params));
    }

    /**
     *  绑定情景开关按钮
     * @param devId  设备id
     * @param buttonList  按钮列表
     */
    default void bindSceneOfKey(String devId, SceneKeyBind[] buttonList){
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("devId", devId);
        params.put("buttonList", buttonList);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("boundScenePanelButton",params));
    }

    /**
     * 更新按钮名称
     * @param devId  设备id
     * @param button  按钮编号
     * @param buttonName  按钮新名称
     */
    default void updateSceneOfKey(String devId, String button, String buttonName){
        // Renames one button, identified by the device id together with the button number.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("devId", devId);
        params.put("button", button);
        params.put("buttonName", buttonName);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateSceneButton",params));
    }

    /**
     * 查询所有情景的最新记录
     */
    default void querySceneLastLogFromAll(){
        // Builds a nested request: house id and type go into an inner map stored under params, and
        // the outer map asks for page 1 with page size 1, so at most one record is requested.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        // type here is the String 01, unlike the int type fields used by the other methods in this
        // file.
        params.put("type", "01");

        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("pageNum",1);
        payload.put("pageSize",1);
        payload.put("params", params);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLastSceneLog",payload));
    }

    default void querySceneLastLogFromGroup(int groupId){
        // Same paged request as querySceneLastLogFromAll, with groupId added to the inner params
        // map.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("houseId", SPUtils.getInstance().getSelectHouseId());
        params.put("type", "01");
        params.put("groupId",groupId);

        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("pageNum",1);
        payload.put("pageSize",1);
        payload.put("params", params);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("queryLastSceneLog",payload));
    }

    /**
     * 全屋灯光状态快照（查看所有房间的所有灯光是否开启）
     * @param roomIds
     */
    default void sceneSnapshot(Integer[] roomIds){
        // The room id array is placed into the request as given, with no null or empty check.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username",EvtenorHomeClient.getInstance().getUserName());
        params.put("houseId",SPUtils.getInstance().getSelectHouseId());
        params.put("roomIds",roomIds);
        EvtenorHomeClient.getInstance().sendMessage(buildPubJson("sceneSnapshot",params));
    }

}
