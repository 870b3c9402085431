/*
 * Shows the cached scenes under group tabs as a picker whose behaviour depends on the from value
 * read from the intent in setTitle. Mode 5 returns the tapped scene id as a result, mode 4
 * broadcasts it and unwinds the activity stack, and mode 6 is a multi-select: its chosen ids live
 * in sceneIds and the save button returns them. Switching tabs rebuilds the rows from scenes, and
 * judgeChoose reapplies the marks from sceneIds so picks survive tab changes.
 */
package com.solrolor.home.ui.activity.scene;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.menu.SceneMenu;
import com.solrolor.home.ui.adapter.CommonImgAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class SceneStoreRoomActivity extends AppBaseActivity implements StatusAction {

    private TabAdapter tabAdapter;
    //分组
    private RecyclerView groupRecyclerView;
    private List<Menu> groupList;
    private Integer clickPosition;

    //场景控制
    private RecyclerView recyclerView;
    private CommonImgAdapter<SceneMenu> commonAdapter;
    private List<SceneInfo> scenes;
    private List<SceneMenu> sceneMenuList;//场景列表
    private StatusLayout statusLayout;

    /**
     * Set in setTitle, which must run before initData because initData unboxes it; modes 0 and 1
     * only change the title, and taps do nothing in those modes.
     */
    private Integer from;//来源页面类型，6 为多选场景
    /**
     * Scene ids picked in mode 6, seeded from the scene_list_id extra; kept apart from the rows,
     * which are recreated on every tab switch.
     */
    private ArrayList<Integer> sceneIds;

    @Override
    protected void initData() {
        clickPosition = 0;
        scenes = new ArrayList<>();
        sceneIds = new ArrayList<>();
        // Only mode 6 gets a save button and the preselected ids; a null or empty extra leaves
        // sceneIds empty.
        if (from == 6) {
            setTopRightButton(getString(R.string.common_save), this::clickSave);
            ArrayList<Integer> scene_list_ids = getIntegerArrayList("scene_list_id");
            if (scene_list_ids != null && scene_list_ids.size() > 0) sceneIds.addAll(scene_list_ids);
        }
        initGroupAdapter();
        initSceneAdapter();
        getLocalData();
    }

    private void clickSave() {
        if (from == 6) {
            // Result code 1 carries the whole current selection, including ids picked under other
            // tabs.
            setResult(1, new Intent().putIntegerArrayListExtra("scene_list_id", sceneIds));
            finish();
        }
    }

    private void getLocalData() {
        // The whole-house tab with id 0 comes first and starts selected; group tabs follow in
        // ascending getSort order.
        groupList.add(new Menu(getString(R.string.all_house), 0, true));
        List<SceneGroup> sceneGroupList = SPUtils.getInstance().getSceneGroupList();
        if (sceneGroupList != null) {
            if (sceneGroupList.size() > 1) {
                sceneGroupList.sort(Comparator.comparingInt(SceneGroup::getSort));
            }
            for (SceneGroup sceneGroup : sceneGroupList) {
                groupList.add(new Menu(sceneGroup.getGroupName(), sceneGroup.getGroupId(), false));
            }
        }
        tabAdapter.setList(groupList);
        sceneMenuList.clear();
        scenes.clear();
        List<SceneInfo> sceneInfoList = SPUtils.getInstance().getSceneList();
        if (sceneInfoList != null) {
            scenes.addAll(sceneInfoList);
            for (SceneInfo sceneInfo : sceneInfoList) {
                sceneMenuList.add(new SceneMenu(false, sceneInfo));
            }
            // Rows are sorted by global sort and marked from sceneIds before being handed to the
            // adapter; a null cache skips all of this and no empty state is shown.
            sceneMenuList.sort(Comparator.comparingInt(sceneMenu -> sceneMenu.sceneInfo.getSort()));
            judgeChoose();
            commonAdapter.setList(sceneMenuList);
        }
    }

    /**
     * Marks each row whose scene id is in sceneIds and stops at the first matching row per id;
     * e.g. with ids 4 and 9 chosen and only scene 9 under the current tab, just that row is
     * marked.
     */
    private void judgeChoose() {
        if (from == 6 && sceneIds.size() > 0) {
            for (Integer sid : sceneIds) {
                for (SceneMenu sm : sceneMenuList) {
                    if (sm.sceneInfo.getSceId() == sid) {
                        sm.isSelect = true;
                        break;
                    }
                }
            }
        }
    }

    private void initSceneAdapter() {
        sceneMenuList = new ArrayList<>();
        commonAdapter = new CommonImgAdapter<>(sceneMenuList);
        if (from == 6) commonAdapter.setType(4);
        else commonAdapter.setType(2);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfScene(position));
        recyclerView.setAdapter(commonAdapter);
    }

    private void clickItemOfScene(int position) {
        // Mode 5 returns the tapped scene's id with result code 1 and closes.
        if (from == 5) {
            setResult(1, new Intent().putExtra("scene_id", sceneMenuList.get(position).sceneInfo.getSceId()));
            finish();
        } else if (from == 4) {
            // Mode 4 broadcasts the id under the add_scene action and then calls
            // finishToActivity(2) instead of setting a result.
            Intent intent = new Intent("com.action.add_scene");
            intent.putExtra("scene_id", sceneMenuList.get(position).sceneInfo.getSceId());
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(2);
        } else if (from == 6) {
            // Mode 6 flips the row's mark and mirrors it in sceneIds: selecting appends the id,
            // and deselecting scans from the end and removes one matching id.
            sceneMenuList.get(position).isSelect = !sceneMenuList.get(position).isSelect;
            commonAdapter.notifyItemChanged(position);
            if (sceneMenuList.get(position).isSelect) sceneIds.add(sceneMenuList.get(position).sceneInfo.getSceId());
            else if (sceneIds.size() > 0) {
                for (int i = sceneIds.size() - 1; i >= 0; i--) {
                    if (sceneIds.get(i) == sceneMenuList.get(position).sceneInfo.getSceId()) {
                        // remove receives an Integer, so the object overload runs and removes the
                        // first entry equal to that id, which need not be index i.
                        sceneIds.remove(sceneIds.get(i));
                        break;
                    }
                }
            }
        }
    }

    private void initGroupAdapter() {
        groupList = new ArrayList<>();
        tabAdapter = new TabAdapter(groupList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickGroupItem(position));
        groupRecyclerView.setAdapter(tabAdapter);
    }

    /**
     * Rebuilds rows for the tapped tab. The whole-house tab is ordered by global sort; a group tab
     * matches its stored id against getGroupId and is ordered by getGroupSort. Tapping the tab
     * that is already active returns at once.
     */
    private void clickGroupItem(int position) {
        if (groupList.size() > position) {
            if (groupList.get(position).isSelect) return;
            clickPosition = position;
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelect) {
                    groupList.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
            groupList.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);
            groupRecyclerView.smoothScrollToPosition(position);
            sceneMenuList.clear();
            if (position == 0) {
                for (SceneInfo sceneInfo : scenes) {
                    sceneMenuList.add(new SceneMenu(false, sceneInfo));
                }
                if (sceneMenuList.size() > 1) {
                    sceneMenuList.sort(Comparator.comparingInt(sceneMenu -> sceneMenu.sceneInfo.getSort()));
                }
            } else {
                for (SceneInfo sceneInfo : scenes) {
                    if (sceneInfo.getGroupId() == groupList.get(position).drawable) {
                        sceneMenuList.add(new SceneMenu(false, sceneInfo));
                    }
                }
                if (sceneMenuList.size() > 1) {
                    sceneMenuList.sort(Comparator.comparingInt(sceneMenu -> sceneMenu.sceneInfo.getGroupSort()));
                }
            }
            // New rows start unselected, so judgeChoose must run before setList for earlier picks
            // to show.
            judgeChoose();
            commonAdapter.setList(sceneMenuList);
            if (sceneMenuList.size() == 0) showEmpty();
            else showComplete();
        }
    }


    @Override
    public String setTitle() {
        // from comes from the to_scene_storeroom extra and defaults to 0 when the extra is absent.
        from = getIntent().getIntExtra("to_scene_storeroom", 0);
        Timber.e("from:%d", from);
        if (from == 0) return getString(R.string.edit_scene);
        else if (from == 1) return getString(R.string.mini_scene_collection);
        else return getString(R.string.choose_scene);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scene_store_room;
    }

    @Override
    protected void initNewView() {
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        // Refresh and load-more gestures are turned off because the lists are filled only from the
        // local cache.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);
        groupRecyclerView = findViewById(R.id.groupRecyclerView);
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);
        groupRecyclerView.setLayoutManager(centerLayoutManager);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(ViewUtils.dp2px(this, 10));
        recyclerView.addItemDecoration(spacesItemDecoration);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
