/*
 * Binds the icon-and-name row layout to menu, scene and desktop-entry items. An integer mode
 * chosen through setType decides which item class to expect and which icon, trailing image and
 * background to use. The mode is one value for the whole adapter and starts at 0, which matches no
 * branch and leaves rows at the layout's defaults.
 */
package com.solrolor.home.ui.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.music.DeviceAddToScreenDesktop;
import com.evtenor.sdk.entity.music.SceneAddToScreenDesktop;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.menu.SceneMenu;

import java.util.List;

public class CommonImgAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements DraggableModule {

    private int type;

    public CommonImgAdapter(List<T> list) {
        super(R.layout.item_smart_multi,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        AppCompatTextView title = helper.getView(R.id.tvName);
        AppCompatTextView tvDeviceNum = helper.getView(R.id.tvDeviceNum);
        AppCompatImageView ivIcon = helper.getView(R.id.ivIcon);
        AppCompatImageView ivNext = helper.getView(R.id.next);
        ConstraintLayout constraint=helper.getView(R.id.constraint);
        if (type == 1) {
            Menu menu = (Menu) item;
            if(menu!=null){
                // In mode 1, menu.drawable is taken as a drawable resource id for the icon.
                ivIcon.setImageResource(menu.drawable);
                title.setText(menu.name);
            }
        }else if (type == 2) {
            SceneMenu sceneMenu = (SceneMenu) item;
            if(sceneMenu!=null){
                ivIcon.setImageResource(R.drawable.scene);
                // Scene modes read the name through sceneMenu.sceneInfo, which must be non-null.
                title.setText(sceneMenu.sceneInfo.getSceName());
            }
        }else if (type == 3) {
            Menu menu = (Menu) item;
            if(menu!=null){
                ivIcon.setImageResource(R.drawable.group_unselect);
                title.setText(menu.name);
            }
        }
        else if (type == 4) {
            SceneMenu sceneMenu = (SceneMenu) item;
            if(sceneMenu!=null){
                ivIcon.setImageResource(R.drawable.scene);
                title.setText(sceneMenu.sceneInfo.getSceName());
                // Modes 4 and 7 show the trailing image as a checkbox: select when chosen,
                // cb_unchecked otherwise.
                ivNext.setImageResource(sceneMenu.isSelect?R.drawable.select:R.drawable.cb_unchecked);
            }
        }else if (type == 5) {
            SceneAddToScreenDesktop desktop = (SceneAddToScreenDesktop) item;
            if(desktop!=null){
                // Desktop-entry modes 5 and 6 use the gray background and hide the trailing image
                // while keeping its space.
                constraint.setBackgroundResource(R.drawable.shape_gray);
                ivNext.setVisibility(View.INVISIBLE);
                ivIcon.setImageResource(R.drawable.scene);
                title.setText(desktop.getSceName());
            }
        }else if (type == 6) {
            DeviceAddToScreenDesktop desktop = (DeviceAddToScreenDesktop) item;
            if(desktop!=null){
                constraint.setBackgroundResource(R.drawable.shape_gray);
                ivNext.setVisibility(View.INVISIBLE);
                ivIcon.setImageResource(R.drawable.group_unselect);
                title.setText(desktop.getDevName());
            }
        }else if (type == 7) {
            Menu menu = (Menu) item;
            if(menu!=null){
                ivIcon.setImageResource(R.drawable.group_unselect);
                title.setText(menu.name);
                ivNext.setImageResource(menu.isSelect?R.drawable.select:R.drawable.cb_unchecked);
            }
        }else if (type == 8) {
            SceneMenu sceneMenu = (SceneMenu) item;
            if(sceneMenu!=null){
                ivIcon.setImageResource(R.drawable.scene);
                title.setText(sceneMenu.sceneInfo.getSceName());
                ivNext.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the mode only; bound rows change once the adapter rebinds them.
     */
    public void setType(int type) {
        this.type = type;
    }

}
