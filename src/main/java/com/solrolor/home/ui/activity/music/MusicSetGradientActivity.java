/*
 * Lets the user set a start value, an end value and a duration for a gradient action, and returns
 * them as a device status string. initAdapter builds three slider rows and fills them from the
 * current status when editing. Each slider writes its value back into its Menu row when released.
 * clickSave packs the three values into the status string and broadcasts the device.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.view.ScrollableSeekBar;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * @description: 背景音乐场景动作-渐变模式
 */
public class MusicSetGradientActivity extends AppSmartRefreshActivity {
    /**
     * The device whose status string this screen reads when editing and rewrites on save.
     */
    private DeviceInfo deviceInfo;
    /**
     * Three rows in fixed order: start, end and time. Each Menu's drawable field holds that row's
     * current value, and isSelect marks the time row, which runs from 1 to 120 instead of 0 to
     * 100.
     */
    private List<Menu> menuList;
    /**
     * True when an existing action is being edited; it decides whether the saved status is read
     * back and which broadcast is sent.
     */
    private Boolean isEdit;

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }


    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void initData() {

        deviceInfo = getParcelable("device");
        if (!DeviceUtils.isDevice(deviceInfo)) {
            finish();
            return;
        }
        isEdit = getBoolean("isEditor");
        String devStatus = deviceInfo.getDevStatus();
        Timber.e("  isEdit:%s  devStatus:%s  ", isEdit, devStatus);
        initAdapter();

        // The title bar's save button runs clickSave; this screen uses no refresh or load more.
        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        // Defaults are 50 for both the start and end rows and 60 for the time row.
        menuList.add(new Menu(getString(R.string.music_set_gradient_start), 50, false, getString(R.string.music_set_gradient_range, 0, 100)));
        menuList.add(new Menu(getString(R.string.music_set_gradient_end), 50, false, getString(R.string.music_set_gradient_range, 0, 100)));
        menuList.add(new Menu(getString(R.string.music_set_gradient_time), 60, true, getString(R.string.music_set_gradient_range, 1, 120)));

        //返回值     0704 音量起始 音量结束 渐变时间
        String devStatus = deviceInfo.getDevStatus();
        // A saved status is reused only when it has the 0704 prefix and exactly 12 characters.
        // Characters 4 to 6 and 6 to 8 are hex start and end, and 8 to 12 are the hex time. For
        // example, 07043264001e gives 50, 100 and 30.
        if (isEdit && devStatus != null && devStatus.startsWith("0704") && devStatus.length() == 12) {
            int start = Integer.parseInt(devStatus.substring(4, 6), 16);
            int end = Integer.parseInt(devStatus.substring(6, 8), 16);
            int time = Integer.parseInt(devStatus.substring(8, 12), 16);
            menuList.get(0).drawable = start;
            menuList.get(1).drawable = end;
            menuList.get(2).drawable = time;
        }


        BaseQuickAdapter<Menu, BaseViewHolder> adapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_set_gradient, menuList) {

            @Override
            protected void convert(BaseViewHolder helper, Menu menu) {
                AppCompatTextView name = helper.getView(R.id.name);
                AppCompatTextView content = helper.getView(R.id.content);
                ScrollableSeekBar sbProgress = helper.getView(R.id.sbProgress);
                AppCompatTextView tvTime = helper.getView(R.id.tvTime);

                name.setText(menu.name);
                content.setText(menu.content);

                tvTime.setText(String.valueOf(menu.drawable));
                // The time row's seek bar runs from 0 to 119 and is shifted by one, so progress 59
                // shows and stores 60, giving a range of 1 to 120. The other rows map progress
                // straight to a value from 0 to 100.
                if (menu.isSelect) {
                    sbProgress.setMax(119);
                    sbProgress.setProgress(menu.drawable - 1);
                } else {
                    sbProgress.setMax(100);
                    sbProgress.setProgress(menu.drawable);
                }
                sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        if (menu.isSelect) {
                            tvTime.setText(String.valueOf(progress + 1));
                        } else {
                            tvTime.setText(String.valueOf(progress));
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The row value is written only when the touch ends, and that stored value
                        // is what clickSave reads; the text alone updates live while dragging.
                        if (menu.isSelect) {
                            menu.drawable = seekBar.getProgress() + 1;
                        } else {
                            menu.drawable = seekBar.getProgress();
                        }
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);


    }


    private void clickSave() {
        int start = menuList.get(0).drawable;
        int end = menuList.get(1).drawable;
        int time = menuList.get(2).drawable;


        Timber.e("start:" + start + "  end:" + end + "   time:" + time);
        if (isEdit) {

            Intent intent = new Intent("com.action.edit_device");
            // Packs start and end as two hex digits each and time as four, after the 0704 prefix,
            // which is the same layout initAdapter parses. For example, 50, 50 and 60 become
            // 07043232003c.
            deviceInfo.setDevStatus(String.format("0704%02x%02x%04x", start, end, time));
            intent.putExtra("device", deviceInfo);
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(2);
        } else {

            // Adding sends com.action.add_action and forwards the ActionType this screen received,
            // while editing sends com.action.edit_device without it. The add path passes 3 to
            // finishToActivity, and the edit path passes 2.
            Intent intent = new Intent("com.action.add_action");
            intent.putExtra("ActionType", getInt("ActionType"));
            deviceInfo.setDevStatus(String.format("0704%02x%02x%04x", start, end, time));
            intent.putExtra("device", deviceInfo);
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(3);
        }


    }

    @Override
    public String setTitle() {
        return getString(R.string.music_set_gradient);
    }

    @Override
    protected void onDestroy() {
        // Releases the rows, the device and the edit flag when the screen is destroyed.
        super.onDestroy();
        menuList = null;
        deviceInfo = null;
        isEdit = null;
    }

}
