package com.solrolor.home.net;

/**
 * Description 网络状态广播
 */
public class NetworkEvent {

    /**
     * Immutable event posted through EventBus by NetworkMonitor. type and quality carry the same
     * display strings passed to its listener.
     */
    public enum Status {
        AVAILABLE,  // 网络可用
        LOST,       // 网络断开
        WEAK,       // 网络较差
        GOOD        // 网络良好
    }

    public final Status status;
    public final String type;     // 网络类型，例如 WiFi / 移动网络
    public final String quality;  // 网络质量描述，例如 良好 / 较差 / 无

    public NetworkEvent(Status status, String type, String quality) {
        this.status = status;
        this.type = type;
        this.quality = quality;
    }
}
