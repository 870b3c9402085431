/*
 * Lists a device's voice commands and lets the user create, edit or delete them. After the device
 * check, initData sets up the adapter, shows locally cached commands, then sends requests; for any
 * device type other than "0610" the cache read and the requests do nothing. Replies come through
 * onSmartHomeServiceDataCallback, which routes query, add, update and delete results to handlers.
 * These handlers edit the adapter's rows and switch the StatusLayout between content and empty.
 */
package com.solrolor.home.ui.activity.speak;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.speak.VoiceCommand;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppActivity;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.popup.ListPopup;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SpeakFragment extends AppFragment<AppActivity> implements StatusAction {

    private AppCompatTextView content;
    private ConstraintLayout layout_2;
    private ConstraintLayout createCommand;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    private DeviceInfo mDevice;

    private BaseQuickAdapter<VoiceCommand, BaseViewHolder> baseQuickAdapter;
    /**
     * This is the list handed to the adapter; size checks, position lookups and the update and
     * delete searches read it as the adapter's current rows.
     */
    private List<VoiceCommand> voiceCommandList;

    /**
     * Both ids are set to 1 in initData and are only passed on to SpeakerCreateOrderActivity.
     */
    private Integer regionId, areaId;

    public static SpeakFragment newInstance() {
        return new SpeakFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speak;
    }

    @Override
    protected void initView() {
        content = findViewById(R.id.content);
        layout_2 = findViewById(R.id.layout);
        createCommand = findViewById(R.id.createCommand);
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableRefresh(true);
        smartRefresh.setEnableLoadMore(false);
        // Pull-to-refresh asks for the full lists, and the spinner ends after a fixed 1000 ms
        // delay whether or not a reply has arrived.
        smartRefresh.setOnRefreshListener(refreshLayout -> {
            sendRequest(true);
            refreshLayout.finishRefresh(1000);
        });
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getAttachActivity(), DividerItemDecoration.VERTICAL));
        // Registers createCommand so that its clicks reach onClick.
        setOnClickListener(createCommand);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Opens the create screen without a VoiceCommand extra; clickEdit sends the same extras
        // plus the chosen command.
        if (view == createCommand) {
            Intent intent = new Intent(getAttachActivity(), SpeakerCreateOrderActivity.class);
            intent.putExtra("device", mDevice);
            intent.putExtra("RegionId", regionId);
            intent.putExtra("AreaId", areaId);
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        // An invalid device closes the host activity, and the return skips all setup, including
        // the adapter.
        if (!DeviceUtils.isDevice(mDevice)) {
            getAttachActivity().finish();
            return;
        }
        if ("0610".equals(mDevice.getDevType())) {
            layout_2.setVisibility(View.GONE);
        }
        regionId = 1;
        areaId = 1;

        // The order matters: the adapter must exist before getLocalData fills it, so cached
        // commands appear before a network reply replaces them.
        initAdapter();

        getLocalData();

        sendRequest(false);

    }

    /**
     * A null cache leaves the rows and status untouched, while an empty one shows the empty state.
     */
    private void getLocalData() {
        if ("0610".equals(mDevice.getDevType())) {
            List<VoiceCommand> voiceCommand = SPUtils.getInstance().getVoiceCommand();
            if (voiceCommand != null) {
                baseQuickAdapter.setList(voiceCommand);
                if (voiceCommand.size() > 0) {
                    showComplete();
                } else {
                    showEmpty();
                }
            }
        }
    }

    private void initAdapter() {
        voiceCommandList = new ArrayList<>();
        (baseQuickAdapter = new BaseQuickAdapter<VoiceCommand, BaseViewHolder>(R.layout.item_common, voiceCommandList) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, VoiceCommand voiceCommand) {
                LinearLayout l1 = baseViewHolder.getView(R.id.l1);
                l1.setBackgroundColor(SpeakFragment.this.getColor(R.color.white));
                AppCompatTextView title = baseViewHolder.getView(R.id.title);
                title.setText(voiceCommand.getCmdWord());
            }
        }).setOnItemClickListener((adapter, view, position) -> clickItemOfCommand(view, position));
        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * Menu index 0 edits and index 1 deletes. The position is the row tapped when the menu opened,
     * so it must still match voiceCommandList when an item is picked.
     */
    private void clickItemOfCommand(View view, int position) {
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.ac_edit_command)));
        list.add(new Menu(getString(R.string.ac_delete_command)));
        new ListPopup.Builder(getAttachActivity())
                .setList(list)
                .setListener((menuPopupWindow, which, data) -> {
                    Timber.e("%d", which);
                    if (which == 0) {
                        clickEdit(position);
                    } else if (which == 1) {
                        // The dialog stays up until the deleteVoiceCommand reply arrives;
                        // hideDialog then runs for any result code.
                        showDialog();
                        EvtenorHomeClient.getInstance().deleteVoiceCommand(voiceCommandList.get(position).getVcId());
                    }
                }).showAtSpecifyLocation(view);
    }

    private void clickEdit(int position) {
        Intent intent = new Intent(getAttachActivity(), SpeakerCreateOrderActivity.class);
        intent.putExtra("device", mDevice);
        intent.putExtra("VoiceCommand", voiceCommandList.get(position));
        intent.putExtra("RegionId", regionId);
        intent.putExtra("AreaId", areaId);
        startActivity(intent);
    }

    private void sendRequest(boolean isRefresh) {
        if ("0610".equals(mDevice.getDevType())) {
            // a refresh asks for everything again, otherwise only what changed since the cached versions
            if (isRefresh) {
                EvtenorHomeClient.getInstance().getVCList(6, 0);
                EvtenorHomeClient.getInstance().queryVoiceCommandOfVirtual(mDevice.getDevId(), 0);
            } else {
                EvtenorHomeClient.getInstance().getVCList(6, SPUtils.getInstance().getVcListVersion());
                EvtenorHomeClient.getInstance().queryVoiceCommandOfVirtual(mDevice.getDevId(), SPUtils.getInstance().getOfflineVoiceVersion());
            }
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }


    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryVoiceCommand".equals(api)) {
            if (code == 1) {
                dealWithQueryVoiceCommand(data);
            }
        } else if ("addVoiceCommand".equals(api)) {
            if (code == 1) {
                dealWithAdd(data);
            }
        } else if ("updateVoiceCommand".equals(api)) {
            if (code == 1) {
                dealWithUpdate(data);
            }
        } else if ("deleteVoiceCommand".equals(api)) {
            hideDialog();
            // Every result code is reported, along with the delete-success text and the server
            // message; only code 1 removes the row.
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_delete_success), msg);
            if (code == 1) {
                dealWithDelete(data);
            }
        }
    }

    /**
     * Replaces in place the first row whose vcId matches the reply; an update for an id not in the
     * list is dropped, not added.
     */
    private void dealWithUpdate(String data) {
        VoiceCommand voiceCommand = JSONObject.parseObject(data, VoiceCommand.class);
        if (voiceCommand != null) {
            if (voiceCommandList.size() > 0) {
                for (int i = 0; i < voiceCommandList.size(); i++) {
                    if (voiceCommand.getVcId() == voiceCommandList.get(i).getVcId()) {
                        baseQuickAdapter.setData(i, voiceCommand);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The reply carries only vcId. The search runs from the end and removes just the first match
     * it finds; if that empties the list, the empty state is shown. A reply without vcId, or an
     * already empty list, changes nothing.
     */
    private void dealWithDelete(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            Integer vcId = jsonObject.getInteger("vcId");
            if (vcId != null) {
                if (voiceCommandList.size() > 0) {
                    for (int i = voiceCommandList.size() - 1; i >= 0; i--) {
                        if (voiceCommandList.get(i).getVcId() == vcId) {
                            baseQuickAdapter.remove(voiceCommandList.get(i));
                            break;
                        }
                    }
                    if (voiceCommandList.size() == 0) {
                        showEmpty();
                    }
                }
            }
        }
    }

    /**
     * Appends the new command at the end, and switches the status to content when it becomes the
     * first row.
     */
    private void dealWithAdd(String data) {
        VoiceCommand voiceCommand = JSONObject.parseObject(data, VoiceCommand.class);
        if (voiceCommand != null) {
            if (voiceCommandList.size() == 0) {
                showComplete();
            }
            baseQuickAdapter.addData(voiceCommand);
        }
    }

    /**
     * The reply replaces the whole list; a null parse result keeps the current rows and status.
     */
    private void dealWithQueryVoiceCommand(String data) {
        List<VoiceCommand> voiceCommands = JSON.parseArray(data, VoiceCommand.class);
        if (voiceCommands != null) {
            baseQuickAdapter.setList(voiceCommands);
            if (voiceCommandList.size() > 0) {
                showComplete();
            } else {
                showEmpty();
            }
        }
    }
}
