/*
 * Lists countries and regions for the user to pick, in one of two modes chosen by the from extra.
 * With from equal to 1, a tap stores the area and server at once and returns the country name and
 * SMS area code as the activity result. Otherwise, a tap on another area asks for confirmation,
 * logs the user out and restarts the app at the launcher with the new area. The list comes first
 * from the cached area data and is then refreshed from the server using the cached list version. A
 * search box scrolls to the first matching name.
 */
package com.solrolor.home.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.api.AreaApi;
import com.nortaza.home.http.api.LogoutApi;
import com.nortaza.home.http.model.Area;
import com.nortaza.home.http.model.AreaResponse;
import com.nortaza.home.http.model.ResponseData;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.AreaMenu;
import com.solrolor.home.ui.LauncherActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.HostUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 国家和地区切换
 */
public class AreaActivity extends BaseNormalActivity {
    private BaseQuickAdapter<AreaMenu, BaseViewHolder> baseQuickAdapter;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * the same list object, and isSelect marks the rows whose country code matches the stored one.
     */
    private List<AreaMenu> areaMenuList;
    private Integer from, languageType;// from 为 1 时选择后返回结果

    @Override
    protected void onPause() {
        super.onPause();
        if (recyclerView != null) {
            // Stops any smooth scroll started by the search box, so no scroll keeps running while
            // the screen is paused.
            recyclerView.stopScroll();
        }
    }

    @Override
    protected void initData() {
        String currentLanguageAndCountry = SPUtils.getInstance().getCurrentLanguageAndCountry();
        // languageType picks which name field getCountryName shows: 1 for zh_CN, 2 for zh_HK, 3
        // for ar_SA, and 0 (English) for anything else, including an empty setting.
        languageType = 0;
        if (!TextUtils.isEmpty(currentLanguageAndCountry)) {
            if (currentLanguageAndCountry.startsWith("zh_CN")) {
                languageType = 1;
            } else if (currentLanguageAndCountry.startsWith("zh_HK")) {
                languageType = 2;
            } else if (currentLanguageAndCountry.startsWith("ar_SA")) {
                languageType = 3;
            }
        }
        // from defaults to 0, which selects the switch-with-logout mode in clickItem.
        from = getInt("from", 0);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // The adapter must exist before setData runs, since setData fills its list and notifies
        // it.
        initAdapter();
        // Cached areas are shown at once; sendRequest then replaces them if the server answers
        // with data.
        setData(SPUtils.getInstance().getAreaData());
        sendRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        from = null;
        baseQuickAdapter = null;
        languageType = null;
        areaMenuList.clear();
        areaMenuList = null;
    }

    private void initAdapter() {
        areaMenuList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<AreaMenu, BaseViewHolder>(R.layout.item_common, areaMenuList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, AreaMenu areaMenu) {
                LinearLayout linearLayout = holder.getView(R.id.l1);
                AppCompatTextView title = holder.getView(R.id.title);
                AppCompatTextView content = holder.getView(R.id.content);
                AppCompatImageView right = holder.getView(R.id.right);

                // Each row resets its background, icon and content visibility, since recycled
                // holders keep whatever a previous row set.
                linearLayout.setBackgroundColor(getContext().getColor(R.color.white));
                right.setImageResource(R.drawable.choose);
                content.setVisibility(View.GONE);
                title.setText(getCountryName(areaMenu.area));
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // check mark shows.
                right.setVisibility(areaMenu.isSelect ? View.VISIBLE : View.INVISIBLE);
            }
        };
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickItem(position);
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private String getCountryName(Area area) {
        if (languageType == 1) {
            return area.getCountryName();
        } else if (languageType == 2) {
            return area.getCountryNameTw();
        } else if (languageType == 3) {
            return area.getCountryNameAr();
        } else {
            return area.getCountryNameEn();
        }
    }

    private void clickItem(int position) {
        XLog.e(areaMenuList.get(position).area.toString());

        // In picker mode the area, country code and server are written before the result is
        // returned, so the caller finds them already applied.
        if (from == 1) {
            SPUtils.getInstance().setArea(areaMenuList.get(position).area);
            SPUtils.getInstance().setCountryCode(areaMenuList.get(position).area.getCountryCode());
            switchServer(position);
            Intent intent = new Intent();
            Area tmpArea = areaMenuList.get(position).area;
            // The caller receives the localized country name and the SMS area code under these two
            // keys, with RESULT_OK.
            intent.putExtra("country_name", getCountryName(tmpArea));
            intent.putExtra("country_phone_code", tmpArea.getSmsAreaCode());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Tapping the area that is already selected does nothing; any other area needs
            // confirmation, because the switch logs the user out.
            if (areaMenuList.get(position).isSelect) {
                return;
            }
            new MessageDialog.Builder(AreaActivity.this)
                    .setTitle(getString(R.string.change_area))
                    .setMessage(getString(R.string.area_tip))
                    .setListener(dialog -> logout(position))
                    .show();
        }
    }

    /**
     * Clears the first selected row it finds, then selects position, notifying only those two rows
     * rather than the whole list. If position was the selected row, it is cleared and set again.
     */
    private void updateUI(int position) {
        for (int i = 0; i < areaMenuList.size(); i++) {
            if (areaMenuList.get(i).isSelect) {
                areaMenuList.get(i).isSelect = false;
                baseQuickAdapter.notifyItemChanged(i);
                break;
            }
        }
        areaMenuList.get(position).isSelect = true;
        baseQuickAdapter.notifyItemChanged(position);
    }

    private void sendRequest() {
        // The stored list version goes with the request; the reply carries the version and list
        // that become the new cache.
        EasyHttp.get(this).api(new AreaApi().setAreaListVer(SPUtils.getInstance().getCountryVersion())).request(new OnHttpListener<ResponseData<AreaResponse>>() {
            @Override
            public void onHttpStart(Call call) {
                List<Area> areaData = SPUtils.getInstance().getAreaData();
                // The progress dialog appears only when there is no cached list, because otherwise
                // the cached entries are already on screen.
                if (areaData == null || areaData.isEmpty()) {
                    showDialog();
                }
            }

            @Override
            public void onHttpEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onHttpSuccess(ResponseData<AreaResponse> result) {
                try {
                    int code = result.getCode();
                    // Codes other than 1, or a missing data object, leave the cached list on
                    // screen.
                    if (code != 1) {
                        return;
                    }
                    AreaResponse data = result.getData();
                    if (data == null) {
                        return;
                    }
                    long areaListVer = data.getAreaListVer();
                    SPUtils.getInstance().setCountryVersion((int) areaListVer);
                    List<Area> areaList = data.getAreaList();
                    XLog.e("版本号" + areaListVer + "\tsize:" + areaList.size());
                    // The cache is written before setData, so the next visit starts from this list
                    // and this version.
                    SPUtils.getInstance().setAreaData(areaList);
                    setData(areaList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing, and the cached list stays as shown.
            @Override
            public void onHttpFail(Exception e) {

            }
        });
    }

    /**
     * Logs out, then reaches toLogin by one of two paths. A 6000 ms countdown with 1000 ms ticks
     * calls toLogin when it finishes, unless the activity is already finishing. That way the
     * switch still happens when there is no network or the logout request never answers. With a
     * network, the logout request can reach toLogin sooner.
     */
    private void logout(int position) {
        String userName = EvtenorHomeClient.getInstance().getUserName();
        // With no stored user name there is nothing to log out, so the switch is refused.
        if (TextUtils.isEmpty(userName)) {
            toast(getString(R.string.toaster_no_user));
            return;
        }
        ControlCountDown controlCountDown = new ControlCountDown(6000, 1000);
        controlCountDown.start();
        showDialog(false);
        controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long millisInFuture) {
                XLog.e("onBegin:%s", Thread.currentThread().getName());
            }

            @Override
            public void onTick(long secondsUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                hideDialog();
                toLogin(position);
            }
        });

        // Without a network no request is made, and the countdown alone completes the switch after
        // six seconds.
        if (!EvtenorHomeClient.getInstance().isHasNetwork()) {
            return;
        }

        EasyHttp.post(this).api(new LogoutApi().setUsername(userName).setToken(SPUtils.getInstance().getAccessToken())).request(new OnHttpListener<ResponseData<?>>() {
            @Override
            public void onHttpStart(Call call) {
            }

            @Override
            public void onHttpEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onHttpSuccess(ResponseData<?> result) {
                try {
                    int code = result.getCode();
                    // Codes 200, 1 and 401 all count as logged out, so a rejected token still lets
                    // the switch go ahead. Other codes only show the code and message, and the
                    // countdown still completes the switch later.
                    if (code == 200 || code == 1 || code == 401) {
                        toLogin(position);
                    } else {
                        toast(getString(R.string.toaster_error_msg, code, result.getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpFail(Exception e) {
                // A request failure only shows the error; the countdown still completes the
                // switch.
                toast(getString(R.string.toaster_error, e.getMessage()));
            }
        });
    }

    /**
     * Points HostUtils at the public server group that matches the area's server type.
     */
    private void switchServer(int position) {
        XLog.e("drawable:%d", areaMenuList.get(position).area.getServerType());
        // 服务器类型：2 东南亚，3 北美，4 中东，其它为默认服务器
        if (areaMenuList.get(position).area.getServerType() == 3) {
            HostUtils.setPublicAmerica();
        } else if (areaMenuList.get(position).area.getServerType() == 2) {
            HostUtils.setPublicSouthEast();
        } else if (areaMenuList.get(position).area.getServerType() == 4) {
            HostUtils.setPublicMiddleEast();
        } else {
            HostUtils.setPublicWBW();
        }
    }

    private void toLogin(int position) {
        try {
            // The area, country code and server are set before the login state is cleared and the
            // app restarts at the launcher.
            updateUI(position);
            SPUtils.getInstance().setArea(areaMenuList.get(position).area);
            SPUtils.getInstance().setCountryCode(areaMenuList.get(position).area.getCountryCode());
            switchServer(position);
            // Clearing the login state and the user name means the restarted launcher sees no
            // signed-in user.
            SPUtils.getInstance().setLoginState(false);
            EvtenorHomeClient.getInstance().setUserName("");
            startActivity(LauncherActivity.class);
            ActivityManager.getInstance().finishAllActivities(LauncherActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the rows from areaList, marking the rows whose country code equals the stored one,
     * then notifies the adapter and centers the list on the first selected row. A null or empty
     * areaList keeps the current rows; with no match, the list is centered on index 0.
     */
    private void setData(List<Area> areaList) {
        try {
            if (areaList != null && !areaList.isEmpty()) {
                areaMenuList.clear();
                String countryCode = SPUtils.getInstance().getCountryCode();
                for (Area area : areaList) {
                    AreaMenu areaMenu = new AreaMenu(area);
                    // An empty stored country code selects nothing, even if some area has an empty
                    // code.
                    areaMenu.isSelect = !TextUtils.isEmpty(countryCode) && countryCode.equals(area.getCountryCode());
                    areaMenuList.add(areaMenu);
                }
            }
            baseQuickAdapter.notifyDataSetChanged();
            int index = 0;
            for (int i = 0; i < areaMenuList.size(); i++) {
                if (areaMenuList.get(i).isSelect) {
                    index = i;
                    break;
                }
            }
            ViewUtils.scrollToCenter(this, recyclerView, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.area);
    }

    @Override
    protected int setView() {
        return R.layout.activity_area;
    }

    @Override
    protected void initNewView() {
        AppCompatEditText et = findViewById(R.id.etLocation);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The untrimmed text is matched case-sensitively as a substring of the localized
                // name, and the first match from the top wins. For example, typing "an" scrolls to
                // the first row whose shown name contains "an".
                String s = editable.toString();
                XLog.e("afterTextChanged: %s", s);
                if (!TextUtils.isEmpty(s)) {
                    for (int i = 0; i < areaMenuList.size(); i++) {
                        String countryName = getCountryName(areaMenuList.get(i).area);
                        if (countryName.contains(s)) {
                            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (mLayoutManager != null) {
                                // SNAP_TO_START makes the smooth scroll stop with the matched row
                                // at the top of the list, not just somewhere in view.
                                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(AreaActivity.this) {
                                    @Override
                                    protected int getVerticalSnapPreference() {
                                        return LinearSmoothScroller.SNAP_TO_START;
                                    }
                                };
                                linearSmoothScroller.setTargetPosition(i);
                                mLayoutManager.startSmoothScroll(linearSmoothScroller);
                            }
                            return;
                        }
                    }
                    // Reached only when no name contains the text: a no-data toast is shown and
                    // the list does not move.
                    toast(getString(R.string.status_layout_no_data));
                }
            }
        });
    }
}
