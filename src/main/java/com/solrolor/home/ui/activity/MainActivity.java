/*
 * Main screen that hosts five tab pages in a NoScrollViewPager, switched from a five-column bottom
 * navigation list, with the pager item and the adapter's selected position kept equal. At
 * creation, the screen width sets a wide-layout flag that is stored in SPUtils and passed to the
 * first two pages. Each incoming intent returns to the first tab and then parses a "push" extra; a
 * smart-lock push asks the user to allow or reject, and either choice sends a request through
 * EvtenorHomeClient. The service callback reports the remote-unlock result only while isSelf is
 * set, and a device-info reply opens PushActivity for a matching cached device. Destroying the
 * screen clears notifications, releases the pager adapter, the media player, the websocket and the
 * MQTT connection.
 */
package com.solrolor.home.ui.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.chart.ChartManager;
import com.solrolor.chart.MediaPlayerManager;
import com.solrolor.home.R;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.push.LockPush;
import com.solrolor.home.model.push.PushMsg;
import com.solrolor.home.push.PushActivity;
import com.solrolor.home.ui.adapter.NavigationAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.fragment.ChartFragment;
import com.solrolor.home.ui.fragment.DeviceFragment;
import com.solrolor.home.ui.fragment.MineFragment;
import com.solrolor.home.ui.fragment.SceneFragment;
import com.solrolor.home.ui.fragment.SmartFragment;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.utils.BackPressManager;
import com.solrolor.home.utils.DoubleClickHelper;
import com.solrolor.home.utils.ViewUtils;
import com.wm.base.BaseDialog;
import com.wm.base.FragmentPagerAdapter;
import com.wm.base.layout.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 主页
 */
public class MainActivity extends BaseNormalActivity {

    /**
     * Bottom navigation list, bound in initNewView and filled in setMenuData with one item per
     * pager page.
     */
    public RecyclerView rv;
    /**
     * Page container whose item index matches the menu position, so one index serves both views.
     */
    private NoScrollViewPager viewPager;

    private NavigationAdapter navigationAdapter;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;


    /**
     * Wide-layout flag computed in initNewView, which must run before initData reads it into the
     * fragment arguments.
     */
    private Boolean isFlat;

    /**
     * 双击退出
     */
    private BackPressManager backPressManager;


    /**
     * Bundle key under which the current tab index survives the activity being recreated.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that dealWithPush, which reads getIntent(), sees this
        // intent rather than the one that first launched the activity.
        setIntent(intent);
        XLog.d("onNewIntent");
        //切回首页
        switchFragment(0);
        //推送
        dealWithPush();
    }

    /**
     * FragmentActivity 被系统杀掉 将数据保存在bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XLog.e("onSaveInstanceState");
        // Saves the visible pager item so onRestoreInstanceState can reopen the same tab.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        XLog.e("onRestoreInstanceState");
        // getInt yields 0 when the key is missing, so a bundle without the key falls back to the
        // first tab.
        int currentTabIndex = savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX);
        switchFragment(currentTabIndex);
    }

    private void switchFragment(int fragmentIndex) {
        // -1 means no tab to select; any other value outside 0 to 4 is also ignored by the next
        // check, because only five pages exist.
        if (fragmentIndex == -1) {
            return;
        }
        // Both views are updated together so the highlighted menu item matches the shown page.
        if (fragmentIndex == 0 || fragmentIndex == 1 || fragmentIndex == 2 || fragmentIndex == 3 || fragmentIndex == 4) {
            viewPager.setCurrentItem(fragmentIndex);
            navigationAdapter.setSelectedPosition(fragmentIndex);
        }

    }


    private void setMenuData() {
        // Menu order must match the fragment order added in initData: scene, device, AI, smart,
        // mine.
        List<Menu> menus = new ArrayList<>();
        menus.add(new Menu(getString(R.string.scene), R.drawable.home_scene, true));
        menus.add(new Menu(getString(R.string.device), R.drawable.home_device, false));
        menus.add(new Menu(getString(R.string.scene_ai), R.drawable.home_ai, false));
        menus.add(new Menu(getString(R.string.smart), R.drawable.home_auto, false));
        menus.add(new Menu(getString(R.string.mine), R.drawable.home_mine, false));
        navigationAdapter = new NavigationAdapter(menus);
        // Positions come from the five-item adapter, so showPage needs no range check here.
        navigationAdapter.setOnItemClickListener((adapter, view, position) -> {
            showPage(position);
        });
        // Five columns place all five menu items in a single row.
        rv.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        rv.setAdapter(navigationAdapter);

    }

    private void showPage(int position) {
        navigationAdapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * 接收(本地)事件总线
     */
    @Override
    protected void onGetMessageKey(String key) {
        // "look_for" returns to the first tab, like switchFragment(0) without its range check.
        if ("look_for".equals(key)) {
            navigationAdapter.setSelectedPosition(0);
            viewPager.setCurrentItem(0);
        } else if ("disconnect_mqtt".equals(key)) {
            //mqtt断连
            Timber.e("disconnect_mqtt");
            isdDisconnect = true;

        }
    }


    /**
     * 双击退出
     */
    public BackPressManager getBackPressManager() {
        return backPressManager;
    }

    private void setBackPressManager() {
        //双击退出
        backPressManager = new BackPressManager();
        backPressManager.attach(this, this);
        backPressManager.addListener(() -> {
            if (DoubleClickHelper.isOnDoubleClick()) {
                //销毁Activity
                moveTaskToBack(false);
                ActivityManager.getInstance().finishAllActivities();
                System.exit(0);
            } else {
                toast(getString(R.string.home_exit_hint));
            }
            return true;
        });
    }

    /**
     * 释放资源
     */
    private void releaseResource() {
        //释放播放器
        MediaPlayerManager.getInstance().release();
        //断开Websocket
        if (ChartManager.getInstance().isConnect()) {
            XLog.e("断开Websocket");
            ChartManager.getInstance().disconnect();
        }
        ChartManager.getInstance().release();
        //断开MQTT连接
        EvtenorHomeClient.getInstance().disconnect();
        EvtenorHomeClient.getInstance().setUserName("");
    }

    @Override
    protected boolean haveTitle() {
        // Inverts the base class answer for this screen.
        return !super.haveTitle();
    }

    @Override
    protected int setView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initNewView() {
        rv = findViewById(R.id.rv);
        viewPager = findViewById(R.id.viewPager);
        isFlat = false;
        //获取宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display size in pixels to compare with a 300 dp reference width.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int sceneWith = ViewUtils.dp2px(this, 300);
        Timber.e("with:" + width + "  sceneWith:" + sceneWith);
        // Integer division means the width must be at least twice the reference: at density 2.0,
        // 300 dp is 600 px, so 1080 px gives 1 (not wide) and 1280 px gives 2 (wide).
        if ((width / sceneWith) > 1) {
            isFlat = true;
        }
        // Stored globally so code outside this screen can read the same layout decision.
        SPUtils.getInstance().setFlat(isFlat);
    }

    @Override
    protected void initData() {
        XLog.d("initData");
        setBackPressManager();
        // Both flags are Boolean objects that start as null; setting them here keeps the later if
        // (isSelf) from unboxing null.
        isSelf = isdDisconnect = false;

        // The navigation adapter must exist before onNewIntent calls switchFragment below.
        setMenuData();
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        Bundle data = new Bundle();
        // One Bundle serves as the arguments of both the scene and the device fragments.
        data.putBoolean("isFlat", isFlat);
        SceneFragment sceneFragment = SceneFragment.newInstance();
        sceneFragment.setArguments(data);
        mPagerAdapter.addFragment(sceneFragment);

        DeviceFragment deviceFragment = DeviceFragment.newInstance();
        deviceFragment.setArguments(data);
        mPagerAdapter.addFragment(deviceFragment);
        mPagerAdapter.addFragment(ChartFragment.newInstance());
        mPagerAdapter.addFragment(SmartFragment.newInstance());
        mPagerAdapter.addFragment(MineFragment.newInstance());
        viewPager.setAdapter(mPagerAdapter);
        // Runs the new-intent path by hand at startup, so a push that launched the activity is
        // handled the same way as one that arrives later; the adapters must be set first.
        onNewIntent(getIntent());
    }

    /**
     * Event-bus subscriber on the main thread: an agreeing LockPush opens the lock, any other
     * sends a rejection, both for the event's device id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPushLock(LockPush lockPush) {
        if (lockPush != null) {
            Timber.e("onGetPushLock:%s", lockPush.toString());
            String devId = lockPush.getDevId();
            if (lockPush.isAgree()) {
                clickOpen(devId);
            } else {
                clickReject(devId);
            }

        }
    }

    /**
     * 处理推送
     */
    private void dealWithPush() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read before being removed, so the local copy still holds the payload.
            String push = intent.getStringExtra("push");
            // Handled once: a recreated screen keeps its intent and must not show the push again.
            intent.removeExtra("push");
            Timber.e("push:%s", push);
            if (!TextUtils.isEmpty(push)) {
                // Two layers of JSON: the "push" extra is an object whose "evtenorCustomData" field
                // is itself a JSON string holding the PushMsg.
                JSONObject jsonObject = JSONObject.parseObject(push);
                if (jsonObject != null) {
                    String evtenorCustomData = jsonObject.getString("evtenorCustomData");
                    if (!TextUtils.isEmpty(evtenorCustomData)) {
                        PushMsg pushMsg = JSON.parseObject(evtenorCustomData, PushMsg.class);
                        if (pushMsg != null) {
                            // A push of type "smartLock" gets the allow/reject dialog; any other
                            // type shows its content in a message dialog that cannot be closed by
                            // touching outside it.
                            if ("smartLock".equals(pushMsg.getPushType())) {
                                //智能锁
                                dealWithLockPush(pushMsg.getDevId(), pushMsg.getPushMsgContent());
                            } else {
                                new MessageDialog.Builder(this).setTitle(getString(R.string.push_msg))
                                        .setMessage(pushMsg.getPushMsgContent()).setCancel("").setCanceledOnTouchOutside(false).show();
                            }
                        }
                    }
                }
            }
        }
    }

    private void dealWithLockPush(String devId, String pushMsgContent) {
        // The message combines the push content with a fixed lock text; confirm calls clickOpen
        // and cancel calls clickReject, both with the captured devId.
        new MessageDialog.Builder(this).setTitle(getString(R.string.push_msg))
                .setMessage(getString(R.string.lock_push_message, pushMsgContent, getString(R.string.lock_dialog_content)))
                .setConfirm(getString(R.string.allow)).setCancel(getString(R.string.reject)).setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                MainActivity.this.clickOpen(devId);
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                MainActivity.this.clickReject(devId);
            }
        }).show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLog.e("----------onDestroy-------");
        //清空所有消息
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, so stale pushes do not outlive the
        // screen.
        notificationManager.cancelAll();
        // The reference is cleared after release so the adapter is released only once.
        if (mPagerAdapter != null) {
            mPagerAdapter.release();
            mPagerAdapter = null;
        }
        releaseResource();
    }

    // ======card start======
    private Boolean isSelf;
    private Boolean isdDisconnect;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Device info is handled only on code 1, while a remote-unlock reply is handled for any
        // code so dealWithLock can report failures too.
        if ("svrDevInfo".equals(api) && code == 1) {
            dealWithGetLockInfo(data);
        } else if ("svrRemoteUnlock".equals(api)) {
            dealWithLock(code, msg);
        }
    }

    private void dealWithLock(int returnCode, String returnMsg) {
        // Only replies to a request sent by this screen are shown; the flag is cleared first so a
        // second reply for the same request is ignored. Codes: 1 success, 0 rejected, 20 no
        // permission, 26 expired, and anything else shows the raw code and message.
        if (isSelf) {
            isSelf = false;
            hideDialog();
            if (returnCode == 1) {
                toast(getString(R.string.lock_open_success));
            } else if (returnCode == 0) {
                toast(getString(R.string.lock_reject));
            } else if (returnCode == 20) {
                toast(getString(R.string.toaster_no_permission));
            } else if (returnCode == 26) {
                toast(getString(R.string.lock_expired));
            } else {
                toast("code:" + returnCode + "\n" + getString(R.string.toaster_error, returnMsg));
            }
        }

    }

    /**
     * 门禁推送跳转到推送界面
     */
    private void dealWithGetLockInfo(String returnData) {
        // Nothing happens unless the client reports the app as being in the foreground.
        if (EvtenorHomeClient.getInstance().isForeground()) {
            JSONObject jsonObject = JSONObject.parseObject(returnData);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                String info = jsonObject.getString("info");
                if ("c1".equals(info)) {
                    if (devId != null) {
                        //根据设备id 查询设备名称
                        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
                        if (deviceList != null && !deviceList.isEmpty())
                            for (DeviceInfo deviceInfo : deviceList) {
                                if (devId.equals(deviceInfo.getDevId())) {
                                    String devName = deviceInfo.getDevName();
                                    String roomName = deviceInfo.getRoomName();
                                    Intent intent = new Intent(this, PushActivity.class);
                                    intent.putExtra("devName", devName);
                                    intent.putExtra("roomName", roomName);
                                    intent.putExtra("devId", devId);
                                    startActivity(intent);
                                    break;
                                }
                            }
                    }
                }
            }
        }
    }

    private void clickOpen(String devId) {
        // The flag is raised before the request so that the matching svrRemoteUnlock callback is
        // reported, and dealWithLock hides the progress dialog shown here.
        isSelf = true;
        showDialog();
        EvtenorHomeClient.getInstance().openLock(devId);
    }

    private void clickReject(String devId) {
        // A rejection also produces an svrRemoteUnlock reply, so it sets the same flag and shows
        // the same dialog as an open request.
        isSelf = true;
        showDialog();
        EvtenorHomeClient.getInstance().rejectOpenLock(devId);
    }


    // ======card end======


}
