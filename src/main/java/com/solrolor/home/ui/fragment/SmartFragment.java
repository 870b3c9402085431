/*
 * Hosts four smart-home pages (automation, multi-link, group, security) in a non-swipeable pager
 * and switches between them with a radio group. initView ties each radio button to a pager index
 * and restyles the checked button. initData fills the pager adapter, and it needs the viewPager
 * that initView assigns, so initView must run first. The add button reads the pager's current
 * index to open the matching create screen, but only once a gateway is bound. Creating a group
 * first sends the user to pick a sub-gateway if any stored device is one; otherwise it checks the
 * selected house's gateway and coordinator versions before opening the group editor.
 */
package com.solrolor.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.automation.AutoCreateEditActivity;
import com.solrolor.home.ui.activity.group.GatewayListActivity;
import com.solrolor.home.ui.activity.group.GroupCreateEditActivity;
import com.solrolor.home.ui.activity.multilink.MultiLinkCreateEditActivity;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.VersionControl;
import com.wm.base.FragmentPagerAdapter;
import com.wm.base.layout.NoScrollViewPager;

import java.util.List;

import timber.log.Timber;

/**
 * desc   : 智能
 */
public class SmartFragment extends AppFragment<MainActivity> {

    /**
     * Page indices follow the adapter order set in initData: 0 automation, 1 multi-link, 2 group,
     * 3 security. Both the radio listener and onClick depend on this mapping.
     */
    private NoScrollViewPager viewPager;

    private RadioButton security, auto, link, light;
    private RadioGroup group;
    private AppCompatImageView add;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    public static SmartFragment newInstance() {
        return new SmartFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart;
    }

    @Override
    protected void initView() {
        Timber.e("initView");
        add = findViewById(R.id.add);
        viewPager = findViewById(R.id.viewPager);
        security = findViewById(R.id.security);
        auto = findViewById(R.id.auto);
        link = findViewById(R.id.link);
        light = findViewById(R.id.light);
        group = findViewById(R.id.group);
        // Restyles the buttons on every check change: the checked one becomes 16sp, bold and
        // black, and every other one becomes 14sp, normal weight and the smart_tv colour.
        group.setOnCheckedChangeListener((rg, checkedId) -> {
            RadioButton radioButton = rg.findViewById(checkedId);
            if (radioButton != null) {
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                radioButton.setTypeface(null, Typeface.BOLD);
                radioButton.setTextColor(getColor(R.color.black));
            }
            // Each child is cast to RadioButton, so the group must contain only RadioButtons or
            // this throws ClassCastException.
            for (int i=0; i<rg.getChildCount(); i++) {
                RadioButton tb = (RadioButton) rg.getChildAt(i);
                if (tb != null) {
                    // Skips the checked button so the 16sp bold style it was just given is not
                    // reset.
                    if (tb.getId() == checkedId) {
                        continue;
                    }
                    tb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tb.setTypeface(null, Typeface.NORMAL);
                    tb.setTextColor(getColor(R.color.smart_tv));
                }
            }
            if (checkedId == R.id.auto) {
                if (add.getVisibility()!=View.VISIBLE) {
                    add.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(0);
            } else if (checkedId == R.id.link) {
                if (add.getVisibility()!=View.VISIBLE) {
                    add.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(1);
            } else if (checkedId == R.id.light) {
                if (add.getVisibility()!=View.VISIBLE) {
                    add.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(2);
            } else if (checkedId == R.id.security) {
                add.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(3);
            }
        });
        // Sends clicks on the add button to onClick below.
        setOnClickListener(R.id.add);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId()==R.id.add) {
            // Without a bound gateway, only a toast appears and no screen opens.
            if (GatewayManager.getInstance().hasBindGateway()){
                Timber.e("---%d", viewPager.getCurrentItem());
                if (viewPager!=null) {
                    // Index 0 opens automation, 1 opens multi-link and 2 starts the group flow.
                    // Index 3 never arrives here because add is hidden on that tab.
                    if (viewPager.getCurrentItem() == 0) {
                        startActivity(AutoCreateEditActivity.class);
                    } else if (viewPager.getCurrentItem() == 1) {
                        startActivity(MultiLinkCreateEditActivity.class);
                    } else if (viewPager.getCurrentItem() == 2) {
                        createGroup();
                    }
                }
            } else {
                toast(getString(R.string.search_bind_gateway_first));
            }
        }
    }

    /**
     * Scans the stored device list; the first sub-gateway found opens GatewayListActivity with
     * from=1 and returns. A null or empty list does nothing, not even a toast.
     */
    private void createGroup(){
        List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
        if (list!=null && list.size()>0) {
            for (DeviceInfo deviceInfo : list) {
                if (DeviceUtils.isSubGateway(deviceInfo.getDevType())) {
                    Intent intent = new Intent(getActivity(), GatewayListActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    return;
                }
            }
            addGroupAfterJudgeGateway();
        }
    }

    /**
     * Finds the house whose id matches the stored selected-house id. If the house list is empty or
     * none matches, the method returns without feedback.
     */
    private void addGroupAfterJudgeGateway(){
        List<HouseInfo> houseList = SPUtils.getInstance().getHouseList();
        if (houseList!=null && houseList.size()>0) {
            HouseInfo houseInfo = null;
            for (HouseInfo item:houseList){
                if (item.getHouseId()==SPUtils.getInstance().getSelectHouseId()){
                    houseInfo = item;
                    break;
                }
            }
            if (houseInfo!=null) {
                // The gateway program version is checked against 101147 first, then the
                // coordinator version against 66062. Each failed check shows its own toast, and
                // the editor opens only when both pass.
                if (VersionControl.compareGatewayVersion(houseInfo.getGwProgramVer(), 101147)) {
                    String ver = houseInfo.getCoordinatorProgramVer();
                    if (VersionControl.compareCoordinatorVersion(ver, 66062)) {
                        Intent intent = new Intent(getActivity(), GroupCreateEditActivity.class);
                        // An empty sub_gateway_mac is passed because this path runs only when no
                        // stored device is a sub-gateway.
                        intent.putExtra("sub_gateway_mac", "");
                        intent.putExtra("coordinator_version", ver);
                        startActivity(intent);
                    } else {
                        toast(getString(R.string.coordinator_version_low));
                    }
                } else {
                    toast(getString(R.string.gateway_version_low));
                }
            }
        }
    }

    @Override
    protected void initData() {
        Timber.e("initData");
        // The order of addFragment calls fixes the page indices that the radio listener and
        // onClick use.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(AutomationFragment.newInstance());
        mPagerAdapter.addFragment(MultipleLinkFragment.newInstance());
        mPagerAdapter.addFragment(GroupFragment.newInstance());
        mPagerAdapter.addFragment(SecurityFragment.newInstance());
        viewPager.setAdapter(mPagerAdapter);
    }

    /**
     * This and the following lifecycle overrides only call super and log under the "life" tag.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        XLog.tag("life").v("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XLog.tag("life").v("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.tag("life").v("onStart");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.tag("life").v("onPause");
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
    }
}
