/*
 * Lets the user pick what a device does when power returns (off, on, or its earlier state) and
 * saves the choice. initData reads the device from the extras, closes the screen if it is not a
 * device, adds a tip above the list, builds the three options, selects the one stored in params,
 * and adds a Save button. Exactly one row stays selected because each tap clears the current
 * selection before setting the new one. Save sends the SDK call matching the selected row and
 * shows progress; an attribute-set reply for this device then reports the result and closes the
 * screen.
 */
package com.solrolor.home.ui.more;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

public class PowerStateSetActivity extends BaseRefreshActivity {

    /**
     * True from a Save until the next attribute-set reply, so only this screen's request gets a
     * result message.
     */
    protected Boolean isMyOpt;
    protected DeviceInfo mDevice;
    protected List<Menu> menuList;
    protected CommonAdapter<Menu> commonAdapter;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        // Set before any reply can be handled, since the reply handler unboxes it.
        isMyOpt = false;
        upView.setVisibility(View.VISIBLE);
        // inflate with a non-null root attaches the layout to upView and returns upView, so the
        // text view is looked up inside it.
        AppCompatTextView textView = LayoutInflater.from(this).inflate(R.layout.commom_txt, upView).findViewById(R.id.tvCommon);
        textView.setMaxLines(3);
        textView.setText(getString(R.string.power_set_tip));
        initAdapter();
        showPowerState();
        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    /**
     * Row index maps to the call: 0 sends close, 1 open, 2 keep the earlier state, matching the
     * order in initAdapter. Example: the user taps the second row, index is 1, setOpenOfMemory is
     * sent. With no row selected, index stays -1 and the screen closes without sending.
     */
    protected void clickSave(){
        int index = -1;
        for(int i=0 ; i<menuList.size() ; i++){
            if(menuList.get(i).isSelect){
                index = i;
                break;
            }
        }
        if(index == 0){
            isMyOpt = true;
            showDialog();
            EvtenorHomeClient.getInstance().setCloseOfMemory(mDevice.getDevId());
        }else if(index == 1){
            isMyOpt = true;
            showDialog();
            EvtenorHomeClient.getInstance().setOpenOfMemory(mDevice.getDevId());
        }else if(index == 2){
            isMyOpt = true;
            showDialog();
            EvtenorHomeClient.getInstance().setOldStatusOfMemory(mDevice.getDevId());
        } else{
            finish();
        }
    }

    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new CustomItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    protected void initAdapter(){
        menuList = new ArrayList<>();
        // The first row starts selected, so when params hold no powerStateSet the screen shows and
        // saves the close option.
        menuList.add(new Menu(getString(R.string.power_close), true));
        menuList.add(new Menu(getString(R.string.power_open), false));
        menuList.add(new Menu(getString(R.string.power_keep), false));
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(10);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the row already selected does nothing; otherwise the old selection is
            // cleared first, keeping one row selected.
            if(!menuList.get(position).isSelect){
                hideStatus();
                menuList.get(position).isSelect = true;
                commonAdapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * Clears only the first selected row, which is enough while at most one row is selected.
     */
    public void hideStatus() {
        for(int i=0 ; i<menuList.size() ; i++){
            if(menuList.get(i).isSelect){
                menuList.get(i).isSelect = false;
                commonAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Params value "00", "01" or "02" selects row 0, 1 or 2. Any other value, e.g. "03", leaves
     * index at -1 after hideStatus has already cleared the default, so no row is selected and Save
     * just closes the screen.
     */
    protected void showPowerState(){
        // A parse error is thrown before hideStatus runs, so malformed params leave the default
        // selection in place; the exception is only printed.
        try {
            String params = mDevice.getParams();
            if (params != null) {
                JSONObject jsonObject = JSONObject.parseObject(params);
                if (jsonObject != null) {
                    String powerStateSet = jsonObject.getString("powerStateSet");
                    if (powerStateSet != null) {
                        hideStatus();
                        int index = -1;
                        switch (powerStateSet){
                            case "00":
                                index = 0;
                                break;
                            case "01":
                                index = 1;
                                break;
                            case "02":
                                index = 2;
                                break;
                        }
                        switch (index) {
                            case 0://关闭
                                menuList.get(0).isSelect = true;
                                commonAdapter.notifyItemChanged(0);
                                break;
                            case 1://打开
                                menuList.get(1).isSelect = true;
                                commonAdapter.notifyItemChanged(1);
                                break;
                            case 2://断电恢复原来状态。
                                menuList.get(2).isSelect = true;
                                commonAdapter.notifyItemChanged(2);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标头
     *
     * @return 标题
     */
    @Override
    public String setTitle() {
        return getString(R.string.key_america_power);
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void onRefreshView() {

    }

    /**
     * 是否可以下拉刷新
     *
     * @return true/false
     */
    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    /**
     * 上拉加载
     */
    @Override
    protected void onLoadMoreView() {

    }

    /**
     * 是否可以加载更多
     *
     * @return true/false
     */
    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only attribute-set replies are handled here; other APIs get no processing in this
        // method.
        if ("svrDevAttributeSet".equals(api)) {
            try {
                if (isMyOpt) {
                    isMyOpt = false;
                    WUtils.dealWithCode(this, api, clientId, code, this.getString(R.string.common_modify_success), msg);
                }
                if (code == 1) {
                    if(JSON.parse(data) instanceof JSONObject){
                        DeviceInfo msgBean = JSON.parseObject(data, DeviceInfo.class);
                        // Any successful attribute-set reply for this device closes the screen,
                        // whether or not it answers this screen's Save; replies for other devices
                        // leave it open.
                        if(mDevice.getDevId().equals(msgBean.getDevId())){
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped after the parent's teardown.
        mDevice = null;
        menuList = null;
        commonAdapter = null;
        isMyOpt = null;
    }
}
