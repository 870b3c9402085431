/*
 * Maps user roles to the integer codes 1 to 4 and back. Any other code decodes to null.
 */
package com.evtenor.sdk.constant;

/**用户身份类型判断*/
public enum UserType {
    /**管理员*/
    ADMINISTRATOR,
    /**普通成员*/
    MEMBER,
    /**临时管理员*/
    TEMPORARY_ADMINISTRATOR,
    /**临时成员*/
    TEMPORARY_MEMBER;

    /**
     * 获取当前用户身份--和后台约定身份关联的值
     * @param type 1--管理员；2--成员；3--临时管理员；4--临时成员
     * */
    public static UserType getUserType(int type) {
        switch (type) {
            case 1: return ADMINISTRATOR;
            case 2: return MEMBER;
            case 3: return TEMPORARY_ADMINISTRATOR;
            case 4: return TEMPORARY_MEMBER;
            default: return null;
        }
    }
    public static int getUserType2Int(UserType userType) {
        // A null userType throws NullPointerException at the switch. The default branch returning
        // 0 is never reached, because each of the four constants has its own case.
        switch (userType) {
            case ADMINISTRATOR: return 1;
            case MEMBER: return 2;
            case TEMPORARY_ADMINISTRATOR: return 3;
            case TEMPORARY_MEMBER: return 4;
            default: return 0;
        }
    }
}
