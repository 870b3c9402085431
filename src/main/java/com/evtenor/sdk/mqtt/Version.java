/*
 * Stores list-version numbers from server replies. Given the reply's method name and its data
 * object, it picks that method's version field or fields and writes them through SPUtils. Those
 * stored values are what later requests send back; for example, queryUser sends the
 * memberListVersion saved by the "houseMemberList" case. Unknown method names store nothing, a
 * missing field skips only that field, and any exception is caught and printed rather than thrown.
 */
package com.evtenor.sdk.mqtt;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;

public class Version {

    /**
     * A null method throws inside the switch, and null data throws at the first getInteger. Both
     * are caught below, so the call returns with nothing saved.
     */
    public static void saveVersions(String method, JSONObject data) {
        try {
            switch (method) {
                case "getVCList":
                    // getInteger returns null when the key is absent, and the stored version then
                    // keeps its old value.
                    Integer vcListVersion = data.getInteger("vcListVersion");
                    if (vcListVersion != null)
                        SPUtils.getInstance().setVcListVersion(vcListVersion);
                    break;

                // Offline voice command list: offlineVoiceListVer is stored as the offline voice
                // version.
                case "queryVoiceCommand": // 查询离线语音
                    Integer offlineVoiceListVer = data.getInteger("offlineVoiceListVer");
                    if (offlineVoiceListVer != null)
                        SPUtils.getInstance().setOfflineVoiceVersion(offlineVoiceListVer);
                    break;

                // Stores two fields independently, so either one is saved even when the other is
                // missing. If the second conversion throws, the first has already been stored.
                case "queryACVoiceCommand": //  查询红外离线语音
                    Integer studyAcListVer = data.getInteger("studyACListVer");
                    if (studyAcListVer != null)
                        SPUtils.getInstance().setStudyAcListVersion(studyAcListVer);
                    Integer acVoiceCommandListVer = data.getInteger("acVoiceCommandListVer");
                    if (acVoiceCommandListVer != null)
                        SPUtils.getInstance().setAcVoiceCommandListVersion(acVoiceCommandListVer);
                    break;
                // Self-study voice list: selfStudyVoiceListVersion goes to
                // setSelfStudyVoiceVersion.
                case "getSelfStudyVoiceList": //  self 离线语音
                    Integer selfStudyVoiceListVersion = data.getInteger("selfStudyVoiceListVersion");
                    if (selfStudyVoiceListVersion != null)
                        SPUtils.getInstance().setSelfStudyVoiceVersion(selfStudyVoiceListVersion);
                    break;
                // Each remaining case reads one field named after its list and stores it with the
                // matching setter.
                case "queryHouse":
                    Integer houseListVersion = data.getInteger("houseListVersion");
                    if (houseListVersion != null)
                        SPUtils.getInstance().setHouseListVersion(houseListVersion);
                    break;
                case "queryDevice":
                    Integer devListVersion = data.getInteger("devListVersion");
                    if (devListVersion != null)
                        SPUtils.getInstance().setDevListVersion(devListVersion);
                    break;
                case "queryRoom":
                    // The reply field is roomListVersion, stored as the room list version.
                    Integer room_v = data.getInteger("roomListVersion");
                    if (room_v != null)
                        SPUtils.getInstance().setRoomListVersion(room_v);
                    break;
                case "queryScene":
                    Integer scenesListVersion = data.getInteger("scenesListVersion");
                    if (scenesListVersion != null)
                        SPUtils.getInstance().setSceneListVersion(scenesListVersion);
                    break;
                // groupListVersion is stored through the setter named setSceneGroupVersion.
                case "queryGroup":
                    Integer groupListVersion = data.getInteger("groupListVersion");
                    if (groupListVersion != null)
                        SPUtils.getInstance().setSceneGroupVersion(groupListVersion);
                    break;

                case "queryAutomation":
                    Integer automationListVersion = data.getInteger("automationListVersion");
                    if (automationListVersion != null)
                        SPUtils.getInstance().setAutomationListVersion(automationListVersion);
                    break;
                case "queryDevBind":
                    Integer devBindListVersion = data.getInteger("devBindListVersion");
                    if (devBindListVersion != null)
                        SPUtils.getInstance().setDevBindListVersion(devBindListVersion);
                    break;
                // The field read is securityModeVersion, not a list version.
                case "querySecurity":
                    Integer securityModeVersion = data.getInteger("securityModeVersion");
                    if (securityModeVersion != null)
                        SPUtils.getInstance().setSecurityModeVersion(securityModeVersion);
                    break;
                // Pairs with queryUser. The value saved here is the memberListVersion that
                // queryUser sends next time.
                case "houseMemberList":
                    Integer memberListVersion = data.getInteger("memberListVersion");
                    if (memberListVersion != null)
                        SPUtils.getInstance().setMemberListVersion(memberListVersion);
                    break;
                // otaFileListVer is stored through setOtaFileVersion.
                case "queryDeviceOtaFile":
                    Integer otaFileListVer = data.getInteger("otaFileListVer");
                    if (otaFileListVer != null)
                        SPUtils.getInstance().setOtaFileVersion(otaFileListVer);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
