/*
 * Shows a device's TV channel list, where each channel carries an editable button number, and
 * works in two modes chosen by the is_device_action extra. In normal mode the user types button
 * numbers, saves them with bindTVBtn, or taps a channel name to send a controlTV command. In
 * action mode editing is disabled, and tapping a name writes a status string into the device,
 * broadcasts it and closes back. initData validates the device, builds the adapter, reads both
 * mode flags and requests the list. The getTVList reply replaces tvShowList in place, and the
 * later replies only hide the dialog and report the result.
 */
package com.solrolor.home.ui.activity.air;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.ac.TVChannel;
import com.evtenor.sdk.entity.ac.TVShow;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TVShowActivity extends BaseRefreshActivity {

    private DeviceInfo mDevice;
    private Boolean isEdit, isAction;
    private BaseQuickAdapter<TVShow, BaseViewHolder> baseQuickAdapter;
    /**
     * The adapter is built over this same list, so replies clear and refill it and then call
     * notifyDataSetChanged instead of replacing the list.
     */
    private final List<TVShow> tvShowList = new ArrayList<>();

    @Override
    public String setTitle() {
        return getString(R.string.tv_title);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            this.finish();
            return;
        }
        // initAdapter runs before isAction is set, which works only because convert and the click
        // listener read the flag later, at bind or click time.
        initAdapter();
        isEdit = getIntent().getBooleanExtra("isEditor", false);
        isAction = getIntent().getBooleanExtra("is_device_action", false);
        // Save is offered only in normal mode; in action mode nothing is sent from here.
        if (!isAction) setTopRightButton(getString(R.string.common_save), this::clickSave);
        showDialog();
        EvtenorHomeClient.getInstance().getBindShowOfAC(mDevice.getDevId());
    }

    /**
     * 保存按键
     */
    private void clickSave() {
        // Only rows with a typed button number are sent, each as a channel number and button
        // number pair for the selected house. If every row is blank, an empty channel list is
        // still sent, but an empty tvShowList sends nothing and shows no dialog.
        if (!tvShowList.isEmpty()) {
            List<TVChannel> tvChannel = new ArrayList<>();
            for (TVShow show : tvShowList) {
                if (!TextUtils.isEmpty(show.getBtnNum())) {
                    TVChannel channel = new TVChannel();
                    channel.channelNum = show.getChannelNum();
                    channel.btnNum = show.getBtnNum();
                    tvChannel.add(channel);
                }
            }
            showDialog();
            EvtenorHomeClient.getInstance().bindTVBtn(String.valueOf(SPUtils.getInstance().getSelectHouseId()), mDevice.getDevId(), tvChannel);
        }
    }

    private void initAdapter() {
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        baseQuickAdapter = new BaseQuickAdapter<TVShow, BaseViewHolder>(R.layout.item_tv_show, tvShowList) {
            @Override
            protected void convert(BaseViewHolder holder, TVShow tvShow) {
                // Each bind adds a new TextWatcher, so holders are kept out of recycling;
                // otherwise a reused holder would keep watchers that write into the rows it showed
                // earlier.
                holder.setIsRecyclable(false);
                TextView show_name = holder.getView(R.id.show_name);
                show_name.setText(tvShow.getChannelName());
                show_name.setFocusable(false);
                EditText show_code = holder.getView(R.id.show_code);
                // The text is set before the watcher is added, so filling in the stored value on
                // the first bind does not run the watcher.
                show_code.setText(tvShow.getBtnNum());
                if (!isAction) {
                    show_code.setFocusable(true);
                    show_code.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                String value = editable.toString().trim();
                                // More than three characters clears the field. That setText("")
                                // runs the watcher again with an empty value, so typing "1234"
                                // leaves the row's button number as "", not "123".
                                if (value.length() > 3) {
                                    toast(getString(R.string.tv_input_tip));
                                    show_code.setText("");
                                    return;
                                }
                                tvShow.setBtnNum(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    show_code.setEnabled(false);
                    show_code.setClickable(false);
                }
            }
        };
        baseQuickAdapter.addChildClickViewIds(R.id.show_name);
        baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // In action mode the status is "11" followed by the channel number; for example,
            // channel "135" gives "11135". Edit mode sends edit_device and closes back 2 levels,
            // and add mode sends add_action with ActionType 1 and closes back 3 levels.
            if (isAction) {
                if (!tvShowList.isEmpty()) {
                    if (tvShowList.size() > position) {
                        TVShow show = tvShowList.get(position);
                        mDevice.setDevStatus("11" + show.getChannelNum());
                        if (isEdit) {
                            Intent intent = new Intent("com.action.edit_device");
                            intent.putExtra("device", mDevice);
                            sendBroadcast(intent);
                            ActivityManager.getInstance().finishToActivity(2);
                        } else {
                            Intent intent = new Intent("com.action.add_action");
                            intent.putExtra("ActionType", 1);
                            intent.putExtra("device", mDevice);
                            sendBroadcast(intent);
                            ActivityManager.getInstance().finishToActivity(3);
                        }
                    }
                }
            } else {
                if (view.getId() == R.id.show_name) {
                    String btnNum = tvShowList.get(position).getBtnNum();
                    if (!TextUtils.isEmpty(btnNum)) {
                        showDialog();
                        // The command uses the row position plus 128, not the typed button number;
                        // for example, row 3 sends "131". A row with no button number only shows a
                        // toast.
                        EvtenorHomeClient.getInstance().controlTV(mDevice.getDevId(), String.valueOf(position + 128));
                    } else {
                        toast(getString(R.string.tv_input_no_tip));
                    }
                }
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("getTVList".equals(api)) {
            this.hideDialog();
            if (code == 1) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String devId = jsonObject.getString("devId");
                // Replies with no devId or another device's id are ignored, and an empty tvShow
                // leaves the current list untouched.
                if (devId != null) {
                    if (devId.equals(mDevice.getDevId())) {
                        String tvShow = jsonObject.getString("tvShow");
                        if (!StringUtils.isEmpty(tvShow)) {
                            List<TVShow> showList = JSONObject.parseArray(tvShow, TVShow.class);
                            if (showList != null) {
                                tvShowList.clear();
                                // For this device type only channels numbered below 140 are kept;
                                // other devices keep every channel as received.
                                if (DeviceUtils.isAirConditionThree(mDevice)) {
                                    if (!showList.isEmpty()) {
                                        for (TVShow show : showList) {
                                            if (StringUtils.toInt(show.getChannelNum()) < 140) {
                                                tvShowList.add(show);
                                            }
                                        }
                                    }
                                } else {
                                    tvShowList.addAll(showList);
                                }
                                List<String> showNameList = Arrays.asList(getResources().getStringArray(R.array.tv_show));
                                // The first entries are renamed in order from the tv_show string
                                // array; rows beyond the array's length keep the names from the
                                // reply.
                                for (int i = 0; i < showNameList.size(); i++) {
                                    if (tvShowList.size() > i) tvShowList.get(i).setChannelName(showNameList.get(i));
                                }
                                baseQuickAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if ("svrInfraredControl".equals(api)) {
            // The result of a controlTV send is reported only in normal mode, which is the only
            // mode that sends one.
            if (!isAction) {
                this.hideDialog();
                WUtils.dealWithCode(this, code, getString(R.string.opt_success), msg);
            }
        } else if ("bindTVBtn".equals(api)) {
            if (!isAction) {
                this.hideDialog();
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
                // The screen closes only after a successful save; on failure it stays open with
                // the typed values kept.
                if (code == 1) this.finish();
            }
        }
    }

    @Override
    protected boolean setEnableRefresh() {
        // Pull-to-refresh and load-more are both off, which is why onRefreshView and
        // onLoadMoreView stay empty.
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }
}
