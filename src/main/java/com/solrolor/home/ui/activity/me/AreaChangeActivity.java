/*
 * Shows the name of the currently stored area and opens AreaActivity when the layout is tapped.
 * The intent carries no from extra, so AreaActivity runs in its switch-with-logout mode. The shown
 * name is looked up once, in initNewView, in the cached area list by the stored country code.
 */
package com.solrolor.home.ui.activity.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.model.Area;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;

import java.util.List;

/**
 * 区域改变
 */
public class AreaChangeActivity extends BaseNormalActivity {
    @Override
    protected void initData() {
    }

    @Override
    public String setTitle() {
        return getString(R.string.change_area);
    }

    @Override
    protected int setView() {
        return R.layout.activity_area_change;
    }

    @Override
    protected void initNewView() {
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AreaChangeActivity.this, AreaActivity.class);
                startActivity(intent);
            }
        });
        AppCompatTextView name = findViewById(R.id.name);
        String countryCode = SPUtils.getInstance().getCountryCode();
        // With no stored country code, no cached list or no matching entry, the name view keeps
        // whatever its layout sets.
        if (!TextUtils.isEmpty(countryCode)) {
            List<Area> areas = SPUtils.getInstance().getAreaData();
            if (areas != null && areas.size() > 0) {
                for (Area area : areas) {
                    if (countryCode.equals(area.getCountryCode())) {
                        String currentLanguageAndCountry = SPUtils.getInstance().getCurrentLanguageAndCountry();
                        // Only zh_CN and ar_SA get localized names here; every other setting,
                        // zh_HK included, shows the English name.
                        if (!TextUtils.isEmpty(currentLanguageAndCountry) && currentLanguageAndCountry.startsWith("zh_CN")) {
                            name.setText(area.getCountryName());
                        } else if (!TextUtils.isEmpty(currentLanguageAndCountry) && currentLanguageAndCountry.startsWith("ar_SA")) {
                            name.setText(area.getCountryNameAr());
                        } else {
                            name.setText(area.getCountryNameEn());
                        }
                        // The first area with a matching code wins.
                        break;
                    }
                }
            }
        }
    }
}
