/*
 * Shows the scenes of one scene group in a two-column grid and lets the user pick scenes for batch
 * actions, rename the group or delete it. initData reads the group from the "scene_group" extra
 * and closes the screen if it is absent. It then builds the adapter and fills it from the locally
 * stored scene list, keeping only scenes with this group's id. Tapping a scene enters a selection
 * mode with a select-all bar on top and an action bar at the bottom, and Done, back or the reuse
 * action leave it. Rename and delete requests go out through EvtenorHomeClient, and their results
 * come back later through onSmartHomeServiceDataCallback, keyed by api name.
 */
package com.solrolor.home.ui.activity.scene;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.SceneMenu;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 场景分组编辑页面
 */
public class SceneGroupEditActivity extends BaseNormalActivity {

    /**
     * Group being edited. It is read in initData and replaced by the server's copy after a
     * successful rename by this client.
     */
    private SceneGroup sceneGroup;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<SceneMenu, BaseViewHolder> baseQuickAdapter;
    /**
     * The same list instance is handed to the adapter, so flipping isSelect here shows up after a
     * notify call.
     */
    private List<SceneMenu> sceneMenus;
    /**
     * True while the select-all and action bars are shown. onBackPressed reads it to decide
     * whether back only leaves selection mode.
     */
    private Boolean isShowTopAndBottomView;
    private AppCompatTextView all, deviceNum, tvGroupName, tip;
    private ConstraintLayout cl_all, bottomLayout;
    private LinearLayout right;
    private Boolean isClickBatch;
    private AppCompatButton delete;

    @Override
    protected int setView() {
        return R.layout.activity_scene_group_edit;
    }

    @Override
    protected void initNewView() {
        delete = findViewById(R.id.delete);
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        bottomLayout = findViewById(R.id.layout);
        right = findViewById(R.id.right);
        // The two action labels are given this screen's texts: the left button reuses the selected
        // scenes and the right button moves them.
        AppCompatTextView tvMove = findViewById(R.id.tvDelete);
        tvMove.setText(getString(R.string.scene_group_move));
        AppCompatTextView tvReuse = findViewById(R.id.tvMove);
        tvReuse.setText(getString(R.string.scene_group_reuse));
        tip = findViewById(R.id.tip);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, ViewUtils.dp2px(getContext(), 10), ViewUtils.dp2px(getContext(), 10)));
        tvGroupName = findViewById(R.id.tvGroupName);
        // Delete, title, select-all, Done, left and right all go to onClick, which dispatches by
        // view id.
        setOnClickListener(R.id.delete, R.id.c_title, R.id.all, R.id.tvDone, R.id.left, R.id.right);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.c_title) {
            clickTitle();
        } else if (v.getId() == R.id.delete) {
            clickDelete();
        } else if (v.getId() == R.id.all) {
            clickAll();
        } else if (v.getId() == R.id.tvDone) {
            hideTopAndBottomView();
        } else if (v.getId() == R.id.left) {
            clickReuse();
        } else if (v.getId() == R.id.right) {
            clickMove();
        }
    }

    private void clickMove() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.scene_group_move))
                .setMessage(getString(R.string.scene_group_move_content))
                .setListener(dialog -> {
                }).show();
    }

    /**
     * Collects the ids of the selected scenes. For example, selected scenes with ids 3 and 7 give
     * ids [3, 7], passed on with from=1.
     */
    private void clickReuse() {
        ArrayList<Integer> sceneIds = new ArrayList<>();
        for (SceneMenu sceneMenu : sceneMenus) {
            if (sceneMenu.isSelect) {
                sceneIds.add(sceneMenu.sceneInfo.getSceId());
            }
        }
        // The manager screen opens only when at least one scene is selected, but selection mode is
        // left in every case.
        if (sceneIds.size() > 0) {
            Intent intent = new Intent(this, SceneGroupManagerActivity.class);
            intent.putIntegerArrayListExtra("ids", sceneIds);
            intent.putExtra("from",1);
            startActivity(intent);
        }
        // After 500 ms the bars are hidden and every selection is cleared, so the list is reset
        // when the user comes back.
        postDelayed(this::hideTopAndBottomView, 500);
    }

    /**
     * The label's current text serves as the toggle state: it reads select-all until everything
     * has been selected through it.
     */
    private void clickAll() {
        if (all.getText().toString().equals(getString(R.string.common_select_all))) {
            // The count shows the full list size. With 5 scenes, select_num is formatted with 5.
            deviceNum.setText(getString(R.string.select_num, sceneMenus.size()));
            all.setText(getString(R.string.common_cancel_select_all));
            for (SceneMenu sceneMenu : sceneMenus) {
                if (!sceneMenu.isSelect) {
                    sceneMenu.isSelect = true;
                }
            }
        } else {
            deviceNum.setText(getString(R.string.select_num, 0));
            all.setText(getString(R.string.common_select_all));
            for (SceneMenu sceneMenu : sceneMenus) {
                if (sceneMenu.isSelect) {
                    sceneMenu.isSelect = false;
                }
            }
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    /**
     * The delete is only sent here. The screen closes later, when a "deleteGroup" result for this
     * group id arrives.
     */
    private void clickDelete() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.scene_group_delete))
                .setMessage(getString(R.string.scene_group_delete_content))
                .setListener(dialog -> {
                    showDialog();
                    EvtenorHomeClient.getInstance().deleteSceneGroup(sceneGroup.getGroupId());
                }).show();
    }

    private void clickTitle() {
        // Only groups with an id above zero can be renamed. The delete button is likewise shown
        // only for them.
        if (sceneGroup.getGroupId() > 0) {
            new InputDialog.Builder(this)
                    .setTitle(getString(R.string.scene_group_name)).setContent(tvGroupName.getText())
                    .addTextChange(40)
                    .setListener((dialog, content) -> {
                        // Blank or whitespace-only names are refused with a toast. Any other name
                        // is sent untrimmed.
                        if (TextUtils.isEmpty(content.trim())) {
                            toast(R.string.name_not_empty);
                            return;
                        }
                        showDialog();
                        EvtenorHomeClient.getInstance().updateSceneGroup(sceneGroup.getGroupId(), content);
                    })
                    .show();
        }
    }

    @Override
    protected void initData() {
        // Without a group there is nothing to filter scenes by, so the screen closes at once.
        sceneGroup = getParcelable("scene_group");
        if (sceneGroup == null) {
            finish();
            return;
        }
        isClickBatch = false;
        tvGroupName.setText(sceneGroup.getGroupName());
        isShowTopAndBottomView = false;
        // The right-hand move action stays invisible on this screen, so it holds its space without
        // being shown.
        right.setVisibility(View.INVISIBLE);
        if (sceneGroup.getGroupId() > 0) {
            delete.setVisibility(View.VISIBLE);
        }
        // initAdapter must run before getLocalData, which clears sceneMenus and feeds the adapter.
        // Both are null until initAdapter creates them.
        initAdapter();
        getLocalData();
    }

    private void getLocalData() {
        // Clearing first lets a reload rebuild the list without duplicates. Every entry starts
        // unselected.
        sceneMenus.clear();
        List<SceneInfo> sceneList = SPUtils.getInstance().getSceneList();
        if (sceneList != null) {
            for (SceneInfo sceneInfo : sceneList) {
                if (sceneInfo.getGroupId() == sceneGroup.getGroupId()) {
                    sceneMenus.add(new SceneMenu(false, sceneInfo));
                }
            }
        }
        baseQuickAdapter.setList(sceneMenus);
        // The empty tip is only ever shown here, never hidden again.
        if (sceneMenus.size() == 0) {
            tip.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        sceneMenus = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<SceneMenu, BaseViewHolder>(R.layout.item_device_manager, sceneMenus) {
            @Override
            protected void convert(BaseViewHolder holder, SceneMenu item) {
                // Items reuse the device-manager layout: the icon is hidden and the check image
                // reflects isSelect.
                ConstraintLayout constraint = holder.getView(R.id.constraint);
                constraint.setBackgroundResource(R.drawable.shape_gray);
                AppCompatImageView ivIcon = holder.getView(R.id.ivIcon);
                AppCompatTextView tvName = holder.getView(R.id.tvName);
                AppCompatImageView ivSelect = holder.getView(R.id.ivSelect);
                ivIcon.setVisibility(View.GONE);
                tvName.setText(item.sceneInfo.getSceName());
                ivSelect.setImageResource(item.isSelect ? R.drawable.select : R.drawable.cb_unchecked);
            }
        };
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the tapped row is redrawn. The count is then rebuilt from the whole list, so 2
            // selected of 4 shows 2.
            sceneMenus.get(position).isSelect = !sceneMenus.get(position).isSelect;
            adapter.notifyItemChanged(position);
            // Selection mode starts on the first tap. Deselecting every item does not leave it.
            if (!isShowTopAndBottomView) {
                isShowTopAndBottomView = true;
                showTopAndBottomView();
            }
            int num = 0;
            for (SceneMenu sceneMenu : sceneMenus) {
                if (sceneMenu.isSelect) {
                    num++;
                }
            }
            deviceNum.setText(getString(R.string.select_num, num));
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void showTopAndBottomView() {
        // The page title gives way to the select-all bar, and delete is hidden so only the batch
        // actions are offered.
        title.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);
        bottomLayout.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(bottomLayout);
        if (sceneGroup.getGroupId() > 0) {
            delete.setVisibility(View.GONE);
        }
    }

    private void hideTopAndBottomView() {
        isShowTopAndBottomView = false;
        all.setText(getString(R.string.common_select_all));
        AnimUtils.animUpByTopView(cl_all);
        // The views are set GONE only after 500 ms, so the slide-out plays on views that are still
        // visible.
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }, 500);
        // Every selection is cleared and the whole grid is redrawn. The count label keeps its old
        // text until the next tap or select-all sets it again.
        for (SceneMenu sceneMenu : sceneMenus) {
            if (sceneMenu.isSelect) {
                sceneMenu.isSelect = false;
            }
        }
        baseQuickAdapter.notifyDataSetChanged();
        AnimUtils.animDownByBottomView(bottomLayout);
        postDelayed(() -> {
            bottomLayout.setVisibility(View.GONE);
            if (sceneGroup.getGroupId() > 0) {
                delete.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // While selection mode is on, back only leaves it and does not close the screen.
        if (isShowTopAndBottomView) {
            hideTopAndBottomView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String setTitle() {
        return getString(R.string.scene_group_edit);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        // Each branch hides the loading dialog and reports the result. A code of 1 is treated as
        // success.
        if ("batchMoveGroup".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            // Closes only on success, only for a request sent by this client, and only when
            // isClickBatch is set.
            if (code == 1 && WUtils.isSelfOpt(clientId) && isClickBatch) {
                finish();
            }
        } else if ("deleteGroup".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_delete_success), msg);
            if (code == 1) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    Long groupId = jsonObject.getLong("groupId");
                    // There is no own-client check here, so the screen closes whenever any
                    // deletion of this exact group id succeeds. Deleting another group leaves it
                    // open.
                    if (groupId != null && groupId == sceneGroup.getGroupId()) {
                        finish();
                    }
                }
            }
        } else if ("updateGroup".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            // Only this client's own successful rename replaces the group and its shown name.
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                SceneGroup group = JSON.parseObject(data, SceneGroup.class);
                if (group != null) {
                    sceneGroup = group;
                    tvGroupName.setText(sceneGroup.getGroupName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The references are dropped after super.onDestroy, so the callbacks must not run
        // afterwards.
        super.onDestroy();
        sceneGroup = null;
        sceneMenus = null;
        baseQuickAdapter = null;
        isShowTopAndBottomView = null;
        isClickBatch = null;
    }
}
