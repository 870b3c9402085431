/*
 * Drives an infrared TV remote screen for one device. It shows fixed buttons, a twelve-cell keypad
 * and five custom keys. Tapping a learned key sends its code through EvtenorHomeClient.controlTV;
 * tapping an unlearned key only toasts. Learned state lives in three places: isStudy for the fixed
 * buttons, Menu.isSelect for keypad cells and TVCustomMenu.isSelect for custom keys. initData
 * builds both lists before asking the server for the bound keys. Replies reach
 * onSmartHomeServiceDataCallback, which either repaints every key from the full list, marks one
 * newly learned key, or applies a custom-key rename.
 */
package com.solrolor.home.ui.activity.air;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.ac.TVInfraredStudy;
import com.evtenor.sdk.entity.ac.TVSet;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseDeviceFragment;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.menu.TVCustomMenu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.adapter.MultipleItemQuickAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.TVDialog;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mDevice, inherited from BaseDeviceFragment, supplies the device id for every outgoing request.
 * Every reply handler also compares it with the reply's devId and drops replies meant for other
 * devices.
 */
public class TVFragment extends BaseDeviceFragment {

    public static TVFragment newInstance() {
        return new TVFragment();
    }

    /**
     * Adapter and backing list for the twelve-cell keypad. A cell's Menu.isSelect is its learned
     * flag, so the keypad never reads isStudy.
     */
    private MultipleItemQuickAdapter multipleItemQuickAdapter;
    private List<QuickMultipleEntity> settingData;

    /**
     * Learned flags for the fixed buttons, indexed directly by key code. click reads them and
     * showStudyKey sets them.
     */
    private boolean[] isStudy;

    private ConstraintLayout layoutTop, layoutBottom, layoutLeft, layoutRight;
    private AppCompatTextView tvTop, tvBottom, tvLeft, tvRight,tvOK;
    private AppCompatImageView ivPower, ivMenu, ivVoice, ivAddLeft, ivReduceLeft, ivAddRight, ivReduceRight;

    private BaseQuickAdapter<TVCustomMenu, BaseViewHolder> customAdapter;
    /**
     * The five custom keys, in the same order as their codes 60 to 64. A learned entry also
     * carries the tvSetId that renaming needs.
     */
    private List<TVCustomMenu> customList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_t_v;
    }

    @Override
    protected void initView() {

        layoutTop = findViewById(R.id.layoutTop);
        layoutLeft = findViewById(R.id.layoutLeft);
        layoutRight = findViewById(R.id.layoutRight);
        layoutBottom = findViewById(R.id.layoutBottom);
        tvOK = findViewById(R.id.tvOK);
        tvTop = findViewById(R.id.tvTop);
        tvBottom = findViewById(R.id.tvBottom);
        tvLeft = findViewById(R.id.tvLeft);
        tvRight = findViewById(R.id.tvRight);
        ivPower = findViewById(R.id.ivPower);
        ivVoice = findViewById(R.id.ivVoice);
        ivMenu = findViewById(R.id.ivMenu);
        ivAddLeft = findViewById(R.id.ivAddLeft);
        ivReduceLeft = findViewById(R.id.ivReduceLeft);
        ivAddRight = findViewById(R.id.ivAddRight);
        ivReduceRight = findViewById(R.id.ivReduceRight);

        findViewById(R.id.ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                clickAdd();
            }
        });

        // The directional pad is registered through its four layouts, so a tap anywhere in a
        // layout reaches onClick. The learned colour is painted on the inner tvTop to tvRight
        // views instead.
        setOnClickListener(ivPower, ivMenu, ivVoice,
                ivAddLeft, ivReduceLeft, ivAddRight, ivReduceRight, tvOK,
                layoutTop, layoutBottom, layoutLeft, layoutRight);
    }

    @Override
    protected void initData() {

        // Size 23 covers every fixed-button code from 0 to 22, which click uses as an index.
        // Keypad codes fall in the same range but are never stored here.
        isStudy = new boolean[23];

        initAdapter();

        // Both lists must exist before the bind-key request goes out, because the reply handlers
        // index settingData and customList directly.
        initCustomAdapter();

        // Asks for the device's stored key list. The answer comes back as a getTVList reply that
        // dealWithBindKey handles.
        EvtenorHomeClient.getInstance().getBindKeyOfAC(mDevice.getDevId());
    }

    private void initAdapter() {


        settingData = new ArrayList<>();
        // The grid has four columns, so the cells read row by row as 1 2 3 [16], 4 5 6 [22], 7 8 9
        // 0. A cell's label is not its key code: the cells labelled 1 to 9 send 7 to 15 and the
        // cell labelled 0 sends 6. Only the two image cells send the number they are labelled
        // with.
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("1")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("2")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("3")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_IMG, new Menu("16", false)));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("4")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("5")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("6")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_IMG, new Menu("22", false)));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("7")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("8")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("9")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TV_TXT, new Menu("0")));

        multipleItemQuickAdapter = new MultipleItemQuickAdapter(settingData);
        // The tapped position maps to a code by the layout above. For example, position 5,
        // labelled "5", sends code 11. showStudyKey uses the inverse of this mapping, so the two
        // must be changed together.
        multipleItemQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            ViewUtils.setVibrate(getAttachActivity());

            QuickMultipleEntity quickMultipleEntity = settingData.get(position);

            // An unlearned cell only toasts and sends nothing.
            if (quickMultipleEntity.getMenu().isSelect) {
                if (position == 0) {
                    sendQuest(7);
                } else if (position == 1) {
                    sendQuest(8);
                } else if (position == 2) {
                    sendQuest(9);
                } else if (position == 3) {
                    sendQuest(16);
                } else if (position == 4) {
                    sendQuest(10);
                } else if (position == 5) {
                    sendQuest(11);
                } else if (position == 6) {
                    sendQuest(12);
                } else if (position == 7) {
                    sendQuest(22);
                } else if (position == 8) {
                    sendQuest(13);
                } else if (position == 9) {
                    sendQuest(14);
                } else if (position == 10) {
                    sendQuest(15);
                } else if (position == 11) {
                    sendQuest(6);
                }
            } else {
                toast(getString(R.string.tv_no_study));
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 20)));
        recyclerView.setAdapter(multipleItemQuickAdapter);
    }

    private void initCustomAdapter() {
        RecyclerView recyclerView = findViewById(R.id.customRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, ViewUtils.dp2px(getAttachActivity(), 20), ViewUtils.dp2px(getAttachActivity(), 10)));

        customList = new ArrayList<>();
        // The string array must hold at least five entries, or the get calls below throw.
        List<String> stringList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tv_custom_key)));

        customList.add(new TVCustomMenu(stringList.get(0), "1", "60", false));
        customList.add(new TVCustomMenu(stringList.get(1), "2", "61", false));
        customList.add(new TVCustomMenu(stringList.get(2), "3", "62", false));
        customList.add(new TVCustomMenu(stringList.get(3), "4", "63", false));
        customList.add(new TVCustomMenu(stringList.get(4), "5", "64", false));

        // A learned custom key is drawn as white text on a solid blue circle, and an unlearned one
        // as black text on a black circle.
        customAdapter = new BaseQuickAdapter<TVCustomMenu, BaseViewHolder>(R.layout.item_tv_custom, customList) {

            @Override
            protected void convert(BaseViewHolder helper, TVCustomMenu item) {
                AppCompatTextView tv = helper.getView(R.id.tv);
                AppCompatTextView name = helper.getView(R.id.name);

                tv.setText(item.content);
                name.setText(item.name);

                tv.setTextColor(item.isSelect ? getContext().getColor(R.color.white) : getContext().getColor(R.color.black));
                tv.setBackgroundResource(item.isSelect ? R.drawable.circle_blue_solid : R.drawable.circle_black);
            }
        };

        customAdapter.setOnItemClickListener((adapter, view, position) -> {
            ViewUtils.setVibrate(getAttachActivity());

            TVCustomMenu tvCustomMenu = customList.get(position);

            if (tvCustomMenu.isSelect) {
                // custom keys use the codes 60 to 64
                sendQuest(position + 60);
            } else {
                toast(getString(R.string.tv_no_study));
            }
        });

        // Renaming is offered only for learned keys, since the rename request needs the tvSetId
        // that updateCustom stores. Returning true consumes the long press, so the normal click
        // handler does not also fire.
        customAdapter.setOnItemLongClickListener((adapter, view, position) -> {


            TVCustomMenu tvCustomMenu = customList.get(position);

            if (tvCustomMenu.isSelect) {
                showRenameDialog(position);
            } else {
                toast(getString(R.string.tv_no_study));
            }

            return true;
        });

        recyclerView.setAdapter(customAdapter);
    }

    /**
     * Opens a name editor pre-filled with the key's current name. The new name is shown only after
     * the server's updateTVBtnName reply, not when the dialog closes.
     */
    private void showRenameDialog(final int position) {
        new InputDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.set_name))
                .setContent(customList.get(position).name)
                .addTextChange(10)
                .setListener((dialog, data) -> {
                    // A name that is empty after trimming is rejected with a toast and the dialog
                    // handler returns. The trimmed text is what gets sent.
                    if (TextUtils.isEmpty(data.trim())) {
                        toast(R.string.name_not_empty);
                        return;
                    }

                    // The entry is checked again when the dialog is confirmed. A getTVList reply
                    // handled while the dialog was open may have cleared isSelect through
                    // setKeyOriginal.
                    if (customList.size() > position) {

                        if(customList.get(position).isSelect) {
                            showDialog();
                            // showDialog is paired with hideDialog in the updateTVBtnName branch
                            // of the reply handler.
                            EvtenorHomeClient.getInstance().updateTVName(mDevice.getDevId(), String.valueOf(customList.get(position).tvSetId), data.trim());
                        }else{
                            toast(getString(R.string.tv_no_study));
                        }
                    }
                })
                .show();
    }

    @Override
    @SingleClick
    public void onClick(View view) {

        ViewUtils.setVibrate(getAttachActivity());

        // The menu icon opens TVShowActivity and passes the device under the "device" extra. Every
        // other view goes through click with its fixed key code.
        if (view == ivMenu) {
            Intent intent = new Intent(getAttachActivity(), TVShowActivity.class);
            intent.putExtra("device", mDevice);
            startActivity(intent);
        } else if (view == ivPower) {
            click(0);
        } else if (view == ivVoice) {
            click(5);
        } else if (view == ivAddLeft) {
            click(1);
        } else if (view == ivReduceLeft) {
            click(2);
        } else if (view == ivAddRight) {
            click(3);
        } else if (view == ivReduceRight) {
            click(4);
        } else if (view == tvOK) {
            click(21);
        } else if (view == layoutTop) {
            click(17);
        } else if (view == layoutBottom) {
            click(18);
        } else if (view == layoutLeft) {
            click(19);
        } else if (view == layoutRight) {
            click(20);
        }
    }

    /**
     * code must be below 23, the length of isStudy. Only the fixed buttons call this; keypad and
     * custom keys check their own isSelect flags instead.
     */
    private void click(int code) {
        if (isStudy[code]) {
            sendQuest(code);
        } else {
            toast(getString(R.string.tv_no_study));
        }
    }

    /**
     * Sends the code as a decimal string, so code 21 is sent as "21".
     */
    private void sendQuest(int code) {
        EvtenorHomeClient.getInstance().controlTV(mDevice.getDevId(), String.valueOf(code));
    }

    private void clickAdd() {
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies are handled only while isLoading() returns true. For getTVList and
        // svrInfraredStudy, a code other than 1 is ignored.
        if (isLoading()) {
            if ("getTVList".equals(api) && code == 1) {
                hideDialog();
                dealWithBindKey(data);
            } else if ("svrInfraredStudy".equals(api) && code == 1) {
                // A single learn event adds one key without touching the others, unlike getTVList,
                // which repaints every key.
                dealWithStudy(data);
            } else if ("updateTVBtnName".equals(api)) {
                // The progress dialog is hidden only when WUtils.isSelfOpt accepts the clientId.
                // WUtils.dealWithCode is called whatever the code, but the local name changes only
                // on code 1.
                if (WUtils.isSelfOpt(clientId)) {
                    hideDialog();
                }

                WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_modify_success), msg);

                if (code == 1) {
                    dealWithUpdateName(data);
                }
            }
        }
    }

    /**
     * Finds the custom entry whose num equals the reply's btnNum, renames it and redraws that row.
     * Only the first match is changed, and nothing changes if no entry matches.
     */
    private void dealWithUpdateName(final String data) {
        TVInfraredStudy tvInfraredStudy = JSON.parseObject(data, TVInfraredStudy.class);
        if (tvInfraredStudy == null) {
            return;
        }

        if (!mDevice.getDevId().equals(tvInfraredStudy.getDevId())) {
            return;
        }

        for (int position = 0; position < customList.size(); position++) {
            if (customList.get(position).num.equals(tvInfraredStudy.getBtnNum())) {
                customList.get(position).name = tvInfraredStudy.getBtnName();
                customAdapter.notifyItemChanged(position);
                break;
            }
        }

    }

    /**
     * Routes a single learn event by its button number. Numbers above 59 are wrapped in a TVSet so
     * they can share showCustomKey with the bulk list. All other numbers go to showStudyKey.
     */
    private void dealWithStudy(final String data) {
        TVInfraredStudy tvInfraredStudy = JSON.parseObject(data, TVInfraredStudy.class);
        if (tvInfraredStudy == null) {
            return;
        }

        if (!mDevice.getDevId().equals(tvInfraredStudy.getDevId())) {
            return;
        }

        String btnNum = tvInfraredStudy.getBtnNum();

        try {
            if (Integer.parseInt(btnNum) > 59) {
                TVSet tvInfraredItem = new TVSet();
                tvInfraredItem.setBtnName(tvInfraredStudy.getBtnName());
                tvInfraredItem.setBtnNum(tvInfraredStudy.getBtnNum());
                tvInfraredItem.setTvSetId(tvInfraredStudy.getTvSetId());

                showCustomKey(tvInfraredItem);
            } else {
                showStudyKey(btnNum);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one key as learned by its code. Fixed buttons get an "on" image or a blue background
     * plus their isStudy flag. Keypad codes set isSelect on the matching cell, the inverse of the
     * tap mapping, for example code 6 goes to position 11. Codes with no case, such as "23",
     * change nothing.
     */
    private void showStudyKey(final String btnNum) {
        try {
            switch (btnNum) {
                case "0":
                    ivPower.setImageResource(R.drawable.tv_power_on_s);
                    isStudy[0] = true;
                    break;
                case "1":
                    ivAddLeft.setImageResource(R.drawable.tv_add_on_s);
                    isStudy[1] = true;
                    break;
                case "2":
                    ivReduceLeft.setImageResource(R.drawable.tv_reduce_on_s);
                    isStudy[2] = true;
                    break;
                case "3":
                    ivAddRight.setImageResource(R.drawable.tv_add_on_s);
                    isStudy[3] = true;
                    break;
                case "4":
                    ivReduceRight.setImageResource(R.drawable.tv_reduce_on_s);
                    isStudy[4] = true;
                    break;
                case "5":
                    ivVoice.setImageResource(R.drawable.tv_voice_on_s);
                    isStudy[5] = true;
                    break;
                case "6":
                    settingData.get(11).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(11);
                    break;
                case "7":
                    settingData.get(0).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(0);
                    break;
                case "8":
                    settingData.get(1).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(1);
                    break;
                case "9":
                    settingData.get(2).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(2);
                    break;
                case "10":
                    settingData.get(4).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(4);
                    break;
                case "11":
                    settingData.get(5).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(5);
                    break;
                case "12":
                    settingData.get(6).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(6);
                    break;
                case "13":
                    settingData.get(8).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(8);
                    break;
                case "14":
                    settingData.get(9).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(9);
                    break;
                case "15":
                    settingData.get(10).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(10);
                    break;
                case "16":
                    settingData.get(3).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(3);
                    break;
                case "17":
                    tvTop.setBackgroundResource(R.drawable.circle_blue_solid);
                    isStudy[17] = true;
                    break;
                case "18":
                    tvBottom.setBackgroundResource(R.drawable.circle_blue_solid);
                    isStudy[18] = true;
                    break;
                case "19":
                    tvLeft.setBackgroundResource(R.drawable.circle_blue_solid);
                    isStudy[19] = true;
                    break;
                case "20":
                    tvRight.setBackgroundResource(R.drawable.circle_blue_solid);
                    isStudy[20] = true;
                    break;
                case "21":
                    tvOK.setBackgroundResource(R.drawable.circle_blue_solid);
                    // The OK key also needs white text to stay readable on the blue circle;
                    // setKeyOriginal sets it back to black.
                    tvOK.setTextColor(getColor(R.color.white));
                    isStudy[21] = true;
                    break;
                case "22":
                    settingData.get(7).getMenu().isSelect = true;
                    multipleItemQuickAdapter.notifyItemChanged(7);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps button numbers "60" to "64" to custom positions 0 to 4. Any other number is ignored.
     */
    private void showCustomKey(final TVSet tvInfraredItem) {
        if (tvInfraredItem == null) {
            return;
        }


        String btnNum = tvInfraredItem.getBtnNum();

        if ("60".equals(btnNum)) {
            updateCustom(tvInfraredItem, 0);
        } else if ("61".equals(btnNum)) {
            updateCustom(tvInfraredItem, 1);
        } else if ("62".equals(btnNum)) {
            updateCustom(tvInfraredItem, 2);
        } else if ("63".equals(btnNum)) {
            updateCustom(tvInfraredItem, 3);
        } else if ("64".equals(btnNum)) {
            updateCustom(tvInfraredItem, 4);
        }


    }

    /**
     * Returns without change when the position is beyond the list. Otherwise it copies the
     * server's name and tvSetId onto the entry, so later renames send the right tvSetId.
     */
    private void updateCustom(TVSet tvInfraredItem, int position) {
        if (tvInfraredItem == null) {
            return;
        }

        if (customList.size() <= position) {
            return;
        }


        customList.get(position).isSelect = true;
        customList.get(position).name = tvInfraredItem.getBtnName();
        customList.get(position).tvSetId = tvInfraredItem.getTvSetId();
        customAdapter.notifyItemChanged(position);
    }

    @Override
    protected void updateUI() {

    }

    /**
     * This repaints every key as unlearned and clears isSelect on grid and custom entries. It also
     * resets isStudy.
     */
    private void setKeyOriginal() {
        Arrays.fill(isStudy, false);
        ivPower.setImageResource(R.drawable.tv_power_off);
        ivAddLeft.setImageResource(R.drawable.tv_add_off);
        ivReduceLeft.setImageResource(R.drawable.tv_reduce_off);
        ivAddRight.setImageResource(R.drawable.tv_add_off);
        ivReduceRight.setImageResource(R.drawable.tv_reduce_off);
        ivVoice.setImageResource(R.drawable.tv_voice_off);

        for (int i = 0; i < settingData.size(); i++) {
            if (settingData.get(i).getMenu().isSelect) {
                settingData.get(i).getMenu().isSelect = false;
                multipleItemQuickAdapter.notifyItemChanged(i);
            }
        }

        // The arrow keys and OK are reset through their inner text views, the same views that
        // showStudyKey paints blue.
        tvTop.setBackgroundResource(R.drawable.circle_black);
        tvBottom.setBackgroundResource(R.drawable.circle_black);
        tvLeft.setBackgroundResource(R.drawable.circle_black);
        tvRight.setBackgroundResource(R.drawable.circle_black);
        tvOK.setBackgroundResource(R.drawable.circle_black);
        tvOK.setTextColor(getColor(R.color.black));

        for (int i = 0; i < customList.size(); i++) {
            if (customList.get(i).isSelect) {
                customList.get(i).isSelect = false;
                customAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Applies the full key list for this device. It reads devId and a tvSet array from the reply
     * and ignores replies for other devices or without tvSet.
     */
    private void dealWithBindKey(final String data) {
        JSONObject object = JSONObject.parseObject(data);
        if (object == null) {
            return;
        }

        String devId = object.getString("devId");

        if (!mDevice.getDevId().equals(devId)) {
            return;
        }

        String tvSetList = object.getString("tvSet");
        if (tvSetList == null) {
            return;
        }

        List<TVSet> list = JSON.parseArray(tvSetList, TVSet.class);
        if (list != null && !list.isEmpty()) {
            // Everything is reset first, so a key that is missing from the new list shows as
            // unlearned rather than keeping an old learned state.
            setKeyOriginal();

            for (TVSet tvInfraredItem : list) {
                String btnNum = tvInfraredItem.getBtnNum();

                // Codes below 59 go to showStudyKey and all others to showCustomKey, which acts
                // only on "60" to "64". A btnNum that is not numeric throws here, because this
                // loop has no catch.
                if (Integer.parseInt(btnNum) < 59) {
                    showStudyKey(btnNum);
                } else {
                    showCustomKey(tvInfraredItem);
                }
            }
        } else {
            // An empty or unparsable list means no key is learned yet, so the user is offered the
            // matching dialog instead.
            showTipDialog();
        }
    }

    /**
     * When the dialog's listener fires, a matchTV request is sent for this device. Learned keys
     * then arrive through the callbacks handled above.
     */
    private void showTipDialog() {
        TVDialog.Builder dialog = new TVDialog.Builder(getAttachActivity());
        dialog.setOnListener(() -> {
            EvtenorHomeClient.getInstance().matchTV(mDevice.getDevId());
        });
        dialog.show();
    }

}
