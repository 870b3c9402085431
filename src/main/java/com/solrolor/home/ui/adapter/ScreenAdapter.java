/*
 * Shows gateway devices as centered cards of full width and 100dp height, each with a label and
 * icon picked from the device's port string. The size, gravity and label margin are applied again
 * on every bind, so each recycled holder gets the same geometry.
 */
package com.solrolor.home.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ScreenAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {


    public ScreenAdapter(List<DeviceInfo> data) {
        super(R.layout.item_ac, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, DeviceInfo deviceInfo) {
        // The shape background is set on every bind, so the card's background does not come from
        // the layout's own value.
        LinearLayout layout = baseViewHolder.getView(R.id.layout);
        AppCompatImageView iv = baseViewHolder.getView(R.id.iv);
        AppCompatTextView tv = baseViewHolder.getView(R.id.tv);
        layout.setBackgroundResource(R.drawable.shape_white);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Density converts dp to pixels. On a screen with density 2.75, for example, 100dp becomes
        // a height of 275 pixels, and the cast to int drops any fraction.
        float scale = getContext().getResources().getDisplayMetrics().density;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) (scale * 100);
        layout.setLayoutParams(lp);
        layout.setGravity(Gravity.CENTER);
        // The cast requires the label's parent to be a LinearLayout. Otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lp2.topMargin = ViewUtils.dp2px(getContext(), 10);
        tv.setLayoutParams(lp2);
        String devPort = deviceInfo.getDevPort();
        // Ports are compared as exact strings, so "2" does not match "02". Any other port clears
        // the text and image.
        if ("02".equals(devPort)) {
            tv.setText(getContext().getString(R.string.gateway_center));
            iv.setImageResource(R.drawable.gateway_device);
        } else if ("03".equals(devPort)) {
            tv.setText(getContext().getString(R.string.gateway_voice));
            iv.setImageResource(R.drawable.gateway_speaker);
        } else if ("04".equals(devPort)) {
            tv.setText(getContext().getString(R.string.gateway_key));
            iv.setImageResource(R.drawable.gateway_scene_panel);
        } else {
            tv.setText("");
            iv.setImageDrawable(null);
        }
    }
}
