/*
 * Lets the user reorder scenes by dragging and then sends the new order. Groups and scenes are
 * read from the SPUtils cache: getLocalData builds a tab row whose first tab is the whole house
 * and fills the scene list sorted by each scene's global sort value. Tapping a tab rebuilds the
 * visible list from the full scenes copy, and clickPosition records the active tab so clickSave
 * can choose between a whole-house request and a per-group request. The reply arrives through
 * onSmartHomeServiceDataCallback, which closes the screen when code is 1 and WUtils.isSelfOpt
 * accepts the client id.
 */
package com.solrolor.home.ui.activity.scene;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.SceneSort;
import com.evtenor.sdk.entity.scene.SceneSortFromGroup;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.menu.SceneMenu;
import com.solrolor.home.ui.adapter.CommonImgAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class SceneSortActivity extends BaseNormalActivity implements StatusAction {

    /**
     * Rows bound to commonAdapter and shown in the draggable list; their order at save time is the
     * order that gets submitted.
     */
    private List<SceneMenu> sceneMenuList;//场景列表
    private CommonImgAdapter<SceneMenu> commonAdapter;
    //场景控制
    private RecyclerView recyclerView;
    /**
     * Every cached scene, kept apart from sceneMenuList so a tab switch can refilter without
     * rereading the cache.
     */
    private List<SceneInfo> scenes;

    /**
     * Tab entries: index 0 is the whole-house tab with id 0, and each later entry stores a group
     * id in its drawable field, which clickGroupItem compares with SceneInfo.getGroupId.
     */
    private List<Menu> groupList;
    private TabAdapter tabAdapter;
    private StatusLayout statusLayout;
    private RecyclerView groupRecyclerView;
    /**
     * Index of the selected tab, 0 for the whole house; clickSave reads it to pick the request
     * type.
     */
    private Integer clickPosition;

    @Override
    protected void initData() {
        setTopRightButton(getString(R.string.common_save), this::clickSave);
        clickPosition = 0;
        scenes = new ArrayList<>();
        // The two adapter setups create sceneMenuList and groupList, so they must run before
        // getLocalData fills them; they also attach to views looked up in initNewView.
        initSceneAdapter();
        initGroupAdapter();
        getLocalData();
    }

    private void getLocalData() {
        // The whole-house tab goes first and starts selected, which matches clickPosition 0.
        groupList.add(new Menu(getString(R.string.all_house), 0, true));
        List<SceneGroup> sceneGroupList = SPUtils.getInstance().getSceneGroupList();
        if (sceneGroupList != null) {
            Timber.e("sceneGroupList %d", sceneGroupList.size());
            if (sceneGroupList.size() > 1) {
                // Group tabs follow in ascending getSort order, e.g. groups with sorts 3, 1, 2
                // appear as 1, 2, 3 after the whole-house tab.
                sceneGroupList.sort(Comparator.comparingInt(SceneGroup::getSort));
            }
            for (SceneGroup sceneGroup : sceneGroupList) {
                groupList.add(new Menu(sceneGroup.getGroupName(), sceneGroup.getGroupId(), false));
            }
        }
        tabAdapter.setList(groupList);
        // Both lists are cleared before refilling so a rebuild does not duplicate rows.
        sceneMenuList.clear();
        scenes.clear();
        List<SceneInfo> sceneInfoList = SPUtils.getInstance().getSceneList();
        if (sceneInfoList != null) {
            Timber.e("sceneInfoList %d", sceneInfoList.size());
            scenes.addAll(sceneInfoList);
            for (SceneInfo sceneInfo : sceneInfoList) {
                sceneMenuList.add(new SceneMenu(false, sceneInfo));
            }
            if (sceneMenuList.size() > 1) {
                sceneMenuList.sort(Comparator.comparingInt(sceneMenu -> sceneMenu.sceneInfo.getSort()));
            }
        }
        // A null or empty scene cache shows the empty state instead of the list.
        if (sceneMenuList.size() == 0) showEmpty();
        else showComplete();
    }

    private void initGroupAdapter() {
        groupList = new ArrayList<>();
        tabAdapter = new TabAdapter(groupList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickGroupItem(position));
        groupRecyclerView.setAdapter(tabAdapter);
    }

    /**
     * Rebuilds the scene list for the tapped tab. Tapping the tab that is already selected returns
     * at once and leaves the list untouched; otherwise the previously marked tab is cleared so
     * only the tapped one stays marked.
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
            // Rows are rebuilt from scenes and re-sorted by stored values, so a drag order that
            // was not saved is lost when the tab changes.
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
                    // Group tab: keeps only scenes whose group id equals the tab's stored id and
                    // orders them by getGroupSort instead of the global sort.
                    if (sceneInfo.getGroupId() == groupList.get(position).drawable) {
                        sceneMenuList.add(new SceneMenu(false, sceneInfo));
                    }
                }
                if (sceneMenuList.size() > 1) {
                    sceneMenuList.sort(Comparator.comparingInt(sceneMenu -> sceneMenu.sceneInfo.getGroupSort()));
                }
            }
            commonAdapter.setList(sceneMenuList);
            if (sceneMenuList.size() == 0) showEmpty();
            else showComplete();
        }
    }

    private void clickSave() {
        // The check uses all cached scenes, not the visible list; with zero or one scene the
        // screen simply closes without a request.
        if (scenes.size() > 1) {
            if (clickPosition == 0) updateSceneSortFromAll();
            else updateSceneSortFromGroup();
        } else finish();
    }

    /**
     * Sends each visible scene's id with its list index as its new sort, so rows A, B, C from top
     * to bottom get 0, 1 and 2. The dialog stays up until the updateSort reply hides it.
     */
    private void updateSceneSortFromAll() {
        SceneSort[] sceneSorts = new SceneSort[sceneMenuList.size()];
        for (int i = 0; i < sceneMenuList.size(); i++) {
            sceneSorts[i] = new SceneSort(sceneMenuList.get(i).sceneInfo.getSceId(), i);
        }
        showDialog();
        EvtenorHomeClient.getInstance().updateSceneSort(sceneSorts);
    }

    /**
     * Indexes rows the same way as updateSceneSortFromAll, but each entry also carries the scene's
     * current global sort; e.g. a scene at index 1 with global sort 7 is sent with 1 and sort 7.
     */
    private void updateSceneSortFromGroup() {
        SceneSortFromGroup[] sceneSorts = new SceneSortFromGroup[sceneMenuList.size()];
        for (int i = 0; i < sceneMenuList.size(); i++) {
            SceneSortFromGroup sceneSortFromGroup = new SceneSortFromGroup(sceneMenuList.get(i).sceneInfo.getSceId(), i);
            sceneSortFromGroup.setSort(sceneMenuList.get(i).sceneInfo.getSort());
            sceneSorts[i] = sceneSortFromGroup;
        }
        showDialog();
        EvtenorHomeClient.getInstance().updateSceneSortFromGroup(sceneSorts);
    }

    private void initSceneAdapter() {
        sceneMenuList = new ArrayList<>();
        commonAdapter = new CommonImgAdapter<>(sceneMenuList);
        commonAdapter.setType(8);
        // Dragging goes through the adapter's draggable module, which moves rows in the list; the
        // listener callbacks add no behaviour.
        commonAdapter.getDraggableModule().setDragEnabled(true);
        commonAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    public String setTitle() {
        return getString(R.string.scene_sort);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scene_sort;
    }

    @Override
    protected void initNewView() {
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        // Refresh and load-more gestures are turned off because the data comes only from the local
        // cache.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);
        groupRecyclerView = findViewById(R.id.groupRecyclerView);
        // The tabs scroll horizontally; clickGroupItem scrolls the tapped tab through this
        // manager.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);
        groupRecyclerView.setLayoutManager(centerLayoutManager);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(ViewUtils.dp2px(this, 10));
        recyclerView.addItemDecoration(spacesItemDecoration);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the lists, adapters and tab index after the base teardown.
        sceneMenuList = null;
        commonAdapter = null;
        groupList = null;
        tabAdapter = null;
        scenes = null;
        clickPosition = null;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only updateSort replies are handled. The dialog from either save path is hidden and the
        // outcome reported before the screen can close.
        if ("updateSort".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            if (code == 1) {
                if (WUtils.isSelfOpt(clientId)) {
                    finish();
                }
            }
        }
    }
}
