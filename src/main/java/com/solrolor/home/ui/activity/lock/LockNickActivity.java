/*
 * Shows one lock's user numbers with an editable nickname for each, and saves them all back to the
 * device service. initData checks the device passed in, builds the list and sends queryLockAlia.
 * The reply arrives in onSmartHomeServiceDataCallback and dealWithQuery fills menuList. The row
 * editors write their text straight into the Menu items of that shared list, so clickSave reads
 * the edited values when it builds the addLockAlia request. A successful save closes the screen.
 */
package com.solrolor.home.ui.activity.lock;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.Toaster;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.LockAlia;
import com.evtenor.sdk.entity.device.LockAliaAdd;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LockNickActivity extends BaseRefreshActivity {

    private DeviceInfo mDevice;

    @Override
    protected void initData() {
        // The device comes from the launch extras; if DeviceUtils rejects it, the screen closes
        // before any query is sent.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        upView.setVisibility(View.VISIBLE);
        // Inflates the common text layout into the header container and labels it with the
        // nickname title.
        AppCompatTextView appCompatTextView = LayoutInflater.from(this).inflate(R.layout.commom_txt, upView).findViewById(R.id.tvCommon);
        appCompatTextView.setText(getString(R.string.lock_nickname));
        setTopRightButton(getString(R.string.common_save), this::clickSave);
        initAdapter();
        // The dialog stays up until the queryLockAlias reply hides it in
        // onSmartHomeServiceDataCallback.
        showDialog();
        EvtenorHomeClient.getInstance().queryLockAlia(mDevice.getDevId());
    }


    private List<Menu> menuList;
    private BaseQuickAdapter<Menu, BaseViewHolder> baseQuickAdapter;

    private void initAdapter() {
        menuList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_lock_alia, menuList) {
            @Override
            protected void convert(BaseViewHolder helper, Menu item) {
                helper.setIsRecyclable(false);
                AppCompatTextView appCompatTextView = helper.getView(R.id.tv);
                try {
                    // The user number is read as hex and shown as three decimal digits, so "000A"
                    // shows as "010"; a name that isn't hex leaves the label unset.
                    appCompatTextView.setText(String.format(Locale.getDefault(), "%03d", Integer.parseInt(item.name, 16)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AppCompatEditText content = helper.getView(R.id.content);
                // Rows with no saved alias show the input hint instead of text.
                if (TextUtils.isEmpty(item.content)){
                    content.setHint(getString(R.string.lock_nickname_input));
                }else {
                    content.setText(item.content);
                }
                content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Timber.e("afterTextChanged");
                        String result = s.toString().trim();
                        int maxLength = 40;
                        int length = result.length();
                        // Text is trimmed and capped at 40 characters. A 45-character paste shows
                        // a toast and is cut to 40. setText then fires this watcher again with 40
                        // characters, which passes, and the cursor is placed at the end.
                        if (length > maxLength) {
                            Toaster.show(getString(R.string.input_content_max, maxLength));
                            result = result.substring(0, maxLength);
                            content.setText(result);
                            content.setSelection(maxLength);
                        }
                        // Storing the text in the item is what lets clickSave send the edited
                        // alias without reading the views.
                        item.content = result;
                    }
                });
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
    }


    private void clickSave() {
        // With no rows nothing is sent and no dialog is shown.
        if (menuList.size() > 0) {
            showDialog();
            // One request entry per row, in list order, including rows whose alias was left empty.
            LockAliaAdd[] lockAliaAdds = new LockAliaAdd[menuList.size()];
            for (int i = 0; i < menuList.size(); i++) {
                LockAliaAdd lockAliaAdd = new LockAliaAdd();
                lockAliaAdd.setDevId(mDevice.getDevId());
                lockAliaAdd.setUsername(EvtenorHomeClient.getInstance().getUserName());
                // The house id is the house currently selected in saved preferences.
                lockAliaAdd.setHouseId(String.valueOf(SPUtils.getInstance().getSelectHouseId()));
                lockAliaAdd.setLockAlias(menuList.get(i).content);
                lockAliaAdd.setLockUserNo(menuList.get(i).name);
                lockAliaAdds[i] = lockAliaAdd;
            }
            EvtenorHomeClient.getInstance().addLockAlia(lockAliaAdds);
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.lock_nickname);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only these two api names are handled. The dialog is hidden whatever the code, but
        // results are applied only when the code is 1.
        if ("queryLockAlias".equals(api)) {
            hideDialog();
            if (code == 1) {
                dealWithQuery(data);
            }
        } else if ("addLockAlias".equals(api)) {
            hideDialog();
            // The save-success text goes to WUtils.dealWithCode with the reply code and message;
            // the screen closes only on code 1.
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            if (code == 1) {
                finish();
            }
        }
    }

    private void dealWithQuery(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String devId = jsonObject.getString("devId");
            // Replies for any other device are ignored.
            if (mDevice.getDevId().equals(devId)) {
                // The list is cleared first, so a repeated reply replaces the rows rather than
                // adding duplicates.
                menuList.clear();
                String lockAliasList = jsonObject.getString("lockAliasList");
                if (lockAliasList != null) {
                    List<LockAlia> list = JSON.parseArray(lockAliasList, LockAlia.class);
                    if (list != null) {
                        for (LockAlia lockAlia : list) {
                            // User number "0000" is never shown as a row.
                            if (!"0000".equals(lockAlia.getLockUserNo())) {
                                menuList.add(new Menu(lockAlia.getLockUserNo(), lockAlia.getLockAlias()));
                            }
                        }
                    }

                }
                baseQuickAdapter.setList(menuList);
                baseQuickAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDevice = null;
        menuList = null;
        baseQuickAdapter = null;
    }
}
