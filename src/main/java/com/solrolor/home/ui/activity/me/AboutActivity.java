/*
 * Shows the about screen: a three-row menu (version, privacy policy, user agreement), a hidden
 * debug dialog and an automatic version check. initData builds the list and wires the row taps and
 * the title tap counter. Unless the update flag was passed in, it also sends a query for the
 * latest app version one second later. The answer comes back through
 * onSmartHomeServiceDataCallback, and the isSelf flag ties that answer to a query this screen sent
 * itself.
 */
package com.solrolor.home.ui.activity.me;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.http.Host;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于
 */
public class AboutActivity extends BaseRefreshActivity {
    /**
     * True only once this screen has sent its own version query; until then any queryLatestVersion
     * reply seen here produces no toast.
     */
    private Boolean isSelf;
    /**
     * Number of taps on the title since the last debug dialog was dismissed; the dialog opens on
     * the tenth tap.
     */
    private Integer count = 0;

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshView() {
    }

    @Override
    protected void onLoadMoreView() {
    }

    @Override
    protected void initData() {
        isSelf = false;

        List<Menu> dataList = new ArrayList<>();
        // The click listener below relies on this row order: index 0 is the version, 1 the privacy
        // policy, 2 the user agreement.
        dataList.add(new Menu(getString(R.string.version), AppConfig.getVersionName()));
        dataList.add(new Menu(getString(R.string.privacy_policy), ""));
        dataList.add(new Menu(getString(R.string.user_agreement), ""));

        boolean isUpdateClicked = getBoolean("update"); // 是否点击了APP更新
        // The version row carries the update flag in isSelect, so the adapter can render that row
        // differently.
        dataList.get(0).isSelect = isUpdateClicked;
        CommonAdapter adapter = new CommonAdapter(dataList);
        adapter.setType(18);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            if (position == 0) {
                PhoneUtils.toAppMarketForDownload(AboutActivity.this, getPackageName());
            } else if (position == 1) {
                // PolicyActivity receives 1 for the privacy policy and 2 for the user agreement,
                // which matches the row index.
                PolicyActivity.start(getContext(), 1);
            } else if (position == 2) {
                PolicyActivity.start(getContext(), 2);
            }
        });
        recyclerView.setAdapter(adapter);

        // 连续点击标题 10 次显示服务器和网关信息
        tvTitle.setOnClickListener(view -> {
            count++;
            // The check is for equality, not a lower bound, so the dialog opens once per round;
            // its dismiss listener sets count back to 0 to start a new round.
            if (count == 10) {
                // The host setting is stored as JSON; when it is empty, nothing is shown for this
                // tap.
                String host = SPUtils.getInstance().getHost();
                if (!TextUtils.isEmpty(host)) {
                    Host hostInfo = JSON.parseObject(host, Host.class);
                    List<String> infoLines = new ArrayList<>();
                    String homeHost = hostInfo.getHomeHost();
                    infoLines.add("host:" + homeHost);
                    infoLines.add("mqtt:" + hostInfo.getMqtt());
                    // Known base URLs get an extra label line; any other host yields only the host
                    // and mqtt lines.
                    if ("http://203.0.113.12:8088".equals(homeHost)) {
                        infoLines.add("公网测试服务器");
                    } else if ("http://api.alpha.example:8088".equals(homeHost)) {
                        infoLines.add("Alpha服务器");
                    } else if ("http://mqtt.beta.example:8088".equals(homeHost)) {
                        infoLines.add("Beta公网服务器");
                    } else if ("http://203.0.113.10:8088".equals(homeHost)) {
                        infoLines.add("内网测试服务器");
                    } else if ("http://203.0.113.11:8088".equals(homeHost)) {
                        infoLines.add("预发布测试服务器");
                    } else if ("http://datana.alpha.example:8088".equals(homeHost)) {
                        infoLines.add("北美服务器");
                    } else if ("http://datame.alpha.example:8088".equals(homeHost)) {
                        infoLines.add("中东服务器");
                    } else if ("http://datasea.alpha.example:8088".equals(homeHost)) {
                        infoLines.add("东南亚服务器");
                    }

                    // Gateway mac, ip, type and user type are added only when a gateway is bound,
                    // so the dialog may show just the server lines.
                    if (GatewayManager.getInstance().hasBindGateway()) {
                        Gateway gateway = GatewayManager.getInstance().getGateway();
                        String gatewayMac = gateway.getGatewayMac();
                        String gatewayIp = gateway.getGatewayIp();
                        String gatewayType = gateway.getGatewayType();
                        String userType = gateway.getUserType();
                        infoLines.add("mac:" + gatewayMac);
                        infoLines.add("ip:" + gatewayIp);
                        infoLines.add("type:" + gatewayType);
                        infoLines.add("userType:" + userType);
                    }

                    new MenuDialog.Builder(AboutActivity.this)
                            .setList(infoLines)
                            .setCanceledOnTouchOutside(false)
                            .addOnDismissListener(dialog -> count = 0)
                            .show();
                }
            }
        });

        // When the screen was opened with the update flag set, no automatic check runs; otherwise
        // the query is sent after 1000 ms, and skipped if the activity is already finishing by
        // then.
        if (!isUpdateClicked) {
            postDelayed(() -> {
                if (!AboutActivity.this.isFinishing()) {
                    isSelf = true;
                    EvtenorHomeClient.getInstance().queryAppLastVersion(AppConfig.getVersionName());
                }
            }, 1000);
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.about);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryLatestVersion".equals(api)) {
            // Replies to version queries not sent from this screen are ignored; a code of 1 shows
            // the upgrade toast.
            if (isSelf) {
                if (code == 1) {
                    toast(getString(R.string.app_upgrade));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
