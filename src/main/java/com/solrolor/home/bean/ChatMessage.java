/*
 * Plain holder for one chat entry: its role, text, time, an optional image URL and a list of audio
 * clips, each with duration and URL strings.
 */
package com.solrolor.home.bean;

import java.util.List;

public class ChatMessage {
    //角色
    public String role;
    //文本
    public String text;
    //时间
    public String time;
    //图片地址
    public String imageUrl;
    //音频
    public List<MusicData> musicData;

    public static class MusicData {
        public String duration;
        public String url;
    }
}
