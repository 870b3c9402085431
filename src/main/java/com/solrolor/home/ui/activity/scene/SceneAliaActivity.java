/*
 * Lists, adds and deletes the aliases of one scene passed in under the "scene" extra. Each change
 * is sent through EvtenorHomeClient, and nothing is applied locally until the matching reply
 * arrives in onSmartHomeServiceDataCallback. That callback dispatches on the api name and treats
 * code 1 as success. sceneAliases is the list the adapter was built over, so replies edit it,
 * refresh the adapter, and its size decides between the empty and content states. initAdapter uses
 * recyclerView, so initNewView must have run before initData.
 */
package com.solrolor.home.ui.activity.scene;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.scene.Alias;
import com.evtenor.sdk.entity.scene.SceneAlias;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SceneAliaActivity extends BaseNormalActivity implements StatusAction {

    /**
     * Scene whose aliases are shown; its sceId addresses every request and is used to filter query
     * and add replies.
     */
    private SceneInfo sceneInfo;
    /**
     * Backing list handed to the adapter at construction; replies replace it, append to it or
     * remove from it.
     */
    private List<Alias> sceneAliases;
    private BaseQuickAdapter<Alias, BaseViewHolder> baseQuickAdapter;
    private RecyclerView recyclerView;
    private StatusLayout statusLayout;

    @Override
    protected void initData() {
        // Without a scene there is no id to query, so the screen closes instead of showing an
        // empty list.
        sceneInfo = getParcelable("scene");
        if (sceneInfo == null) {
            finish();
            return;
        }

        // The adapter must exist before the query goes out, since the reply writes into it.
        initAdapter();

        sendQueryRequest();

    }

    /**
     * Shows the loading state and asks for the scene's aliases; the list is filled only when the
     * querySceneAlias reply comes back.
     */
    private void sendQueryRequest() {
        showLoading();
        EvtenorHomeClient.getInstance().querySceneAlias(String.valueOf(sceneInfo.getSceId()));
    }

    private void initAdapter() {
        sceneAliases = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<Alias, BaseViewHolder>(R.layout.item_common_left_txt_right_img, sceneAliases) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Alias alias) {
                AppCompatTextView tvContent = baseViewHolder.getView(R.id.content);
                AppCompatImageView ivIcon = baseViewHolder.getView(R.id.ivIcon);

                tvContent.setText(alias.getSceAlias());
                // Every row shows the same delete icon; its click is handled through the
                // child-click listener registered below.
                ivIcon.setImageResource(R.drawable.delete);
            }
        };
        baseQuickAdapter.addChildClickViewIds(R.id.ivIcon);
        baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The size check skips a stale position left after the list shrank, so get() cannot go
            // out of range.
            if (view.getId() == R.id.ivIcon && sceneAliases.size() > position) {
                clickDeleteDialog(sceneAliases.get(position).getSceAlias(), sceneAliases.get(position).getSceAliasId());
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    public String setTitle() {
        return getString(R.string.scene_alia);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scene_alia;
    }

    @Override
    protected void initNewView() {
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // 10 dp gap between rows, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        // Both gestures are off; the list only changes through query, add and delete replies.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        findViewById(R.id.alia).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                Timber.e("onClick");
                clickAddAlias();
            }
        });
    }

    /**
     * Asks for confirmation with the alias text in the message. On confirm only the request is
     * sent, and the row disappears when the deleteSceneAlias reply names this id.
     */
    private void clickDeleteDialog(String content, int id) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.scene_alia_delete))
                .setMessage(getString(R.string.common_dialog_delete_tip, content))
                .setListener(dialog -> {
// 确定
                    showDialog();
                    EvtenorHomeClient.getInstance().deleteSceneAlias(String.valueOf(id));
                })
                .show();
    }

    /**
     * Collects a new alias name. Blank or whitespace-only input is rejected with a toast, while
     * accepted text is sent as typed, untrimmed, under the current scene id.
     */
    private void clickAddAlias() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.scene_alia_add))
                .addTextChange(40)
                .setListener((dialog, contentTxt) -> {
                    if (TextUtils.isEmpty(contentTxt.trim())) {
                        toast(R.string.name_not_empty);
                    } else {
                        // 确定
                        showDialog();
                        EvtenorHomeClient.getInstance().addSceneAlias(String.valueOf(sceneInfo.getSceId()), contentTxt);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sceneInfo = null;
        sceneAliases = null;
        baseQuickAdapter = null;
        recyclerView = null;
        statusLayout = null;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // In the query reply, the received list replaces the current one wholesale; a reply with
        // no list, or with a code other than 1, leaves the list unchanged.
        if ("querySceneAlias".equals(api)) {
            if (code == 1) {
                hideDialog();
                SceneAlias sceneAlias = JSON.parseObject(data, SceneAlias.class);
                // Replies for another scene are ignored, so an answer about a different scene
                // cannot overwrite this list.
                if (sceneAlias == null || sceneAlias.getSceId() != sceneInfo.getSceId()) {
                    return;
                }
                List<Alias> sceAliasList = sceneAlias.getSceAliasList();
                // 获取别名
                if (sceAliasList != null) {
                    // 添加
                    sceneAliases.clear();
                    sceneAliases.addAll(sceAliasList);
                    baseQuickAdapter.setList(sceneAliases);

                    // Zero aliases switches to the empty state; otherwise the content is shown,
                    // e.g. a reply with 3 aliases shows the list.
                    if (sceneAliases.size() == 0) {
                        showEmpty();
                    } else {
                        showComplete();
                    }
                }
            }
        } else if ("addSceneAlias".equals(api)) {
            hideDialog();
            // Every add reply, success or not, goes to WUtils.dealWithCode with the code, the
            // success text and the server msg before the success-only handling below.
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_add_success), msg);
            if (code == 1) {
                SceneAlias sceneAlias = JSON.parseObject(data, SceneAlias.class);
                if (sceneAlias == null || sceneAlias.getSceId() != sceneInfo.getSceId()) {
                    return;
                }
                List<Alias> sceAliasList = sceneAlias.getSceAliasList();
                // 获取别名
                if (sceAliasList != null) {
                    // 添加
                    if (sceneAliases.size() == 0) {
                        showComplete();
                    }
                    sceneAliases.addAll(sceAliasList);
                    baseQuickAdapter.setList(sceneAliases);
                }
            }
        } else if ("deleteSceneAlias".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_delete_success), msg);
            if (code == 1) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject == null) {
                    return;
                }
                // The deleted id comes from the reply data, not from the dialog, so only what the
                // server confirms is removed.
                Integer sceAliasId = jsonObject.getInteger("sceAliasId");
                if (sceAliasId == null) {
                    return;
                }
                // Scans from the end and stops at the first match, so at most one row is removed;
                // the size check below reads sceneAliases, the list the adapter was constructed
                // with.
                for (int i = sceneAliases.size() - 1; i >= 0; i--) {
                    if (sceAliasId == sceneAliases.get(i).getSceAliasId()) {
                        // 相同则删除
                        baseQuickAdapter.remove(sceneAliases.get(i));
                        break;
                    }
                }
                if (sceneAliases.size() == 0) {
                    showEmpty();
                }
            }
        }
    }

}
