/*
 * Default methods that build member and user requests. Each one fills an insertion-ordered map
 * with request fields and wraps it with buildPubJson under a method name. The result goes to the
 * EvtenorHomeClient singleton's sendMessage, and none of the methods returns anything. The
 * selected house id, the member-list version and the admin user id are read from SPUtils. The
 * sender's username is read from the client, unless the caller supplies it. Because the maps are
 * LinkedHashMaps, each request's keys keep the order in which they are put.
 */
package com.evtenor.sdk.mqtt;

import android.text.TextUtils;

import com.evtenor.sdk.constant.RequestApi;
import com.evtenor.sdk.entity.MessageInfo;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IUserControl extends IBasicControl {


        /**
         * Sends "addMsgToken" with the current client username plus the caller's type and token
         * strings, passed through unchanged.
         */
        default void addPushToken(String token,String type) {
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("username", EvtenorHomeClient.getInstance().getUserName());
            infoMap.put("type", type);
            infoMap.put("token", token);
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addMsgToken", infoMap));
        }

        /**
         * Sends the memberListVersion saved in SPUtils, which Version.saveVersions updates from
         * each "houseMemberList" reply. A repeat query therefore carries the latest version stored
         * from a reply.
         */
        default void queryUser() {
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("houseId", SPUtils.getInstance().getSelectHouseId());
            infoMap.put("memberListVersion", SPUtils.getInstance().getMemberListVersion());
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("houseMemberList", infoMap));
        }
        /**
         * Sends the same "houseMemberList" request but always with version 0 instead of the stored
         * one. For example, if the stored value is 7, queryUser sends 7 while this method sends 0.
         */
        default void queryAllUser() {
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("houseId", SPUtils.getInstance().getSelectHouseId());
            infoMap.put("memberListVersion", 0);
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("houseMemberList", infoMap));
        }

        /**
         * The type is sent as the string "1", while the UserInfo overload sends user.getType() as
         * a number. The admin id comes from SPUtils, and the username comes from the client.
         */
        default void updateUser(String memberName, int userId, long expireTime) {
            Map<String, Object> infoMap = new LinkedHashMap<>();

            infoMap.put("username", EvtenorHomeClient.getInstance().getUserName());
            infoMap.put("adminId", SPUtils.getInstance().getUserId());

            infoMap.put("memberName", memberName);
            infoMap.put("houseId", SPUtils.getInstance().getSelectHouseId());
            infoMap.put("type", "1");
            infoMap.put("memberId", userId);
            infoMap.put("expireTime", expireTime);

            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateMember", infoMap));
        }

        /**
         * Sends nothing unless all of these hold: user is non-null, its type is above 0, the
         * nested user exists with an id above 0, and the username is non-empty. For example, a
         * type of 0 or an id of 0 returns silently with no request and no error.
         */
        default void updateUser(UserInfo user, long expireTime) {
            if (user != null
                    && user.getType() > 0
                    && user.getUser() != null
                    && user.getUser().getUserId() > 0)
            {
                // A null or empty member username also drops the request without notice.
                if (TextUtils.isEmpty(user.getUser().getUsername()))
                    return;
                Map<String, Object> infoMap = new LinkedHashMap<>();
                infoMap.put("username", EvtenorHomeClient.getInstance().getUserName());
                infoMap.put("adminId", SPUtils.getInstance().getUserId());
                infoMap.put("memberName", user.getUser().getUsername());

                infoMap.put("houseId", SPUtils.getInstance().getSelectHouseId());
                infoMap.put("type", user.getType());
                infoMap.put("memberId", user.getUser().getUserId());
                infoMap.put("expireTime", expireTime);

                EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateMember", infoMap));
            }
        }

        /**
         * Every member and admin field comes from messageInfo, so messageInfo must be non-null.
         * Unlike the other methods, nothing is read from SPUtils. The type is the number 2 and
         * isAgree is the string "1". The method name comes from RequestApi.API_ADD_USER rather
         * than a literal.
         */
        default void addUser(MessageInfo messageInfo) {
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("username", messageInfo.getAdminName());
            infoMap.put("memberName", messageInfo.getMemberName());
            infoMap.put("houseId", messageInfo.getShareHouseId());
            infoMap.put("type", 2);
            infoMap.put("isAgree", "1");
            infoMap.put("msgId", messageInfo.getMsgId());
            infoMap.put("memberId", messageInfo.getUserId());
            infoMap.put("adminId", messageInfo.getShareUserId());
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson(RequestApi.API_ADD_USER.getName(), infoMap));
        }

        /**
         * The admin's name and id are taken from adminUser. Both UserInfo arguments and their
         * getUser() results are dereferenced, so any null among them throws NullPointerException
         * before anything is sent.
         */
        default void deleteUser(UserInfo deleteUser, UserInfo adminUser) {
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("username", adminUser.getUser().getUsername());
            infoMap.put("adminId", adminUser.getUser().getUserId());
            infoMap.put("houseId", SPUtils.getInstance().getSelectHouseId());
            infoMap.put("memberName", deleteUser.getUser().getUsername());
            // The member type is turned into a string here, unlike updateUser, which sends it as a
            // number.
            infoMap.put("type", String.valueOf(deleteUser.getType()));
            infoMap.put("memberId", deleteUser.getUser().getUserId());
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteMember", infoMap));
        }

        /**
         * Same "deleteMember" request, but the admin username and id are passed in directly.
         * deleteUser and its getUser() must still be non-null.
         */
        default void deleteUser(UserInfo deleteUser, String username, int userId) {
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("username", username);
            infoMap.put("adminId", userId);
            infoMap.put("houseId", SPUtils.getInstance().getSelectHouseId());
            infoMap.put("memberName", deleteUser.getUser().getUsername());
            infoMap.put("type", String.valueOf(deleteUser.getType()));
            infoMap.put("memberId", deleteUser.getUser().getUserId());
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("deleteMember", infoMap));
        }

        /**
         * The username is the caller's parameter, not the client's current user, so this method
         * can target any username it is given.
         */
        default void updateUserNickName(String nickName, String userName) {
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("username", userName);
            infoMap.put("nickName", nickName);
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("updateUser", infoMap));
        }

        /**
         * Takes every field from its parameters. adminId and memberId are strings here, and type
         * is the string "2", whereas addUser sends the number 2.
         */
        default void addMember(String userName, String adminId, String nickName, String userId, int houseId, int msgId){
            Map<String, Object> infoMap = new LinkedHashMap<>();
            infoMap.put("username", userName);
            infoMap.put("adminId", adminId);
            infoMap.put("memberName", nickName);
            infoMap.put("memberId", userId);
            infoMap.put("houseId", houseId);
            infoMap.put("type", "2");
            infoMap.put("isAgree", "1");
            infoMap.put("msgId", msgId);
            EvtenorHomeClient.getInstance().sendMessage(buildPubJson("addMember", infoMap));
        }

}
