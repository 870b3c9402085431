/*
 * Binds security-device rows of two view types: an all-day row that only shows an image, name,
 * room and content, and an alarm row with an armed/disarmed radio group. Both read their data from
 * the item's SecurityMenu. A hand-made change on the radio group sets menu.alarm, and only when
 * type is 1 also sends a command through the EvtenorHomeClient singleton with status "01" (armed)
 * or "00" (disarmed), then reports it to the OnListener. Both type and the listener are read when
 * the user taps, not when a row is bound, so setting them later still affects rows already on
 * screen.
 */
package com.solrolor.home.ui.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.SecurityMenu;
import com.solrolor.home.model.multiple.SecurityMultipleEntity;
import com.solrolor.home.utils.WUtils;

import java.util.List;

//安防设备适配器
public class SecurityMultipleAdapter extends BaseMultiItemQuickAdapter<SecurityMultipleEntity, BaseViewHolder> {
    /**
     * Read at tap time inside the radio listener; it starts at 0, and only the value 1 sends
     * commands and calls onListener, while any other value just updates menu.alarm.
     */
    private int type;

    public SecurityMultipleAdapter(List<SecurityMultipleEntity> data) {
        super(data);
        addItemType(SecurityMultipleEntity.SECURITY_ALL_DAY, R.layout.item_security_all);
        addItemType(SecurityMultipleEntity.SECURITY_ALARM, R.layout.item_security_alarm);
        // Makes the radio group a child-click view of the base adapter; the armed-state change
        // itself is handled by the checked-change listener set in convert.
        addChildClickViewIds(R.id.rgArmedState);
    }

    @Override
    protected void convert(BaseViewHolder holder, SecurityMultipleEntity item) {
        if (holder.getItemViewType() == SecurityMultipleEntity.SECURITY_ALL_DAY) {
            AppCompatImageView iv = holder.getView(R.id.iv);
            AppCompatTextView name = holder.getView(R.id.name);
            AppCompatTextView room = holder.getView(R.id.room);
            AppCompatTextView content = holder.getView(R.id.content);
            // An exception while binding is printed and swallowed, so the row can stay partly
            // bound.
            try {
                SecurityMenu menu = item.getSecurityMenu();
                // With a null menu the views are cleared.
                if (menu != null) {
                    WUtils.glideUriToView(menu.url, iv);
                    name.setText(menu.name);
                    room.setText(menu.room);
                    content.setText(menu.content);
                } else {
                    Glide.with(iv).clear(iv);
                    name.setText(null);
                    room.setText(null);
                    content.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder.getItemViewType() == SecurityMultipleEntity.SECURITY_ALARM) {
            AppCompatImageView iv = holder.getView(R.id.iv);
            AppCompatTextView name = holder.getView(R.id.name);
            AppCompatTextView room = holder.getView(R.id.room);
            RadioGroup rgArmedState = holder.getView(R.id.rgArmedState);
            RadioButton rbArmed = holder.getView(R.id.rbtnArmed);
            RadioButton rbDisarm = holder.getView(R.id.rbtnDisarm);
            try {
                SecurityMenu menu = item.getSecurityMenu();
                // Must come before the setChecked calls below; with a null menu the group then
                // keeps no listener at all, so a tap on that row changes nothing.
                rgArmedState.setOnCheckedChangeListener(null);
                if (menu != null) {
                    WUtils.glideUriToView(menu.url, iv);
                    name.setText(menu.name);
                    room.setText(menu.room);

                    // The listener from this holder's previous binding has been removed, so this
                    // programmatic change sends nothing.
                    if (menu.alarm) {
                        rbArmed.setChecked(true);
                    } else {
                        rbDisarm.setChecked(true);
                    }

                    // The lambda captures this binding's menu and holder, so a tap writes to the
                    // item bound now, not to one bound earlier to the same holder.
                    rgArmedState.setOnCheckedChangeListener((group, checkedId) -> {
                        View rb = group.findViewById(checkedId);
                        // isPressed tells a user touch apart from a programmatic check; a null
                        // view, as with checkedId -1 after a clear, passes through but matches
                        // neither branch below.
                        if (rb != null && !rb.isPressed()) {
                            return;//表示非手动选择
                        }
                        if (checkedId == R.id.rbtnArmed) {
                            //布防——开
                            menu.alarm = true;
                            if (type == 1) {
                                EvtenorHomeClient.getInstance().svrSecurityDevOpen(menu.devId, "01");
                                if (onListener != null) {
                                    // getBindingAdapterPosition gives -1 (NO_POSITION) if the row
                                    // is being removed or rebound, and that value is passed on
                                    // unchanged.
                                    onListener.onCheck(menu.devId, "01", holder.getBindingAdapterPosition());
                                }
                            }
                        } else if (checkedId == R.id.rbtnDisarm) {
                            //布防——关
                            menu.alarm = false;
                            if (type == 1) {
                                EvtenorHomeClient.getInstance().svrSecurityDevOpen(menu.devId, "00");
                                if (onListener != null) {
                                    onListener.onCheck(menu.devId, "00", holder.getBindingAdapterPosition());
                                }
                            }
                        }
                    });
                } else {
                    Glide.with(iv).clear(iv);
                    name.setText(null);
                    room.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    private OnListener onListener;

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Called after the command is sent, with the device id, "01" or "00", and the row's binding
     * adapter position.
     */
    public interface OnListener {
        void onCheck(String devId, String status, int position);
    }
}
