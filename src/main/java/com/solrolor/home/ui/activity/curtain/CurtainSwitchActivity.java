/*
 * Shows a three-button curtain control (open, pause, close) for the device in mDevice, choosing
 * icons and layout from the device's type codes. initData resets state, classifies the device
 * through setInitType, then builds the list and adapter. A tap marks one entry selected, sends the
 * matching command through EvtenorHomeClient and restarts controlCountDown, whose onFinish clears
 * the selection again. targetPosition is shared by clickItem, both adapter convert methods and the
 * countdown callback, so that only the row just tapped plays applyScaleAnimation when it is
 * rebound.
 */
package com.solrolor.home.ui.activity.curtain;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.model.device.CurtainEntity;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 窗帘开关
 * 此为通用的窗帘界面，不同的窗帘开关会有定制化的界面
 */
public class CurtainSwitchActivity extends BaseDeviceActivity {

    /**
     * Always three entries in the order open, pause, close; clickItem relies on that index to
     * choose the command.
     */
    private List<CurtainEntity> curtainEntityList;
    private BaseQuickAdapter<CurtainEntity, BaseViewHolder> baseQuickAdapter;
    /**
     * Index of the row just tapped, or -1 when none; convert compares it with each layout
     * position, so -1 matches no row.
     */
    private Integer targetPosition;
    //默认没有定制化
    private Integer type;

    @Override
    protected int setView() {
        return R.layout.activity_curtain_switch;
    }

    @Override
    protected void initData() {
        // These resets must come first because setInitType only assigns type for recognised
        // devices and leaves it at 0 otherwise.
        targetPosition = -1;
        type = 0;
        // setInitType must run before initAdapter, because setInitData and the layout choice both
        // read type.
        setInitType();
        initAdapter();
    }

    @Override
    protected void initNewView() {

    }

    private void setInitType() {
        //0108 设备按图标类型 02 或 03 区分
        if ("0108".equals(mDevice.getDevType())) {
            if ("02".equals(mDevice.getDevIconType()) || "03".equals(mDevice.getDevIconType())) {
                type = 1;
            }
        } else if ("0112".equals(mDevice.getDevType())) {
            //三位窗帘
            type = 2;
        } else if ("0114".equals(mDevice.getDevType())) {
            type = 3;
        }
    }

    private void setInitData() {
        // Each branch adds its entries in the same open, pause, close order and all of them
        // unselected, so positions 0, 1 and 2 keep one meaning for every type.
        if (type == 1) {
            //四位窗帘
            curtainEntityList.add(new CurtainEntity(R.drawable.c_four_open_off, R.drawable.c_four_open_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_four_pause_off, R.drawable.c_four_pause_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_four_close_off, R.drawable.c_four_close_on, false));
        } else if (type == 2) {
            //三位窗帘
            curtainEntityList.add(new CurtainEntity(R.drawable.c_three_open_off, R.drawable.c_three_open_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_one_pause_off, R.drawable.c_one_pause_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_three_close_off, R.drawable.c_three_close_on, false));
        } else if (type == 3) {
            //二位窗帘
            curtainEntityList.add(new CurtainEntity(R.drawable.c_twe_open_off, R.drawable.c_twe_open_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_twe_pause_off, R.drawable.c_twe_pause_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_twe_close_off, R.drawable.c_twe_close_on, false));
        } else {
            //默认单个窗帘
            curtainEntityList.add(new CurtainEntity(R.drawable.c_one_open_off, R.drawable.c_one_open_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_one_pause_off, R.drawable.c_one_pause_on, false));
            curtainEntityList.add(new CurtainEntity(R.drawable.c_one_close_off, R.drawable.c_one_close_on, false));
        }
    }

    @Override
    protected void updateUI() {

    }

    private void initAdapter() {
        curtainEntityList = new ArrayList<>();
        setInitData();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Type 1 uses a vertical list with 1dp spacing. Every other type uses a three-column grid,
        // so its three entries fill exactly one row.
        if (type == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 1)));
            baseQuickAdapter = new BaseQuickAdapter<CurtainEntity, BaseViewHolder>(R.layout.item_curtain_vertical, curtainEntityList) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, CurtainEntity curtainEntity) {
                    AppCompatImageView ivCurtain = baseViewHolder.getView(R.id.ivCurtain);
                    // The selected state swaps in selectDrawable. Rebinding after
                    // notifyItemChanged is what turns a highlight on or off.
                    if (curtainEntity.select) {
                        ivCurtain.setImageResource(curtainEntity.selectDrawable);
                    } else {
                        ivCurtain.setImageResource(curtainEntity.drawable);
                    }
                    // The boxed targetPosition is unboxed for this comparison, so it must not be
                    // null while rows are still being bound.
                    if (baseViewHolder.getLayoutPosition() == targetPosition) {
                        applyScaleAnimation(baseViewHolder.itemView);
                    }
                }
            };
        } else {
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dp2px(getContext(), 1), ViewUtils.dp2px(getContext(), 1)));
            baseQuickAdapter = new BaseQuickAdapter<CurtainEntity, BaseViewHolder>(R.layout.item_curtain, curtainEntityList) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, CurtainEntity curtainEntity) {
                    AppCompatImageView ivCurtain = baseViewHolder.getView(R.id.ivCurtain);
                    // Grid items also carry a separate indicator image that follows the same
                    // selected state.
                    AppCompatImageView iv = baseViewHolder.getView(R.id.iv);
                    if (curtainEntity.select) {
                        ivCurtain.setImageResource(curtainEntity.selectDrawable);
                        iv.setImageResource(R.drawable.c_one_on);
                    } else {
                        ivCurtain.setImageResource(curtainEntity.drawable);
                        iv.setImageResource(R.drawable.c_one_off);
                    }
                    if (baseViewHolder.getLayoutPosition() == targetPosition) {
                        applyScaleAnimation(baseViewHolder.itemView);
                    }
                }
            };
        }
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> clickItem(position));
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void clickItem(int position) {
        // This is set before any notifyItemChanged call, so the tapped row sees its own position
        // when it is rebound and animates.
        targetPosition = position;
        // Any previous highlight is cleared first, and only the rows whose state actually changes
        // are notified.
        for (int index = 0; index < curtainEntityList.size(); index++) {
            if (curtainEntityList.get(index).select) {
                curtainEntityList.get(index).select = false;
                baseQuickAdapter.notifyItemChanged(index);
            }
        }
        curtainEntityList.get(position).select = true;
        baseQuickAdapter.notifyItemChanged(position);
        // Open and close arm a 5000 ms countdown and pause arms a 2000 ms one, each ticking every
        // 1000 ms. For example, tapping position 2 sends closeCurtainSwitch and the highlight
        // clears after 5 s.
        if (position == 0) {
            EvtenorHomeClient.getInstance().openCurtainSwitch(mDevice.getDevId());
            controlCountDown.setTimer(5 * 1000, 1000);
        } else if (position == 1) {
            EvtenorHomeClient.getInstance().pauseCurtain(mDevice.getDevId());
            controlCountDown.setTimer(2 * 1000, 1000);
        } else if (position == 2) {
            EvtenorHomeClient.getInstance().closeCurtainSwitch(mDevice.getDevId());
            controlCountDown.setTimer(5 * 1000, 1000);
        }
        // The timer must be set before this call, because setControlCountDown restarts whatever
        // duration was configured last.
        setControlCountDown();
    }

    @Override
    protected void setControlCountDown() {
        // The countdown restarts first and the completion callback is attached afterwards, so a
        // new tap restarts the highlight window.
        controlCountDown.reStart();
        controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long millisInFuture) {
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Timber.e("onFinish");
                // targetPosition is reset here, so clearing the highlight does not run
                // applyScaleAnimation on the tapped row again.
                targetPosition = -1;
                // Every selected entry is cleared so all rows return to their unselected icons
                // once the countdown ends.
                for (int index = 0; index < curtainEntityList.size(); index++) {
                    if (curtainEntityList.get(index).select) {
                        curtainEntityList.get(index).select = false;
                        baseQuickAdapter.notifyItemChanged(index);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fields are released only after super.onDestroy has run.
        curtainEntityList = null;
        baseQuickAdapter = null;
        targetPosition = null;
        type = null;
    }
}
