/*
 * Shows security modes as a horizontal row of icons, with a header that names the armed mode, and
 * lets the user arm a mode, edit modes or open the status and alarm-log screens. Each onResume
 * sends querySecurity, and its reply makes getLocalData rebuild securityList from local storage,
 * with a placeholder of id -1 at the end that acts as the add button. Tapping a mode sends
 * svrSecurityOpen, and a successful reply triggers another query that refreshes the list and
 * header. When the mode has a countdown, a Timer on a single-thread executor sends one message a
 * second to the handler, which updates tvSecurityTimer; the shared isCountingDown flag stops it.
 * isEdit switches taps from arming to opening the edit screen.
 */
package com.solrolor.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppActivity;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.ui.activity.log.SecurityAlarmLogActivity;
import com.solrolor.home.ui.activity.security.SecurityCreateEditActivity;
import com.solrolor.home.ui.activity.security.SecurityStatusActivity;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * 安防
 */
public class SecurityFragment extends AppFragment<AppActivity> {

    public static SecurityFragment newInstance() {
        return new SecurityFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_security;
    }

    /**
     * ivSecurity and tvSecurity show the armed mode that updateUI picks, tvSecurityTimer shows the
     * arming countdown, and tvEdit toggles edit mode.
     */
    private AppCompatImageView ivSecurity;
    private AppCompatTextView tvSecurity, tvSecurityTimer, tvEdit;

    @Override
    protected void initView() {
        ivSecurity = findViewById(R.id.ivSecurity);
        tvSecurity = findViewById(R.id.tvSecurity);
        tvSecurityTimer = findViewById(R.id.tvSecurityTimer);
        tvEdit = findViewById(R.id.tvEdit);
        // All three views are handled in onClick.
        setOnClickListener(R.id.goManager, R.id.goLogs, R.id.tvEdit);
    }

    private RecyclerView recyclerView;
    private List<Security> securityList;
    private BaseQuickAdapter<Security, BaseViewHolder> baseQuickAdapter;

    /**
     * Must run before getLocalData, which fills securityList and notifies this adapter; initData
     * calls it.
     */
    private void initAdapter() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false));
        securityList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<Security, BaseViewHolder>(R.layout.item_security, securityList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Security security) {
                AppCompatImageView iv = baseViewHolder.getView(R.id.iv);
                AppCompatImageView ivEdit = baseViewHolder.getView(R.id.ivEdit);
                AppCompatTextView tv = baseViewHolder.getView(R.id.tv);
                // INVISIBLE, unlike GONE, keeps the edit icon's space, so items keep the same size
                // in both modes.
                if (isEdit) {
                    ivEdit.setVisibility(View.VISIBLE);
                } else {
                    ivEdit.setVisibility(View.INVISIBLE);
                }

                String securityName = WUtils.setSecurityName(getAttachActivity(), security);
                tv.setText(securityName);
                // The placeholder gets the add icon whatever its status or type.
                if (security.getSecurityId() == -1) {
                    iv.setImageResource(R.drawable.security_add);
                } else {
                    String securityStatus = security.getSecurityStatus();
                    String securityType = security.getSecurityType();
                    // Status "1" picks the selected icon. Type "02" and "03" give their own icons,
                    // and any other type, null included, gives the auto icon. For example, status
                    // "1" with type "03" gives security_out_select.
                    if ("1".equals(securityStatus)) {
                        if ("02".equals(securityType)) {
                            iv.setImageResource(R.drawable.security_home_select);
                        } else if ("03".equals(securityType)) {
                            iv.setImageResource(R.drawable.security_out_select);
                        } else {
                            iv.setImageResource(R.drawable.security_auto_select);
                        }
                    } else {
                        if ("02".equals(securityType)) {
                            iv.setImageResource(R.drawable.security_home_unselect);
                        } else if ("03".equals(securityType)) {
                            iv.setImageResource(R.drawable.security_out_unselect);
                        } else {
                            iv.setImageResource(R.drawable.security_auto_unselect);
                        }
                    }
                }
            }
        };

        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Without a bound gateway, a tap in either mode only shows a toast.
            if (!GatewayManager.getInstance().hasBindGateway()) {
                toast(getString(R.string.search_bind_gateway_first));
                return;
            }
            if (!isEdit) {
                clickItem(position);
            } else {
                Security security = securityList.get(position);
                // The id is compared as text; only the placeholder's -1 matches, and the
                // placeholder can't be edited.
                if (!"-1".equals(String.valueOf(security.getSecurityId()))) {
                    Intent intent = new Intent(getAttachActivity(), SecurityCreateEditActivity.class);
                    intent.putExtra("security", security);
                    startActivity(intent);
                } else {
                    toast(getString(R.string.common_not_opt));
                }
            }

        });

        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * The placeholder opens the create screen with no extra. An already armed mode only shows a
     * toast. Any other mode sends svrSecurityOpen and then shows a countdown, or hides it,
     * depending on the mode's countdown seconds.
     */
    private void clickItem(int position) {
        Security security = securityList.get(position);
        if ("-1".equals(String.valueOf(security.getSecurityId()))) {
            startActivity(SecurityCreateEditActivity.class);
        } else {
            if ("1".equals(security.getSecurityStatus())) {
                toast(getString(R.string.security_have_guarded));
                return;
            }
            //非编辑 更改模式
            EvtenorHomeClient.getInstance().svrSecurityOpen(String.valueOf(security.getSecurityId()));
            // The handler reads optPosition to name the mode in the countdown text.
            optPosition = position;
            int countdown = security.getCountdown();
            if (countdown == 0) {
                if (tvSecurityTimer.getVisibility() != View.INVISIBLE) {
                    tvSecurityTimer.setVisibility(View.INVISIBLE);
                }
                // Setting isCountingDown to false also ends a running Timer loop at its next check.
                isCountingDown = false;
            } else {
                isCountingDown = true;
                if (tvSecurityTimer.getVisibility() == View.INVISIBLE) {
                    tvSecurityTimer.setVisibility(View.VISIBLE);
                }
                // Starting at countdown + 1 makes the first tick show the full countdown: for 5,
                // the loop sends 5, 4, 3, 2, 1, 0 one second apart, and 0 hides the text. With one
                // executor thread, a second Timer waits until the running one returns.
                singleThreadExecutor.execute(new Timer(countdown + 1));
            }
        }
    }

    /**
     * time is a field of the fragment, not of the Timer, so every Timer reads and writes the same
     * counter.
     */
    private class Timer implements Runnable {

        public Timer(int countdown) {
            time = countdown;
        }

        @Override
        public void run() {
            try {
                // Stops when time reaches 0 or isCountingDown turns false. An interrupted sleep is caught
                // and logged, which ends the countdown.
                while (time > 0 && isCountingDown) {
                    time = time - 1;
                    Timber.e("name:" + Thread.currentThread().getName() + "  ---" + time);
                    // what 1 marks a countdown tick and arg1 carries the seconds left; the handler
                    // ignores any other what.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = time;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Built while the fragment is constructed, the handler is bound to that thread's Looper, so
     * Timer messages are handled there and not on the executor thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message that arrives after the fragment left its activity has no views to update.
            if (msg.what == 1 && isAdded()) {
                int countdown = msg.arg1;
                // The bounds check covers a list that was rebuilt smaller after the mode was
                // chosen.
                if (securityList.size() > optPosition) {
                    tvSecurityTimer.setText(getString(R.string.security_name_time_mode, WUtils.setSecurityName(getAttachActivity(), securityList.get(optPosition)), countdown));
                }
                if (countdown == 0) {
                    tvSecurityTimer.setVisibility(View.INVISIBLE);
                }
            }
            return true;
        }
    });


    /**
     * time is the countdown shared by Timer runs; optPosition is the list index of the mode last
     * tapped to arm.
     */
    private Integer time = 0, optPosition = 0;//倒计时的秒数
    /**
     * Both are boxed and null until initData sets them, so convert, clickEdit and onPause depend
     * on initData having run first.
     */
    private Boolean isEdit, isCountingDown;
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();


    @Override
    protected void initData() {
        XLog.d("initData");
        isEdit = false;
        isCountingDown = false;
        // Replaces the executor made at construction, so each initData call starts Timers on a
        // fresh single thread.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        initAdapter();
    }

    /**
     * Rebuilds the list from storage, adds the placeholder last so at least one item is shown,
     * then refreshes the header.
     */
    private void getLocalData() {

        securityList.clear();
        List<Security> storedSecurityList = SPUtils.getInstance().getSecurityList();
        if (storedSecurityList != null && !storedSecurityList.isEmpty()) {
            securityList.addAll(storedSecurityList);
        }
        // dealWithAdd depends on the placeholder being last, since it inserts at size - 1.
        securityList.add(new Security(-1));
        baseQuickAdapter.notifyDataSetChanged();
        updateUI();
    }

    /**
     * The first armed mode in list order names the header and picks the large icon; with none
     * armed, the default text and auto icon are used. For [type "02" status "0", type "03" status
     * "1"], the header names the second mode with the out icon.
     */
    private void updateUI() {


        String status = "00";
        String tvStr = getString(R.string.security_guard_default);

        for (Security security : securityList) {
            String securityStatus = security.getSecurityStatus();
            if ("1".equals(securityStatus)) {
                status = security.getSecurityType();//01 02 03
                String securityName = WUtils.setSecurityName(getAttachActivity(), security);
                tvStr = getString(R.string.security_guard, securityName);
                break;
            }
        }
        tvSecurity.setText(tvStr);
        if ("02".equals(status)) {
            ivSecurity.setImageResource(R.drawable.security_home_select_show);
        } else if ("03".equals(status)) {
            ivSecurity.setImageResource(R.drawable.security_out_select_show);
        } else {
            ivSecurity.setImageResource(R.drawable.security_auto_select_show);
        }


    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goManager) {
            startActivity(SecurityStatusActivity.class);
        } else if (v.getId() == R.id.goLogs) {
            startActivity(SecurityAlarmLogActivity.class);
        } else if (v.getId() == R.id.tvEdit) {
            clickEdit();
        }
    }

    private void clickEdit() {

        // notifyDataSetChanged rebinds every item, so each edit icon follows the new mode.
        isEdit = !isEdit;
        if (isEdit) {
            tvEdit.setText(getString(R.string.cancel));
        } else {
            tvEdit.setText(getString(R.string.edit));
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies that come while the fragment is not resumed are dropped; the query sent by the
        // next onResume brings the list back up to date.
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }


        // Open, add and update replies are handled only while a gateway is bound. "querySecurity"
        // reloads from local storage whatever its code, without reading the reply data.
        if ("svrSecurityOpen".equals(api) && GatewayManager.getInstance().hasBindGateway()) {
            WUtils.dealWithCode(getAttachActivity(), code, "", msg);
            if (code == 1) {
                dealWithExeOpen(data);
            }
        } else if ("querySecurity".equals(api)) {
            getLocalData();
        } else if ("addSecurity".equals(api) && code == 1 && GatewayManager.getInstance().hasBindGateway()) {
            dealWithAdd(data);
        } else if ("updateSecurity".equals(api) && code == 1 && GatewayManager.getInstance().hasBindGateway()) {
            dealWithUpdate(data);
        }
    }

    /**
     * The reply wraps the mode under "security". The matching id is replaced in place and only
     * that row is rebound; an unknown id is ignored. updateUI is not called, so the header stays
     * as it was until the next query.
     */
    private void dealWithUpdate(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String securityString = jsonObject.getString("security");
            if (securityString != null) {
                Security security = JSON.parseObject(securityString, Security.class);
                if (security != null) {
                    for (int i = 0; i < securityList.size(); i++) {
                        if (security.getSecurityId() == securityList.get(i).getSecurityId()) {
                            securityList.set(i, security);
                            baseQuickAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void dealWithAdd(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String securityString = jsonObject.getString("security");
            if (securityString != null) {
                Security security = JSON.parseObject(securityString, Security.class);
                if (security != null) {
                    // Inserts just before the placeholder so the add button stays last: [A,
                    // placeholder] has size 2, so the new mode goes in at index 1.
                    securityList.add(securityList.size() - 1, security);
                    baseQuickAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A success that carries "securityMode" triggers querySecurity(0), and that reply reloads the
     * list and header with the new armed state; without that field nothing is refreshed.
     */
    private void dealWithExeOpen(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject == null) {
            return;
        }
        Integer securityMode = jsonObject.getInteger("securityMode");
        if (securityMode == null) {
            return;
        }
        EvtenorHomeClient.getInstance().querySecurity(0);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        XLog.tag("life").v("onAttach");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XLog.tag("life").v("onCreate");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        XLog.tag("life").v("onStart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XLog.tag("life").v("onViewCreated");
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        XLog.tag("life").v("onActivityResume");
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        XLog.tag("life").v("onFragmentResume");
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.tag("life").v("onResume");
        // The reply to this query is what fills the list, through getLocalData.
        EvtenorHomeClient.getInstance().querySecurity();
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.tag("life").v("onPause");
        // Leaving the screen turns edit mode off, so it returns in normal mode.
        if (isEdit) {
            isEdit = false;
            tvEdit.setText(getString(R.string.edit));
            baseQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        XLog.tag("life").v("onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XLog.tag("life").v("onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.tag("life").v("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.tag("life").v("onDestroy");
        // Ends a running countdown loop at its next check.
        isCountingDown = false;
    }
}
