package com.evtenor.sdk.entity.scene;

/**
 * One scene background picture and the series it belongs to.
 */
public class SceneIcon {

    private String iconUrl;
    private int iconSeries;

    public SceneIcon() {

    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconSeries() {
        return iconSeries;
    }

    public void setIconSeries(int iconSeries) {
        this.iconSeries = iconSeries;
    }
}
