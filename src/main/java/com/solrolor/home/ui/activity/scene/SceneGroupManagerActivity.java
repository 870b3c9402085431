/*
 * Shows the user's scene groups and, depending on the integer extra "from", lets the user manage
 * them or pick one. Mode 0 adds, edits and drag-sorts groups; modes 1 and 3 move the scenes listed
 * in the "ids" extra into a group; mode 2 returns the picked group as the result; mode 4 creates a
 * scene named by the "scene_name" extra inside the picked group. setTitle stores the mode, and
 * initNewView finds the views, before initData uses both. The group list is read from SPUtils on a
 * pool thread and published on the UI thread. Server replies arrive through
 * onSmartHomeServiceDataCallback, which closes the loading dialog and reloads or patches the list.
 */
package com.solrolor.home.ui.activity.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneGroupSort;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * 场景分组管理
 */
public class SceneGroupManagerActivity extends BaseNormalActivity implements StatusAction {

    /**
     * Wraps sceneGroups itself, so changes to that list appear only after a notify call.
     */
    private CommonAdapter<SceneGroup> commonAdapter;
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter, and its order is the display order. Saving a new order sends
     * each group's index in this list.
     */
    private List<SceneGroup> sceneGroups;
    private List<SceneInfo> scenes;
    /**
     * Mode read from the "from" extra. It is boxed, so every comparison unboxes it and needs
     * setTitle to have set it first.
     */
    private Integer from;
    /**
     * Used only in mode 4, as the name of the created scene.
     */
    private String sceneName = "";
    /**
     * True from a long press until the user cancels or a save succeeds, and it blocks a second
     * long press meanwhile.
     */
    private Boolean isSortMode;
    /**
     * tvDeviceNum shows how many scenes have group id 0, the all-house row.
     */
    private AppCompatTextView tvTip, tvDeviceNum;

    @Override
    protected void initData() {
        scenes = new ArrayList<>();
        isSortMode = false;
        // Only management mode gets the add button.
        if (from == 0) {
            setTopRightButton(R.drawable.add, () -> clickAddGroup());
        } else if (from == 4) {
            tvTip.setVisibility(View.GONE);
            sceneName = getString("scene_name");
            // Mode 4 cannot create a scene without a name, so it closes before the adapter is
            // built or data is loaded.
            if (TextUtils.isEmpty(sceneName)) {
                finish();
                return;
            }
        } else {
            tvTip.setVisibility(View.GONE);
        }
        // The adapter must exist before the load, because the load's UI-thread step fills
        // sceneGroups and returns early while commonAdapter is null.
        initAdapter();
        getLocalData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With commonAdapter null, a load that is still running drops its result instead of
        // touching the lists.
        sceneGroups = null;
        commonAdapter = null;
        scenes = null;
        from = null;
        isSortMode = null;
    }

    private void clickAddGroup() {
        new InputDialog.Builder(this).setTitle(getString(R.string.scene_group_name_add)).addTextChange(40)
                .setListener((dialog, content) -> {
                    // The check uses the trimmed text so blank input is rejected, but the text as
                    // typed is what gets sent.
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(R.string.name_not_empty);
                        return;
                    }
                    // The dialog stays open until the addGroup reply reaches dealWithAdd.
                    showDialog();
                    EvtenorHomeClient.getInstance().addSceneGroup(content);
                }).show();
    }

    private void initAdapter() {
        sceneGroups = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(sceneGroups);
        commonAdapter.setType(4);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfGroup(position));
        commonAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Returning false here leaves the long press unhandled outside mode 0 or while already
            // sorting.
            if (from == 0 && !isSortMode) {
                clickLong();
                return true;
            }
            return false;
        });
        // Only mode 0 sets up the drag module, and clickLong turns dragging on.
        if (from == 0) {
            commonAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                             RecyclerView.ViewHolder target, int to) {

                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

                }
            });
        }
        recyclerView.setAdapter(commonAdapter);
    }

    private void clickToEdit(SceneGroup sceneGroup) {
        Intent intent = new Intent(getActivity(), SceneGroupEditActivity.class);
        // Intent.putExtra with an object needs it to be Parcelable or Serializable.
        intent.putExtra("scene_group", sceneGroup);
        startActivity(intent);
    }

    private void clickItemOfGroup(int position) {
        if (from == 0) {
            clickToEdit(sceneGroups.get(position));
        } else if (from == 1 || from == 3) {
            chooseGroup(position);
        } else if (from == 2) {
            Intent intent = new Intent();
            intent.putExtra("group", sceneGroups.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (from == 4) {
            // The dialog closes on the xzAICreateScene reply, and a success finishes the screen.
            showDialog();
            createSceneByXZ(sceneGroups.get(position).getGroupId());
        }
    }

    private void createSceneByXZ(int groupId) {
        String musicUrl = getString("music_url");
        int musicDuration = getInt("music_duration");
        // Music is attached only when both a URL and a nonzero duration are present. For example,
        // a URL with duration 0 still uses the overload without music.
        if (TextUtils.isEmpty(musicUrl) || musicDuration == 0) {
            EvtenorHomeClient.getInstance().createSceneFromXZ(SPUtils.getInstance().getSelectHouseId(), sceneName, groupId);
        } else {
            EvtenorHomeClient.getInstance().createSceneFromXZ(SPUtils.getInstance().getSelectHouseId(), sceneName, groupId, musicDuration, musicUrl);
        }
    }

    /**
     * Enters sort mode by enabling drag and swapping the bar icons for Cancel and Save text
     * buttons.
     */
    private void clickLong() {
        Timber.e("clickLong");
        isSortMode = true;
        commonAdapter.getDraggableModule().setDragEnabled(true);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(getString(R.string.common_cancel));
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                hideSelect();
                // Reloading from storage undoes any reordering done by dragging, which changed
                // only the in-memory list.
                getLocalData();
            }
        });
        ivLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.common_save));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // Sort mode ends only when an updateSort reply with code 1 calls hideSelect.
                clickUpdateGroupSort();
            }
        });
        ivRight.setVisibility(View.GONE);
    }

    private void hideSelect() {
        isSortMode = false;
        commonAdapter.getDraggableModule().setDragEnabled(false);
        tvLeft.setVisibility(View.GONE);
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.VISIBLE);
    }

    private void clickUpdateGroupSort() {
        // With zero or one group nothing is sent, and the screen stays in sort mode.
        if (sceneGroups.size() > 1) {
            showDialog();
            SceneGroupSort[] sorts = new SceneGroupSort[sceneGroups.size()];
            for (int i = 0; i < sceneGroups.size(); i++) {
                // The sort value is the list index. Groups A, B, C with C dragged to the top are
                // sent as C:0, A:1, B:2.
                sorts[i] = new SceneGroupSort(sceneGroups.get(i).getGroupId(), i);
            }
            EvtenorHomeClient.getInstance().updateSceneGroupSort(sorts);
        }
    }

    private void chooseGroup(int position) {
        // Ignores positions past the end of the list.
        if (sceneGroups.size() > position) {
            // Clears only the first selected row it finds, since this method keeps at most one row
            // selected.
            for (int i = 0; i < sceneGroups.size(); i++) {
                if (sceneGroups.get(i).isSelect()) {
                    sceneGroups.get(i).setSelect(false);
                    commonAdapter.notifyItemChanged(i);
                    break;
                }
            }
            sceneGroups.get(position).setSelect(true);
            commonAdapter.notifyItemChanged(position);
            new MessageDialog.Builder(this).setTitle(getString(R.string.select_group_title))
                    .setMessage(getString(R.string.select_group_content))
                    .setListener(dialog -> {
                        // The scene ids to move come from the "ids" extra. Nothing is sent if the
                        // list is empty or the group id is not positive; moving to group 0 goes
                        // through clickAllHouse.
                        ArrayList<Integer> ids = getIntegerArrayList("ids");
                        long groupId = sceneGroups.get(position).getGroupId();
                        if (null != ids && !ids.isEmpty() && groupId > 0) {
                            showDialog();
                            Integer[] sceneIds = ids.toArray(new Integer[0]);
                            EvtenorHomeClient.getInstance().batchMoveGroup(groupId, sceneIds);
                        }
                    }).show();
        }
    }

    @Override
    public String setTitle() {
        // Defaults to 0, so a missing extra means management mode. Modes 0, 3 and 4 all get the
        // manager title.
        from = getIntent().getIntExtra("from", 0);
        if (from == 1) {
            return getString(R.string.select_group_title);
        } else if (from == 2) {
            return getString(R.string.scene_group);
        }
        return getString(R.string.scene_group_manager);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scene_group_manager;
    }

    @Override
    protected void initNewView() {
        tvTip = findViewById(R.id.tvTip);
        tvDeviceNum = findViewById(R.id.tvDeviceNum);
        // The all-house row sits outside the list. A long press on it only shows a toast, so it
        // never enters sort mode.
        LinearLayout line = findViewById(R.id.line);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                clickAllHouse();
            }
        });
        line.setOnLongClickListener(view -> {
            toast(getString(R.string.no_drag));
            return true;
        });
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));

        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        // Pull gestures are off, so the list changes only through getLocalData and the reply
        // handlers.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);

    }

    /**
     * 点击了全屋
     */
    private void clickAllHouse() {
        if (from == 0) {
            // All-house is a temporary group with id 0 and a localized name, and it is never
            // stored in sceneGroups.
            SceneGroup sceneGroup = new SceneGroup();
            sceneGroup.setGroupId(0);
            sceneGroup.setGroupName(getString(R.string.all_house));
            clickToEdit(sceneGroup);
        } else if (from == 1 || from == 3) {
            new MessageDialog.Builder(getActivity()).setTitle(getString(R.string.select_group_title))
                    .setMessage(getString(R.string.select_group_content))
                    .setListener(dialog -> {
                        ArrayList<Integer> ids = getIntegerArrayList("ids");
                        if (null != ids && !ids.isEmpty()) {
                            showDialog();
                            Integer[] sceneIds = ids.toArray(new Integer[0]);
                            // Group id 0 moves the scenes into all-house, so this path has no
                            // positive-id check.
                            EvtenorHomeClient.getInstance().batchMoveGroup(0L, sceneIds);
                        }
                    }).show();
        } else if (from == 2) {
            SceneGroup group = new SceneGroup();
            group.setGroupId(0);
            group.setGroupName(getString(R.string.all_house));
            Intent intent = new Intent();
            intent.putExtra("group", group);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (from == 4) {
            showDialog();
            createSceneByXZ(0);
        }
    }

    /**
     * 获取本地数据
     */
    private void getLocalData() {
        // Loading runs on the pool thread. The lists are replaced and the adapter is notified only
        // afterwards, through post on the UI thread.
        ThreadPoolManager.getInstance().execute(() -> {
            // Fresh lists are filled off the UI thread so the adapter's list is never changed
            // there.
            List<SceneGroup> loadedGroups = new ArrayList<>();
            List<SceneInfo> loadedScenes = new ArrayList<>();
            List<SceneInfo> storedScenes = SPUtils.getInstance().getSceneList();
            if (null != storedScenes) {
                loadedScenes.addAll(storedScenes);
                Timber.e("size:%d", storedScenes.size());
            }
            List<SceneGroup> storedGroups = SPUtils.getInstance().getSceneGroupList();
            if (null != storedGroups) {
                loadedGroups.addAll(storedGroups);
                if (loadedGroups.size() > 1) {
                    // Groups are ordered by ascending stored sort value.
                    loadedGroups.sort(Comparator.comparingInt(SceneGroup::getSort));
                }
                // Counts are computed only when scenes exist. Otherwise tvDeviceNum is not updated
                // and each group keeps its stored sceneNum.
                if (!loadedScenes.isEmpty()) {
                    // Counts scenes with group id 0. Scene group ids 0, 5, 0 give 2.
                    int num = 0;
                    for (SceneInfo info : loadedScenes) {
                        if (info.getGroupId() == 0) {
                            num++;
                        }
                    }
                    int finalNum = num;
                    post(() -> tvDeviceNum.setText(getString(R.string.scene_group_manager_num2, finalNum)));
                    // Counts are reset first so that reloading does not add to old totals.
                    for (SceneGroup sceneGroup : loadedGroups) {
                        sceneGroup.setSceneNum(0);
                    }
                    // Each scene adds one to the first group with its id. Scenes in groups 5, 5, 7
                    // with groups 5, 7, 9 give 2, 1, 0.
                    for (SceneInfo info : loadedScenes) {
                        for (SceneGroup sceneGroup : loadedGroups) {
                            if (info.getGroupId() == sceneGroup.getGroupId()) {
                                sceneGroup.setSceneNum(sceneGroup.getSceneNum() + 1);
                                break;
                            }
                        }
                    }
                }
            }
            post(() -> {
                // Null once onDestroy has run, so the result of a load that finishes late is
                // dropped.
                if (null == commonAdapter) {
                    return;
                }
                scenes.clear();
                scenes.addAll(loadedScenes);
                sceneGroups.clear();
                sceneGroups.addAll(loadedGroups);
                commonAdapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId,
                                                  int code, String msg, String data) {

        // Each mode reacts only to the APIs it starts or shows, and all other replies are ignored.
        if (from == 0) {
            if ("addGroup".equals(api)) {
                dealWithAdd(api, clientId, code, msg);
            } else if ("deleteGroup".equals(api) && code == 1) {
                dealWithDelete(data);
            } else if ("updateGroup".equals(api) && code == 1) {
                dealWithUpdate(data);
            } else if ("queryScene".equals(api) || "queryGroup".equals(api)) {
                if (code == 1) {
                    getLocalData();
                }
            } else if ("updateSort".equals(api) && WUtils.isSelfOpt(clientId)) {
                hideDialog();
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
                if (code == 1) {
                    hideSelect();
                }
            }
        } else if (from == 1) {
            if ("batchMoveGroup".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.select_group_success), msg);
                // The result message is shown for any batchMoveGroup reply, but only this client's
                // success leaves the screen.
                if (code == 1 && WUtils.isSelfOpt(clientId)) {
                    ActivityManager.getInstance().finishToActivity(2);
                }
            }
        } else if (from == 3) {
            if ("batchMoveGroup".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.select_group_success), msg);
                if (code == 1 && WUtils.isSelfOpt(clientId)) {
                    finish();
                }
            }
        } else if (from == 4) {//小匠的新增
            if ("xzAICreateScene".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_add_success), msg);
                if (code == 1) {
                    finish();
                }
            }
        }
    }

    private void dealWithUpdate(String payload) {
        // The matching row is replaced by the parsed object, so all its fields, sceneNum included,
        // come from the payload. A group id with no matching row is ignored.
        SceneGroup sceneGroup = JSON.parseObject(payload, SceneGroup.class);
        if (null != sceneGroup) {
            for (int i = sceneGroups.size() - 1; i >= 0; i--) {
                if (sceneGroup.getGroupId() == sceneGroups.get(i).getGroupId()) {
                    sceneGroups.set(i, sceneGroup);
                    commonAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private void dealWithAdd(String api, String clientId, int code, String msg) {
        hideDialog();
        WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_add_success), msg);
        // After a successful add, the full group query is sent. Its queryGroup reply with code 1
        // then calls getLocalData to reload the list.
        if (code == 1) {
            EvtenorHomeClient.getInstance().queryAllSceneGroup();
        }
    }

    private void dealWithDelete(String payload) {
        JSONObject jsonObject = JSONObject.parseObject(payload);
        if (null != jsonObject) {
            // fastjson returns null for a missing "groupId", and then neither the removal nor the
            // re-query happens.
            Integer id = jsonObject.getInteger("groupId");
            if (null != id) {
                for (int i = sceneGroups.size() - 1; i >= 0; i--) {
                    if (sceneGroups.get(i).getGroupId() == id) {
                        // Removing through the adapter updates both sceneGroups and the view, and
                        // the re-query then refreshes the list from the server.
                        commonAdapter.remove(sceneGroups.get(i));
                        break;
                    }
                }
                EvtenorHomeClient.getInstance().queryAllSceneGroup();
            }
        }
    }
}
