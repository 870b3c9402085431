package com.solrolor.home.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;

import java.util.List;

/**
 * Colour swatches of a light screen, each a round swatch above its name. The type says where a
 * swatch's colour comes from:
 * 0 the Menu's drawable, which holds the colour itself;
 * 1 an RGB light preset, whose 24-digit status (content) has the colour as RRGGBB at 10–15;
 * 2 an HSV light preset, whose status has hue at 4–7 and saturation (0–100) at 8–11, in hex.
 * In types 1 and 2 the entry with isSelect set is the add button and shows the add icon.
 */
public class LightAdapter extends BaseQuickAdapter<Menu, BaseViewHolder> {

    private int type;

    public LightAdapter(List<Menu> list) {
        super(R.layout.item_light, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Menu item) {
        AppCompatImageView ivColor = helper.getView(R.id.ivColor);
        AppCompatTextView tvName = helper.getView(R.id.tvName);
        tvName.setText(item.name);
        if (type != 0 && item.isSelect) {
            ivColor.setImageResource(R.drawable.add);
            return;
        }
        int color;
        if (type == 1) {
            color = Color.parseColor("#" + item.content.substring(10, 16));
        } else if (type == 2) {
            float hue = Integer.parseInt(item.content.substring(4, 8), 16);
            float saturation = Integer.parseInt(item.content.substring(8, 12), 16) / 100f;
            color = Color.HSVToColor(new float[]{hue, saturation, 1f});
        } else {
            color = item.drawable;
        }
        ivColor.setImageDrawable(swatch(color));
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Round swatch filled with color.
     */
    static GradientDrawable swatch(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
