/*
 * Shows a fixed list of four language and region pairs, marks the one matching the saved or system
 * locale, and on confirmation stores a new pair and restarts the app. initData builds the list,
 * works out the current selection and wires the adapter; a tap on an unmarked row opens
 * showLanguageDialog. The dialog's confirm listener saves the pair, posts a disconnect event,
 * starts LauncherActivity in a fresh task and finishes all activities. Refresh and load-more are
 * switched off, so the list never reloads.
 */
package com.solrolor.home.ui.activity.me;

import android.content.Intent;

import com.evtenor.sdk.event.MessageWrap;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Language;
import com.solrolor.home.ui.LauncherActivity;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 语言适配界面
 */
public class LanguageActivity extends AppSmartRefreshActivity {

    /**
     * Entry order is the row order; at most one entry has isSelect set, because the matching loop
     * stops at the first hit.
     */
    private List<Language> languageList;
    private CommonAdapter<Language> commonAdapter;

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    public String setTitle() {
        return getString(R.string.language);
    }

    @Override
    protected void initData() {

        languageList = new ArrayList<>();
        // 添加支持的语言
        languageList.add(new Language(getString(R.string.language_chinese), "zh", "CN"));
        languageList.add(new Language(getString(R.string.language_chinese_hk), "zh", "HK"));
        languageList.add(new Language(getString(R.string.language_english), "en", "US"));
        languageList.add(new Language(getString(R.string.language_arabic), "ar", "SA"));

        // These are read back on the next launch, which is how a choice saved in the dialog
        // becomes the marked row after the restart.
        String saveLanguage = LocaleHelper.getLanguage(this);
        String saveRegion = LocaleHelper.getRegion(this);

        // 如果没有保存语言，则使用系统默认语言
        if (LocaleHelper.isEmpty(saveLanguage)) {
            saveLanguage = LocaleHelper.getSystemLanguage();
        }
        if (LocaleHelper.isEmpty(saveRegion)) {
            saveRegion = LocaleHelper.getSystemRegion();
        }

        // Both parts must match: saved "zh" with "HK" marks the second row, while "zh" with "TW"
        // matches nothing and leaves every row unmarked.
        for (Language language : languageList) {
            if (saveLanguage.equals(language.language) && saveRegion.equals(language.region)) {
                language.isSelect = true;
                break;
            }
        }

        commonAdapter = new CommonAdapter<>(languageList);
        commonAdapter.setType(23);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the selected row does nothing. The mark stays until the dialog is
            // confirmed: its listener saves the choice and restarts the app.
            if (!languageList.get(position).isSelect) {
                showLanguageDialog(position);
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list and adapter references once the activity is destroyed.
        languageList = null;
        commonAdapter = null;
    }

    /**
     * position indexes languageList, and the entry is read only when the dialog is confirmed;
     * cancelling leaves the saved locale unchanged.
     */
    private void showLanguageDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.switch_language))
                .setMessage(getString(R.string.switch_language_content))
                .setListener(dialog -> {
                    // Saving comes first so that the restarted screens find the new pair through
                    // LocaleHelper.
                    LocaleHelper.saveLanguageAndRegion(this, languageList.get(position).language, languageList.get(position).region);
                    //断开连接
                    EventBus.getDefault().post(MessageWrap.getInstance("disconnect_mqtt"));
                    // 创建一个新的 Intent，跳转到 LauncherActivity
                    Intent intent = new Intent(this, LauncherActivity.class);
                    // 设置标志，以清除任务栈并创建一个新的任务栈
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The new task starts before the remaining activities are finished, so the app
                    // is never left without a running screen.
                    startActivity(intent);
                    // 关闭当前所有的 Activity
                    ActivityManager.getInstance().finishAllActivities();
                })
                .show();
    }


}
