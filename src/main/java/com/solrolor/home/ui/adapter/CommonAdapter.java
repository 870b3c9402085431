/*
 * Binds one shared row layout to whatever item class the list holds. The row has a title, a
 * content line, a right-side image and their container. An integer mode set through setType
 * chooses the binding. Each mode casts the item to the one class it expects (room, menu, scene
 * group, scene key, security choice, spoken command, device or language entries) and fills or
 * restyles the row's views. The mode is a single field, so every row of one adapter instance is
 * bound the same way, and it should be set before rows are first bound.
 */
package com.solrolor.home.ui.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.speak.SpeakContent;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Language;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.menu.RoomMenu;
import com.solrolor.home.model.menu.SceneKeyUI;
import com.solrolor.home.model.menu.SecurityChoose;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.List;

/**
 * Implementing DraggableModule lets the library's drag support be attached to these rows.
 */
public class CommonAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements DraggableModule {

    /**
     * Binding mode that convert reads for every row. It starts at 0, so without setType the rows
     * are treated as RoomMenu items. A value outside 0 to 23 matches no branch and leaves the
     * layout's defaults.
     */
    private int type;

    public CommonAdapter(List<T> list) {
        // All modes share R.layout.item_common and differ only in which views they fill, hide or
        // restyle.
        super(R.layout.item_common,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Rows are recycled, so a visibility, background or padding change made below stays on
        // that view until something sets it again.
        LinearLayout linearLayout=helper.getView(R.id.l1);
        AppCompatTextView title = helper.getView(R.id.title);
        AppCompatTextView content = helper.getView(R.id.content);
        AppCompatImageView right = helper.getView(R.id.right);
        if (type == 0) {
            RoomMenu roomMenu = (RoomMenu) item;
            if (roomMenu!=null) {
                title.setText(roomMenu.roomInfo.getName());
                // The room's device count is formatted into the common_devices_count string
                // resource.
                content.setText(getContext().getString(R.string.common_devices_count,roomMenu.roomInfo.getDevCount()));
            }
        } else if (type == 1) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(menu.content);
            }
        } else if (type == 2) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(menu.content);
                // Both branches set the color because a recycled row could still carry the other
                // branch's color. Selected content is black and the rest is gray_login.
                if (menu.isSelect) {
                    content.setTextColor(getContext().getColor(R.color.black));
                }else {
                    content.setTextColor(getContext().getColor(R.color.gray_login));
                }
            }
        } else if (type == 3) {
            // Mode 3 uses the shape_white background and hides the right image while keeping its
            // space.
            linearLayout.setBackgroundResource(R.drawable.shape_white);
            right.setVisibility(View.INVISIBLE);
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(menu.content);
            }
        } else if (type == 4) {
            SceneGroup sceneGroup = (SceneGroup) item;
            if (sceneGroup!=null) {
                title.setText(sceneGroup.getGroupName());
                // A positive group id uses scene_group_manager_num, and an id of 0 or less uses
                // scene_group_manager_num2. For example, id 3 with 5 scenes formats 5 into the
                // first string, while id 0 with 5 scenes formats it into the second.
                if (sceneGroup.getGroupId() > 0) {
                    content.setText(getContext().getString(R.string.scene_group_manager_num, sceneGroup.getSceneNum()));
                } else {
                    content.setText(getContext().getString(R.string.scene_group_manager_num2,sceneGroup.getSceneNum()));
                }
            }
        }else if (type == 5) {
            SceneGroup sceneGroup = (SceneGroup) item;
            if (sceneGroup!=null) {
                // The right image is swapped to the choose mark and then shown only for a selected
                // group; INVISIBLE keeps its layout space, unlike GONE.
                right.setImageResource(R.drawable.choose);
                title.setText(sceneGroup.getGroupName());
                content.setText(getContext().getString(R.string.scene_group_manager_num, sceneGroup.getSceneNum()));
                right.setVisibility(sceneGroup.isSelect()? View.VISIBLE : View.INVISIBLE);
            }
        } else if (type == 6) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                right.setImageResource(R.drawable.choose);
                title.setText(menu.name);
                right.setVisibility(menu.isSelect ? View.VISIBLE : View.INVISIBLE);
            }
        }else if (type == 7) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
            }
        }else if (type == 8) {
            linearLayout.setBackgroundColor(getContext().getColor(R.color.white));
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(menu.content);
            }
        } else if (type == 9) {
            linearLayout.setBackgroundColor(getContext().getColor(R.color.white));
            // Mode 9 also clears the container's padding on every side.
            linearLayout.setPadding(0,0,0,0);
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(menu.content);
                right.setVisibility(menu.isSelect ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (type == 10) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                linearLayout.setBackgroundColor(getContext().getColor(R.color.white));
                right.setImageResource(R.drawable.choose);
                // GONE removes the content view from layout entirely, unlike the INVISIBLE used
                // for the right image.
                content.setVisibility(View.GONE);
                title.setText(menu.name);
                right.setVisibility(menu.isSelect ? View.VISIBLE : View.INVISIBLE);
            }
        }
        else if (type == 11) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                linearLayout.setBackgroundColor(getContext().getColor(R.color.white));
                // Mode 11 fixes the container height to 30 passed through ViewUtils.dp2px;
                // setLayoutParams is needed so the changed height takes effect.
                ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                layoutParams.height=ViewUtils.dp2px(title.getContext(),30);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setPadding(0,0,0,0);
                title.setMaxLines(1);
                title.setText(menu.name);
                content.setVisibility(View.GONE);
                right.setVisibility(View.INVISIBLE);
                // Selected entries use edit_color at 17sp bold, and the rest use smart_tv at 14sp
                // normal. Every property is set in both branches, so a recycled row never keeps
                // the other state's style.
                if (menu.isSelect) {
                    title.setTextColor(getContext().getColor(R.color.edit_color));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                    title.setTypeface(null, Typeface.BOLD);
                }else {
                    title.setTextColor(getContext().getColor(R.color.smart_tv));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    title.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
        else if (type == 12) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                linearLayout.setBackgroundColor(getContext().getColor(R.color.white));
                title.setText(menu.name);
                content.setVisibility(View.GONE);
                right.setVisibility(View.INVISIBLE);
                if (menu.isSelect) {
                    title.setTextColor(getContext().getColor(R.color.edit_color));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    title.setTypeface(null, Typeface.BOLD);
                }else {
                    // For unselected entries, a drawable value of exactly 1 picks btn_gray and any
                    // other value picks smart_tv; selected entries ignore drawable.
                    if (menu.drawable == 1) {
                        title.setTextColor(getContext().getColor(R.color.btn_gray));
                    }else {
                        title.setTextColor(getContext().getColor(R.color.smart_tv));
                    }
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    title.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
        else if (type == 13) {
            linearLayout.setBackgroundColor(getContext().getColor(R.color.white));
            SceneKeyUI key = (SceneKeyUI) item;
            if (key!=null) {
                title.setText(key.sceneId);
                content.setText(key.name);
            }
        }
        else if (type == 14) {
            RoomMenu roomMenu = (RoomMenu) item;
            if (roomMenu!=null) {
                title.setText(roomMenu.roomInfo.getName());
                content.setText(getContext().getString(R.string.common_devices_count,roomMenu.roomInfo.getDevCount()));
                // Mode 14 turns the right image into a checkbox: select when chosen, cb_unchecked
                // otherwise.
                right.setImageResource(roomMenu.isSelect?R.drawable.select:R.drawable.cb_unchecked);
            }
        }else if (type == 15) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                // Here menu.drawable holds a count rather than an image and is formatted into
                // common_devices_count; modes 16 and 17 format the same field into music_count.
                content.setText(getContext().getString(R.string.common_devices_count,menu.drawable));
            }
        }
        else if (type == 16) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(getContext().getString(R.string.music_count,menu.drawable));
            }
        }
        else if (type == 17) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(getContext().getString(R.string.music_count,menu.drawable));
                right.setImageResource(R.drawable.choose);
                if(menu.isSelect){
                    right.setVisibility(View.VISIBLE);
                }else {
                    right.setVisibility(View.INVISIBLE);
                }
            }
        }else if (type == 18) {
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
                content.setText(menu.content);
                if(menu.isSelect){
                    // Mode 18 keeps the arrow shown and marks a selected row with the red arrow
                    // variant.
                    right.setImageResource(R.drawable.arrow_right_red);
                }else {
                    right.setImageResource(R.drawable.arrow_right);
                }
            }
        }else if (type ==19 ){
            SecurityChoose security = (SecurityChoose) item;
            if (security!=null) {
                right.setImageResource(R.drawable.choose);
                // The title text comes from WUtils.setSecurityName for the item's security value.
                title.setText(WUtils.setSecurityName(getContext(),security.security));
                right.setVisibility(security.isSelect ? View.VISIBLE : View.INVISIBLE);
            }
        }else if (type ==20 ){
            Menu menu = (Menu) item;
            if (menu!=null) {
                title.setText(menu.name);
            }
        }else if (type ==21 ){
            SpeakContent speakContent = (SpeakContent) item;
            if (speakContent!=null) {
               title.setText(speakContent.getCmdWord());
            }
        }else if (type ==22 ){
            linearLayout.setBackgroundResource(R.drawable.click_gray_to_white);
            DeviceInfo deviceInfo = (DeviceInfo) item;
            if (deviceInfo!=null) {
                String devPort=deviceInfo.getDevPort();
                // The device port picks the title: "02" gives gateway_center, "03" gives
                // gateway_voice and "04" gives gateway_key. Any other port, including null, leaves
                // the title as it was.
                if ("02".equals(devPort)) {
                    title.setText(getContext().getString(R.string.gateway_center));
                }else if ("03".equals(devPort)){
                    title.setText(getContext().getString(R.string.gateway_voice));
                }else if ("04".equals(devPort)){
                    title.setText(getContext().getString(R.string.gateway_key));
                }
            }
        }else if (type ==23 ){
            Language language = (Language) item;
            if (language!=null) {
                right.setImageResource(R.drawable.choose);
                title.setText(language.content);
                right.setVisibility(language.isSelect ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }


    /**
     * Only stores the mode; rows already on screen keep their current binding until the adapter
     * rebinds them, for example after notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

}
