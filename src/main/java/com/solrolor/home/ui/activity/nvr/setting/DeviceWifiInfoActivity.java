/*
 * Moves the device onto another Wi-Fi network. Once dealWithPlaySuccess runs, the screen shows the
 * device's current SSID and fetches visible networks into a single-selection list, and tapping an
 * entry fills the SSID field. Saving sends the SSID and password Base64-encoded and resends them
 * three seconds later if the device is still operable. Five seconds after the first send, it hides
 * the progress dialog and unwinds the activity stack. A spinning refresh icon marks a list fetch
 * that is still in progress.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.basemodule.device.option.OptionOperationCallback;
import com.zenmevan.basemodule.util.EncryptionUtil;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.nvr.BaseMonitorActivity;
import com.solrolor.home.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

//修改WiFi
public class DeviceWifiInfoActivity extends BaseMonitorActivity {
    private static final String BUG_SSID = "123456";//设备返回的异常ssid值, 需过滤

    TextView mSSidTv;
    EditText mSSIDEdt;
    EditText mPasswordEdt;
    RecyclerView mSsidListRv;
    ImageView mRefreshIv;
    private CommonAdapter<Menu> commonAdapter;
    private List<Menu> menuList;
    /**
     * Set after the first send and never cleared in this class, so any later tap on the save
     * button returns early. It also gates the delayed second send.
     */
    private boolean mIsSendingData;
    /**
     * Makes sure only one completion timer is scheduled, even though each send calls
     * handleComplete.
     */
    private boolean mCompleted;
    /**
     * Infinite rotation on the refresh icon. While it runs, a list fetch is pending, and
     * clickRefresh ignores taps during that time.
     */
    private Animator mSpinAnimator;

    @Override
    public String setTitle() {
        return getString(R.string.monitor_connect_new_wifi);
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_wifi_info;
    }

    @Override
    protected void initData() {
        super.initData();
        initMonitorConnect();
        menuList = new ArrayList<>();
        // Relies on initNewView having already assigned mSsidListRv and mSSIDEdt, which are used
        // here and in the click listener.
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(6);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Keeps at most one entry selected: the first selected entry found is cleared and
            // redrawn, then the tapped one is marked. For example, tapping row 2 while row 0 is
            // selected redraws rows 0 and 2. Tapping an entry that is already selected skips this,
            // but its name is still copied.
            if (!menuList.get(position).isSelect) {
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).isSelect) {
                        menuList.get(i).isSelect = false;
                        commonAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                menuList.get(position).isSelect = true;
                commonAdapter.notifyItemChanged(position);
            }
            mSSIDEdt.setText(menuList.get(position).name);
        });
        mSsidListRv.setAdapter(commonAdapter);
    }

    @Override
    protected void dealWithPlaySuccess() {
        // The current SSID may already be known at this point. The list fetch stops the spinner
        // started in initNewView when it returns.
        updateConnectedSsid();
        getWifiList();
    }

    @Override
    protected void initNewView() {
        mSSidTv = findViewById(R.id.ssid_tv);
        mSSIDEdt = findViewById(R.id.ssid_edt);
        mPasswordEdt = findViewById(R.id.password_edt);
        mSsidListRv = findViewById(R.id.ssid_list_rv);
        mRefreshIv = findViewById(R.id.refresh_iv);


        setTopRightButton("修改", this::clickSave);
        mRefreshIv.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickRefresh();
            }
        });

        mSpinAnimator = getRotateTransactionAni(0f, 359f, 1200, mRefreshIv);
        mSpinAnimator.start();
        mSSIDEdt.setHint("输入Wi-Fi名称");
        mPasswordEdt.setHint("输入Wi-Fi密码");
        mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mSsidListRv.setLayoutManager(new LinearLayoutManager(this));
                
    }


    private void clickRefresh() {
        if (mSpinAnimator != null) {
            // A running spinner means a fetch is still pending, so repeat taps do not stack
            // requests.
            if (mSpinAnimator.isRunning()) return;
            mSpinAnimator.start();
        }

        getWifiList();
    }

    private void clickSave() {
        String ssid = mSSIDEdt.getText().toString();
        String pwd = mPasswordEdt.getText().toString();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) return;

        showDialog(false);

        sendWifiToDevice(ssid, pwd);

    }

    private void getWifiList() {

        mDeviceOptionHelper.getWifiList(new OptionOperationCallback() {
            @Override
            public void onSuccess() {
                // The callback can arrive after the user has left the screen; this check keeps it
                // from touching a finishing activity.
                if (isFinishing()) return;
                showWifiList();
            }

            @Override
            public void onFail(int errCode) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mSpinAnimator.end();
                        DeviceWifiInfoActivity.this.toast("onFail:" + errCode);
                    }
                });
            }
        });

    }


    private void showWifiList() {

        List<String> ssidList = mDeviceOptionHelper.getter().getWirelessAPsList();

        post(new Runnable() {
            @Override
            public void run() {
                mSpinAnimator.end();
                // The list is rebuilt from scratch, so any earlier selection is dropped. An empty
                // result hides the list with INVISIBLE, which keeps its layout space.
                menuList.clear();
                for (String ssid : ssidList) {
                    menuList.add(new Menu(ssid));
                }
                commonAdapter.setList(menuList);
                mSsidListRv.setVisibility(ssidList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                updateConnectedSsid();
            }
        });
    }

    private void sendWifiToDevice(String ssid, String pwd) {
        if (mIsSendingData) return;

        // The encoded strings are final so that the delayed resend uses exactly the same values.
        final String ssid64 = EncryptionUtil.encodeBase64(ssid);
        final String pwd64 = EncryptionUtil.encodeBase64(pwd);

        mDeviceOptionHelper.setter().modifyWifi(ssid64, pwd64);

        // Completion is scheduled right after the first send, so the success toast appears about
        // five seconds later whether or not the resend happens.
        handleComplete();

        mIsSendingData = true;
        postDelayed(() -> {
            // The resend runs only if no earlier send has locked things out and the device is
            // still connected and operable. Its handleComplete call returns at once because
            // mCompleted is already set.
            if (mIsSendingData && isDeviceConnected() && isCanOpt()) {
                mDeviceOptionHelper.setter()
                        .modifyWifi(ssid64, pwd64);     // 第二次发送

                handleComplete();
            }
        }, 3000);

    }

    private void handleComplete() {
        if (mCompleted) return;
        mCompleted = true;
        // Any exception from closing the dialog, showing the toast or calling finishToActivity(4)
        // is printed and swallowed.
        postDelayed(() -> {
            try {
                hideDialog();
                toast("设备wifi修改成功");
                ActivityManager.getInstance().finishToActivity(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5000);
    }

    private void updateConnectedSsid() {
        try {
            String ssid = mDeviceOptionHelper.getter().getWirelessSSID();
            // An empty value or BUG_SSID leaves the label unchanged, so the label stays in its
            // earlier state until a usable SSID arrives.
            if (!TextUtils.isEmpty(ssid) && !BUG_SSID.equals(ssid)) {
                mSSidTv.setText(String.format("当前设备连接WiFi：%1$s", ssid));
                if (mSSidTv.getVisibility() != View.VISIBLE)
                    mSSidTv.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private ObjectAnimator getRotateTransactionAni(float from, float to, int duration, final View view) {
        // Rotates from 'from' to 'to' degrees and restarts forever. With 0 to 359, the last frame
        // and the restart frame are not the same angle.
        ObjectAnimator ani = ObjectAnimator.ofFloat(view, "rotation", from, to);
        ani.setRepeatCount(ObjectAnimator.INFINITE);
        ani.setRepeatMode(ObjectAnimator.RESTART);
        ani.setDuration(duration);
        return ani;
    }


}
