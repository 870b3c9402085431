/*
 * Wraps a SceneInfo as a Menu entry with a selection flag. playMusic is left to callers and starts
 * at 0.
 */
package com.solrolor.home.model.menu;

import com.evtenor.sdk.entity.scene.SceneInfo;

public class SceneMenu extends Menu {
    private static final long serialVersionUID = -8127783660107567025L;
    public SceneInfo sceneInfo;
    public int playMusic;

    public SceneMenu(boolean isSelect, SceneInfo sceneInfo) {
        super(isSelect);
        this.sceneInfo = sceneInfo;
    }
}
