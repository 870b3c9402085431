/*
 * Lets the user pick a home location as a four-level chain of country, province, city and
 * district, then returns the choice to the caller. Region data is read from a bundled JSON asset
 * on a worker thread and parsed into nested entity lists. A saved comma-separated location
 * pre-fills the four menu rows and narrows those lists down to the saved path. Tapping a row
 * builds a selectable list from the children of the level above and opens a LocationDialog;
 * picking an item updates the row and clears every level below it. Saving returns the district
 * entity and joined name only when a district was picked here and the name differs from the saved
 * one.
 */
package com.solrolor.home.ui.activity.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.model.location.CityEntity;
import com.solrolor.home.model.location.CountryEntity;
import com.solrolor.home.model.location.DistrictEntity;
import com.solrolor.home.model.location.ProvinceEntity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.LocationDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 家庭位置
 */
public class HomePositionActivity extends AppSmartRefreshActivity {
    /**
     * Four rows in fixed order: country, province, city, district. Each row's content holds the
     * current pick for that level.
     */
    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;

    /**
     * Current picks as English names. An empty string means that level is not chosen, which blocks
     * opening the level below it.
     */
    private String country = "", province = "", city = "", district = "";
    /**
     * Set only when a district is picked in the district dialog, and cleared whenever a higher
     * level changes. clickSave returns a result only while it is non-null.
     */
    private DistrictEntity districtEntity;


    /**
     * 数据
     */
    private List<DistrictEntity> districtEntityList;
    /**
     * Each list holds the children of the currently chosen parent, while countryEntityList holds
     * all countries. The loader and the dialog methods rebuild them top-down, so a deeper list is
     * only valid after the list above it was filled for the current pick.
     */
    private List<CityEntity> cityEntityList;
    private List<ProvinceEntity> provinceEntityList;
    private List<CountryEntity> countryEntityList;

    /**
     * 国家列表
     */
    private List<Menu> countryList;

    /**
     * 当前国家、省份、城市、区县列表所在的位置
     */
    private Integer countryPosition,provincePosition,cityPosition,districtPosition;

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void initData() {
        // Index of the current pick in each dialog list. A dialog scrolls to it only when it is
        // above 0.
        countryPosition=0;
        provincePosition=0;
        cityPosition=0;
        districtPosition=0;
        districtEntityList = new ArrayList<>();
        cityEntityList = new ArrayList<>();
        provinceEntityList = new ArrayList<>();
        countryEntityList = new ArrayList<>();
        countryList = new ArrayList<>();
        smartRefreshLayout.setPadding(0, 0, 0, 0);
        initAdapter();
        // The saved location is expected as four comma-separated names, e.g. "A,B,C,D" gives
        // country A down to district D. String.split drops trailing empty parts, so "A,B,," yields
        // two parts and is ignored, leaving all picks empty.
        String location = getString("home_location");
        Timber.e("location:%s", location);
        if (!TextUtils.isEmpty(location)) {
            String[] split = location.split(",");
            if (split.length == 4) {
                country = split[0];
                province = split[1];
                city = split[2];
                district = split[3];
                menuList.get(0).content = country;
                menuList.get(1).content = province;
                menuList.get(2).content = city;
                menuList.get(3).content = district;
                commonAdapter.notifyDataSetChanged();
            }
        }
        // The lambda captures the saved string so clickSave can tell whether the pick changed.
        setTopRightButton(getString(R.string.common_save), () -> {
            clickSave(location);
        });
        // A loading dialog covers the screen while the asset is parsed; the worker posts
        // hideDialog back once parsing is done.
        showDialog();
        getDataFromAssert();
    }

    /**
     * 从本地asset文件获取json数据
     */
    private void getDataFromAssert() {
        // Reading and parsing run on the pool thread; only the final hideDialog is posted to the
        // UI thread.
        ThreadPoolManager.getInstance().execute(() -> {
            long startTime = System.currentTimeMillis();
            Timber.e("startTime:%s", startTime);
            String json = getJson();
            long endTime = System.currentTimeMillis();
            Timber.e("endTime:%d", endTime);
            Timber.e("-读取JSON文件耗时--%d", endTime - startTime);
            // An empty result from getJson, such as after a read failure, skips parsing entirely.
            if (!TextUtils.isEmpty(json)) {
                try {
                countryList.clear();
                // fastjson maps the top-level JSON array to countries, each carrying nested
                // province, city and district children.
                List<CountryEntity> countryEntities = JSON.parseArray(json, CountryEntity.class);
                if (countryEntities != null && countryEntities.size() > 0) {
                    countryEntityList.clear();
                    countryEntityList.addAll(countryEntities);
                    Timber.e("国家数量：%d", countryEntityList.size());
                    // Walks the saved path level by level so the city and district dialogs can
                    // open directly for a saved location, without the user first opening the level
                    // above. A name with no match leaves that level's list empty, and the size
                    // check then stops the descent.
                    if (!TextUtils.isEmpty(country) && countryEntityList.size() > 0) {
                        provinceEntityList.clear();
                        for (int i = 0; i < countryEntityList.size(); i++) {
                            // Matching is by English name and stops at the first match.
                            if (countryEntityList.get(i).getCountryEn().equals(country)) {
                                provinceEntityList.addAll(countryEntityList.get(i).getChildrens());
                                break;
                            }
                        }
                        Timber.e("省数量：%d", provinceEntityList.size());
                        if (!TextUtils.isEmpty(province) && provinceEntityList.size() > 0) {
                            cityEntityList.clear();
                            for (int i = 0; i < provinceEntityList.size(); i++) {
                                if (provinceEntityList.get(i).getProvinceEn().equals(province)) {
                                    cityEntityList.addAll(provinceEntityList.get(i).getChildrens());
                                    break;
                                }
                            }
                            Timber.e("城市数量：%d", cityEntityList.size());
                            if (!TextUtils.isEmpty(city) && cityEntityList.size() > 0) {
                                districtEntityList.clear();
                                for (int i = 0; i < cityEntityList.size(); i++) {
                                    if (cityEntityList.get(i).getCityEn().equals(city)) {
                                        districtEntityList.addAll(cityEntityList.get(i).getChildrens());
                                        break;
                                    }
                                }
                                Timber.e("区数量：%d", districtEntityList.size());
                            }
                        }
                    }
                }

                } catch (Exception e) {
                    // Any parse or lookup error is logged and swallowed; the lists keep whatever
                    // was added before it.
                    e.printStackTrace();
                }
                Timber.e("总时间：%d", System.currentTimeMillis() - startTime);
                post(() -> hideDialog());
            }
        });
    }

    /**
     * Reads the whole asset as text, appending a newline after each line. On an IOException it
     * returns whatever was read so far, possibly an empty string. The finally block closes the
     * reader chain in either case.
     */
    private String getJson() {

        String fileName = "weather_district.json";
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        BufferedReader bf = null;
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            is = assetManager.open(fileName);
            // With no charset given, InputStreamReader uses the platform default, which on Android
            // is UTF-8.
            isr = new InputStreamReader(is);
            bf = new BufferedReader(isr);
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The order of these adds fixes the row indices used everywhere else: 0 country, 1
        // province, 2 city, 3 district.
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.country)));
        menuList.add(new Menu(getString(R.string.province)));
        menuList.add(new Menu(getString(R.string.city)));
        menuList.add(new Menu(getString(R.string.district)));
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(8);
        // Each row below country opens only when the level above it is chosen; otherwise a toast
        // asks for that level first.
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0) {
                // Does nothing if the asset has not finished loading, because the country data is
                // then empty.
                getCountryList();
            } else if (position == 1) {
                if (!TextUtils.isEmpty(country)) {
                    showProvinceCountDialog();
                } else {
                    toast(getString(R.string.country_pls));
                }
            } else if (position == 2) {
                if (!TextUtils.isEmpty(province)) {
                    showCityDialog();
                } else {
                    toast(getString(R.string.province_pls));
                }
            } else if (position == 3) {
                if (!TextUtils.isEmpty(city)) {
                    showDistrictDialog();
                } else {
                    toast(getString(R.string.city_pls));
                }
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * 获取国家数据
     */
    private void getCountryList(){
        // Rebuilds the menu list from all loaded countries, marks the current country as selected
        // and remembers its index for scrolling.
        if(countryEntityList.size()>0){
            countryList.clear();
            for(int i=0;i<countryEntityList.size();i++){
                if(!TextUtils.isEmpty(country)&&country.equals(countryEntityList.get(i).getCountryEn())){
                    countryPosition = i;
                    countryList.add(new Menu(countryEntityList.get(i).getCountryEn(), true));
                }else {
                    countryList.add(new Menu(countryEntityList.get(i).getCountryEn(),false));
                }
            }

            if(countryList.size()>0){
                showCountryDialog();
            }
        }
    }

    /**
     * 展示国家选择dialog
     */
    private void showCountryDialog(){
        try {
            LocationDialog locationCountDialog = new LocationDialog();
            locationCountDialog.setName(getString(R.string.country));
            // Picking the same country again changes nothing. A different country clears province,
            // city and district, since their old values belong to the previous country.
            locationCountDialog.setClickCallBack((position) -> {
                try{
                    Timber.e("position:%d",position);
                    if(countryList.size()>0){
                        // Ignores a position outside the list.
                        if(countryList.size()>position){
                            String cName = countryList.get(position).name;
                            if(!country.equals(cName)){
                                menuList.get(0).content = cName;
                                menuList.get(1).content = "";
                                menuList.get(2).content= "";
                                menuList.get(3).content = "";
                                country = cName;
                                province = "";
                                city = "";
                                district = "";
                                districtEntity = null;
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
            locationCountDialog.show(getSupportFragmentManager(), "country");
            locationCountDialog.setData(countryList);
            // Index 0 is already at the top, so only a later index needs scrolling.
            if (countryPosition>0){
                locationCountDialog.scrollPosition(countryPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示省份选择dialog
     */
    private void showProvinceCountDialog() {
        // Refills provinceEntityList from the chosen country each time, so it matches the current
        // country before the menu list is built.
        if (!TextUtils.isEmpty(country) && countryEntityList.size() > 0) {
            provinceEntityList.clear();
            for (int i = 0; i < countryEntityList.size(); i++) {
                if (countryEntityList.get(i).getCountryEn().equals(country)) {
                    provinceEntityList.addAll(countryEntityList.get(i).getChildrens());
                    break;
                }
            }
            if (provinceEntityList.size() > 0) {
                // Reset to 0 so a stale index from an earlier country is not reused when the
                // current province is not in this list.
                provincePosition = 0;
                List<Menu> provinceList = new ArrayList<>();
                for (int i = 0; i < provinceEntityList.size(); i++) {
                    if(!TextUtils.isEmpty(province)&&provinceEntityList.get(i).getProvinceEn().equals(province)){
                        provincePosition = i;
                        provinceList.add(new Menu(provinceEntityList.get(i).getProvinceEn(), true));
                    }else {
                        provinceList.add(new Menu(provinceEntityList.get(i).getProvinceEn(),false));
                    }
                }
                Timber.e("省的数量：%d",provinceList.size());
                if(provinceList.size()>0){
                    LocationDialog locationProvinceDialog = new LocationDialog();
                    locationProvinceDialog.setName(getString(R.string.province));
                    // Follows the same rule as for countries: a new province clears city and
                    // district, and the same province is ignored.
                    locationProvinceDialog.setClickCallBack((position) -> {
                        try{
                            Timber.e("position:%d",position);
                            if(provinceList.size()>0){
                                if(provinceList.size()>position){
                                    String cName = provinceList.get(position).name;
                                    if(!province.equals(cName)){
                                        menuList.get(1).content = cName;
                                        menuList.get(2).content= "";
                                        menuList.get(3).content = "";
                                        province = cName;
                                        city = "";
                                        district = "";
                                        districtEntity = null;
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                    locationProvinceDialog.show(getSupportFragmentManager(), "province");
                    locationProvinceDialog.setData(provinceList);
                    if (provincePosition>0){
                        locationProvinceDialog.scrollPosition(provincePosition);
                    }
                }
            }
        }
    }

    /**
     * 展示城市选择dialog
     */
    private void showCityDialog() {
        // Depends on provinceEntityList already holding the chosen country's provinces. That list
        // is filled either by the background loader or by the province dialog.
        if (!TextUtils.isEmpty(province) && provinceEntityList.size() > 0) {
            cityEntityList.clear();
            for (int i = 0; i < provinceEntityList.size(); i++) {
                if (provinceEntityList.get(i).getProvinceEn().equals(province)) {
                    cityEntityList.addAll(provinceEntityList.get(i).getChildrens());
                    break;
                }
            }
            if (cityEntityList.size() > 0) {
                cityPosition = 0;
                List<Menu> cityList = new ArrayList<>();
                for (int i = 0; i < cityEntityList.size(); i++) {
                    if(!TextUtils.isEmpty(city)&&cityEntityList.get(i).getCityEn().equals(city)){
                        cityList.add(new Menu(cityEntityList.get(i).getCityEn(), true));
                        cityPosition = i;
                    }else {
                        cityList.add(new Menu(cityEntityList.get(i).getCityEn(),false));
                    }
                }
                Timber.e("市的数量：%d",cityList.size());
                if(cityList.size()>0){
                    LocationDialog locationCityDialog = new LocationDialog();
                    locationCityDialog.setName(getString(R.string.city));
                    // Unlike the country and province callbacks, this one has no equality check.
                    // Even picking the current city again clears the district and districtEntity.
                    locationCityDialog.setClickCallBack((position) -> {
                        try{
                            Timber.e("position:%d",position);
                            if(cityList.size()>0){
                                if(cityList.size()>position){
                                    String cName = cityList.get(position).name;
                                    menuList.get(2).content= cName;
                                    menuList.get(3).content = "";
                                    city = cName;
                                    district = "";
                                    districtEntity = null;
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                    locationCityDialog.show(getSupportFragmentManager(), "city");
                    locationCityDialog.setData(cityList);
                    if (cityPosition>0){
                        locationCityDialog.scrollPosition(cityPosition);
                    }
                }
            }
        }
    }

    /**
     * 展示选择区县的dialog
     */
    private void showDistrictDialog() {
        // Rebuilds districtEntityList from the chosen city. districtList is built from it in the
        // same order, and the callback relies on that order.
        if (!TextUtils.isEmpty(city) && cityEntityList.size() > 0) {
            districtEntityList.clear();
            for (int i = 0; i < cityEntityList.size(); i++) {
                if (cityEntityList.get(i).getCityEn().equals(city)) {
                    districtEntityList.addAll(cityEntityList.get(i).getChildrens());
                    break;
                }
            }
            if (districtEntityList.size() > 0) {
                districtPosition = 0;
                List<Menu> districtList = new ArrayList<>();
                for (int i = 0; i < districtEntityList.size(); i++) {
                    if(!TextUtils.isEmpty(district)&&districtEntityList.get(i).getDistrictEn().equals(district)){
                        districtList.add(new Menu(districtEntityList.get(i).getDistrictEn(), true));
                        districtPosition = i;
                    }else {
                        districtList.add(new Menu(districtEntityList.get(i).getDistrictEn(),false));
                    }
                }
                Timber.e("区的数量：%d",districtList.size());
                if(districtList.size()>0){
                    LocationDialog locationDistrictDialog = new LocationDialog();
                    locationDistrictDialog.setName(getString(R.string.district));
                    locationDistrictDialog.setClickCallBack((position) -> {
                        try{
                            Timber.e("position:%d",position);
                            if(districtList.size()>0){
                                if(districtList.size()>position){
                                    menuList.get(3).content = districtList.get(position).name;
                                    district = districtList.get(position).name;
                                    // The dialog position indexes both lists, so the i-th menu
                                    // item maps to the i-th DistrictEntity. That entity is what
                                    // clickSave returns.
                                    districtEntity = districtEntityList.get(position);
                                    // Only the district row changes here, so just that row is
                                    // redrawn.
                                    commonAdapter.notifyItemChanged(3);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                    locationDistrictDialog.show(getSupportFragmentManager(), "district");
                    locationDistrictDialog.setData(districtList);
                    if (districtPosition>0){
                        locationDistrictDialog.scrollPosition(districtPosition);
                    }
                }
            }
        }
    }

    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }


    @Override
    public String setTitle() {
        return getString(R.string.home_position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references held by the activity once it is destroyed.
        menuList = null;
        commonAdapter = null;
        country = null;
        province = null;
        city = null;
        district = null;
        districtEntity = null;
        countryEntityList = null;
        countryList = null;
        provinceEntityList = null;
        cityEntityList = null;
        districtEntityList = null;
        countryPosition = null;
        provincePosition = null;
        cityPosition = null;
        districtPosition = null;
    }

    /**
     * 点击保存
     */
    private void clickSave(String pre) {
        // For example, with saved "A,B,C,D", re-picking district D under the same path makes name
        // equal pre, so no result is set and the activity just finishes. Picking district E gives
        // "A,B,C,E" and sets result code 2 with the entity and the name.
        if (districtEntity!=null) {
            Intent intent = new Intent();
            intent.putExtra("district", districtEntity);
            // The district part comes from the entity rather than the district field, though the
            // district callback sets both together.
            String name = country+","+province+","+city+","+districtEntity.getDistrictEn();
            intent.putExtra("name", name);
            if (pre==null||!pre.equals(name)){
                setResult(2, intent);
            }
        }
        // Finishes in every case, so leaving without a district pick on this screen returns no
        // result.
        finish();
    }

}
