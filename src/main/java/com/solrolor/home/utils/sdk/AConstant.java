/*
 * String constants for message field names and type values, such as type, payload and user_id,
 * plus the names of the AI scene-generation stages. The class holds nothing else.
 */
package com.solrolor.home.utils.sdk;

public final class AConstant {

    public static final String TYPE = "type";
    public static final String DEVICE_STATUS = "device_status";
    public static final String FINAL_TRANSCRIPT = "final_transcript";
    /**
     * The value is text_reply; TXT_REPLAY is only the name of the field.
     */
    public static final String TXT_REPLAY = "text_reply";
    public static final String TEXT = "text";
    public static final String MATCH_SCENE = "match_scene";
    public static final String META_DATA = "meta_data";
    public static final String USER_ID = "user_id";
    public static final String CONVERSATION = "conversation";
    public static final String CONVERSATION_COMPLETE = "conversation_complete";
    /**
     * The value is query_reply, and matching is done on that value, not on the constant's name.
     */
    public static final String QUERY_HISTORY = "query_reply";
    public static final String STAGE = "stage";
    public static final String PAY_LOAD = "payload";
    public static final String DEVICE_INFO = "device_info";
    public static final String STREAMING = "streaming";
    public static final String SCENE_IMAGE = "scene_image";
    public static final String CLEAR_HISTORY_FAILED = "clear_chat_history_failed";
    public static final String CLEAR_HISTORY_SUCCESS = "clear_chat_history_success";


    public static final String SPEECH_START = "speech_start";


    // 音频数据
    public static final String AUDIO = "audio";
    // 情景描述
    public static final String SCENE_DESCRIBE = "narrative_generation";
    // 语音块数据
    public static final String VOICE_CHUNK = "voice_chunk";


    /**
     * The four steps follow the order their names give: user_analysis, modeling,
     * generate_scene_begin, then generate_scene_end.
     */
    public static final String AI_STEP_ONE = "user_analysis";
    public static final String AI_STEP_TWE = "modeling";
    public static final String AI_STEP_THREE = "generate_scene_begin";
    public static final String AI_STEP_FOUR = "generate_scene_end";
    /**
     * modify_scene_begin stands apart from the four numbered steps.
     */
    public static final String AI_MODIFY_SCENE = "modify_scene_begin";
}
