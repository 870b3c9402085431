/*
 * Holds the fixed strings the request classes use to address the backend. These are the client id
 * sent by registration and code requests, the endpoint paths that request classes return from
 * getApi, and a set of base addresses for each environment. A path is joined onto whichever host a
 * request resolves, so a path alone does not choose a server. Each environment has three kinds of
 * base address: a service host on port 8089, a HOME host on port 8088, and an MQTT broker on port
 * 1883 with its login pair. The AI entries group a base host, two paths for it and three complete
 * URLs.
 */
package com.nortaza.home.constant;

public final class HostConstant {
    /**
     * Default for the clientId field of RegisterApi, RegisterEmailApi, SendCaptchaApi and
     * SendEmailCodeApi. Changing it changes what all four send unless a caller overrides it.
     */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";

    /** 登录 */
    public static final String LOGIN = "/smarthomeauth/oauth/token";

    /** 注册 */
    public static final String REGISTER = "/smarthomeauth/oauth/register";

    //邮箱注册
    public static final String REGISTER_EMAIL = "/smarthomeauth/oauth/registerByEmail";

    /** 重置密码 */
    public static final String RESET_PASSWORD = "/smarthomeauth/oauth/resetPwd";
    //更新用户密码
    public static final String UPDATE_PWD = "/smarthomeauth/oauth/updatePwd";

    /**    注销登录 */
    public static final String LOGIN_OUT = "/smarthomeauth/oauth/logout";
    //注销用户
    public static final String DELETE_USER = "/smarthomeauth/oauth/deleteUser";

    /**获取验证码**/
    public static final String SEND_VERIFICATION_CODE = "/smarthomeauth/sms/sendCode";
    /**校验验证码接口**/
    public static final String SEND_CHECK_CODE = "/smarthomeauth/sms/checkCode";

    //发送邮箱验证码
    public static final String SEND_EMAIL_CODE = "/smarthomeauth/email/sendEmail";
    //效验邮箱验证码
    public static final String CHECK_EMAIL_CODE = "/smarthomeauth/email/checkEmail";

    /**   查询版本 */
    public static final String QUERY_VERSION = "app/version/queryVersion";

    /**    上传图片 */
    public static final String UPLOAD_PIC = "/digihome/file/appUploadImg";
    //上传用户信息
    public static final String UPDATE_ACCOUNT = "/smarthomeauth/oauth/updateAccount";
    //上传头像
    public static final String UPLOAD_AVATAR = "/digihome/file/uploadAvatar";

    /**
     * Service base addresses on port 8089, one per environment, to which requests append a path
     * from above.
     */
    public static final String INNER_HOST = "http://203.0.113.10:8089";
    public static final String PRE_HOST = "http://203.0.113.11:8089";
    public static final String PUBLIC_HOST = "http://cloud.example:8089";
    public static final String PUBLIC_ASIA_HOST = "http://asia.example:8089";
    public static final String PUBLIC_AMERICA_HOST = "http://america.example:8089";
    public static final String PUBLIC_MIDDLE_HOST = "http://middle-east.example:8089";
    public static final String PUBLIC_WBW_HOST = "http://api.example:8089";
    public static final String PUBLIC_TEST_HOST = "http://203.0.113.12:8089";
    /**
     * Port 8088 addresses, one per environment. PUBLIC_WBW_HOST_HOME is the address UploadImgApi
     * falls back to when it cannot derive one from the configured host.
     */
    public static final String INNER_HOST_HOME = "http://203.0.113.10:8088";
    public static final String PRE_HOST_HOME = "http://203.0.113.11:8088";
    public static final String PUBLIC_HOST_HOME = "http://mqtt.example:8088";
    public static final String PUBLIC_ASIA_HOST_HOME = "http://asia.example:8088";
    public static final String PUBLIC_AMERICA_HOST_HOME = "http://america.example:8088";
    public static final String PUBLIC_MIDDLE_HOST_HOME = "http://middle-east.example:8088";
    public static final String PUBLIC_WBW_HOST_HOME = "http://api.example:8088";
    public static final String PUBLIC_TEST_HOST_HOME = "http://203.0.113.12:8088";
    /**
     * Broker addresses use the tcp scheme and port 1883. Each one has a _USERNAME and a _PASSWORD
     * constant with the same prefix.
     */
    public static final String INNER_HOST_MQTT = "tcp://203.0.113.10:1883";
    public static final String INNER_HOST_MQTT_USERNAME = "admin";
    public static final String INNER_HOST_MQTT_PASSWORD = "YOUR_INNER_MQTT_PASSWORD";
    public static final String PRE_HOST_MQTT = "tcp://203.0.113.11:1883";
    public static final String PRE_HOST_MQTT_USERNAME = "admin";
    public static final String PRE_HOST_MQTT_PASSWORD = "YOUR_INNER_MQTT_PASSWORD";
    public static final String PUBLIC_HOST_MQTT = "tcp://mqtt.example:1883";
    public static final String PUBLIC_HOST_MQTT_USERNAME = "mqtt_user";
    public static final String PUBLIC_HOST_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";
    public static final String PUBLIC_ASIA_HOST_MQTT = "tcp://asia.example:1883";
    public static final String PUBLIC_ASIA_HOST_MQTT_USERNAME = "mqtt_user";
    public static final String PUBLIC_ASIA_HOST_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";
    public static final String PUBLIC_AMERICA_HOST_MQTT = "tcp://america.example:1883";
    public static final String PUBLIC_AMERICA_HOST_MQTT_USERNAME = "mqtt_user";
    public static final String PUBLIC_AMERICA_HOST_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";
    public static final String PUBLIC_MIDDLE_HOST_MQTT = "tcp://middle-east.example:1883";
    public static final String PUBLIC_MIDDLE_HOST_MQTT_USERNAME = "mqtt_user";
    public static final String PUBLIC_MIDDLE_HOST_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";
    public static final String PUBLIC_WBW_HOST_MQTT = "tcp://api.example:1883";
    public static final String PUBLIC_WBW_HOST_MQTT_USERNAME = "mqtt_user";
    public static final String PUBLIC_WBW_HOST_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";
    public static final String PUBLIC_TEST_HOST_MQTT = "tcp://203.0.113.12:1883";
    public static final String PUBLIC_TEST_HOST_MQTT_USERNAME = "mqtt_user";
    public static final String PUBLIC_TEST_HOST_MQTT_PASSWORD = "YOUR_MQTT_PASSWORD";

    //获取地区代码
    public static final String GET_AREA = "/smarthomeauth/oauth/getArea";

    //AI 服务
    public static final String AI_HOST = "http://ai.example:8000";
    /**
     * Paths that AIChatApi and AISceneApi join to AI_HOST.
     */
    public static final String AI_CHAT = "/scene/api/realtime_chat";
    public static final String AI_SCENE = "/scene/api/streamed_narrative_announce";
    /**
     * Complete WebSocket URLs rather than paths, so they must not be appended to AI_HOST. The
     * debug entry differs only in its port.
     */
    public static final String AI_SPEECH = "ws://203.0.113.53:8000/scene/api/ws/ai/";
    public static final String AI_SPEECH_DEBUG = "ws://203.0.113.53:8001/scene/api/ws/ai/";
    /**
     * Also a complete URL that carries its own host and path.
     */
    public static final String AI_VOICE = "http://ai.example:8000/scene/api/ws/real_time";
}
