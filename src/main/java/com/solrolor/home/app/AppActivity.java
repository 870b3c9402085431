/*
 * Base class for the app's activities. It manages one shared wait dialog and connects the network
 * callbacks to it. It also sets up the status bar, the slide animations and the locale, and can
 * open the app's system settings page. Each show method adds one to a request counter and posts a
 * task that shows the dialog 300 ms later, but only if the counter is still above zero. hideDialog
 * lowers the counter and dismisses the dialog only when it reaches zero. onHttpStart and onHttpEnd
 * call show and hide in pairs, so overlapping requests keep one dialog up until the last request
 * ends.
 */
package com.solrolor.home.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.elvishew.xlog.XLog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.listener.OnHttpListener;
import com.solrolor.chart.ChartManager;
import com.solrolor.home.R;
import com.solrolor.home.action.ToastAction;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.dialog.WaitDialog;
import com.solrolor.home.utils.LocaleHelper;
import com.wm.base.BaseActivity;
import com.wm.base.BaseDialog;

import okhttp3.Call;

/**
 *    desc   : Activity 业务基类
 */
public abstract class AppActivity extends BaseActivity  implements ToastAction, OnHttpListener<Object> {
    /**
     * One dialog is shared by every show method and is built lazily by whichever method runs
     * first. Its cancel settings and dismiss listener stay fixed until showLongDialog(String)
     * drops it or onDestroy clears it.
     */
    private BaseDialog mDialog;
    /**
     * Counts show requests not yet matched by hideDialog. It never goes below zero: hideDialog
     * stops at zero, and the long dialogs' dismiss listener resets it to zero.
     */
    private int mDialogCount = 0;

    /**
     * 当前是否正在显示Dialog
     */
    public boolean isShowDialog() {
        // False before the first dialog is built, after onDestroy clears it, and while
        // showLongDialog(String) waits to build a new one.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示等待对话框
     */

    public void showDialog() {
        if (isFinishing() || isDestroyed() ) {
            return;
        }
        // Counted before the delay so that a hideDialog arriving within 300 ms cancels the show.
        // For example, a show at 0 ms makes the count 1, a hide at 100 ms makes it 0, and the task
        // at 300 ms sees 0 and returns without showing anything.
        mDialogCount++;
        postDelayed(() -> {
            if (!(mDialogCount > 0) || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                mDialog = new WaitDialog.Builder(this)
                        .setCancelable(false)
                        .create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            // Timeout 3 s after showing. It calls hideDialog once, which releases one request:
            // with one request the count drops to 0 and the dialog closes, with two it drops to 1
            // and the dialog stays.
            postDelayed(() -> {
                if (!(mDialogCount > 0) || isFinishing() || isDestroyed()) {
                    return;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    hideDialog();
                }
            }, 3000);
        },300);

    }

    /**
     * 显示等待对话框
     */
    public void showDialogSweep() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogCount++;
        postDelayed(() -> {
            if (!(mDialogCount > 0) || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                // The back key may cancel this dialog but a touch outside may not. These settings
                // apply only when this call is the one that builds the dialog.
                mDialog = new WaitDialog.Builder(this)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            // The same single-release timeout as showDialog, but after 2 s.
            postDelayed(() -> {
                if (!(mDialogCount > 0) || isFinishing() || isDestroyed()) {
                    return;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    hideDialog();
                }
            }, 2000);
        },300);

    }



    /**
     * 显示等待对话框
     */
    public void showLongDialog() {

        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogCount++;
        // There is no timeout here. The dialog stays until the counter reaches zero or the user
        // cancels it.
        postDelayed(() -> {
            if (!(mDialogCount > 0) || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                mDialog = new WaitDialog.Builder(this)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .addOnDismissListener(dialog -> {
                            if (mDialogCount > 0){
                                mDialogCount =0;
                            }
                        })
                        .create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }

        },300);
    }
    /**
     * 显示长对话框（显示等待对话框）
     */
    public void showLongDialog(String content) {

        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The reference is dropped so a new dialog carries this message. A dialog already on
        // screen is dismissed when the delayed task runs.
        BaseDialog oldDialog = mDialog;
        if (mDialog != null) {
            mDialog = null;
        }
        mDialogCount++;
        postDelayed(() -> {
            if (oldDialog != null && oldDialog.isShowing() && !isDestroyed()) {
                oldDialog.dismiss();
            }
            if (!(mDialogCount > 0) || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                mDialog = new WaitDialog.Builder(this)
                        .setMessage(content)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .addOnDismissListener(dialog -> {
                            if (mDialogCount > 0){
                                mDialogCount =0;
                            }
                        })
                        .create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }

        },300);
    }
    /**
     * 显示等待对话框
     */
    public void showDialog(boolean cancel) {

        if (isFinishing() || isDestroyed()) {
            return;
        }

        mDialogCount++;
        postDelayed(() -> {
            if (!(mDialogCount > 0) || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                // The cancel flag takes effect only when this call builds the dialog; an existing
                // dialog keeps its own setting. This variant has no timeout.
                mDialog = new WaitDialog.Builder(this).setCancelable(cancel).create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        },300);
    }

    /**
     * 隐藏等待对话框
     */
    public void hideDialog() {
        // While the activity is finishing, the counter is left unchanged; onDestroy dismisses the
        // dialog anyway.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialogCount > 0) {
            mDialogCount -= 1;
        }
        // Dismisses only when the last outstanding request is released. For example, two
        // overlapping requests need two hides before the dialog closes.
        if (mDialogCount == 0) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        initImmersionBar();
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        // 所有子类都将继承这些相同的属性
        ImmersionBar.with(this)
                .statusBarColorInt(getColor(R.color.screen))
                // 状态栏字体颜色为黑色
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.screen)
                .fitsSystemWindows(true)
                .init();
    }


    /**
     * 界面跳转之后显示动画效果：当从右侧进入
     * @param intent        跳转意图对象
     * @param requestCode   请求码值
     * @param options       应用配置选项
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // In the Android framework, plain startActivity calls also pass through this overload, so
        // they get the right-in slide too. The transition call must come after the start call to
        // apply to it.
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    /**
     * 设置一个退出动画
     * 界面退出之前 显示动画效果：从左侧退出
     */
    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish() so the left-side exit animation replaces the default one for
        // this closing activity.
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    @Override
    public void setTitle(int id) {
        // Resolves the string resource and passes it through the CharSequence overload.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * {@link OnHttpListener}
     */
    @Override
    public void onHttpStart(Call call) {
        if (isFinishing()) {
            return;
        }
        // Paired with hideDialog in onHttpEnd, so each request adds exactly one to the dialog
        // counter.
        showDialog();
    }

    @Override
    public void onHttpSuccess(Object result) {
    }

    @Override
    public void onHttpFail(Exception e) {
        if (isFinishing()) {
            return;
        }
        // Shows the exception's message as a toast; a successful request has no default action.
        toast(e.getMessage());
    }

    @Override
    public void onHttpEnd(Call call) {
        if (isFinishing()) {
            return;
        }
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 判断是否显示了对话框，如果有就取消掉
        if (isShowDialog()) {
            // Dismissed here because the delayed show and timeout tasks stop once the activity is
            // destroyed and would never close it.
            mDialog.dismiss();
        }

        // Releasing the reference makes isShowDialog report false from now on.
        mDialog = null;
    }

    /**
     * 是否需要暗色状态栏，默认为暗色
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        XLog.d("attachBaseContext");
        // The stored language and region are applied to the base context before
        // super.attachBaseContext, so resources loaded by this activity use that locale. The chart
        // library receives the same context so its texts match.
        Context context = LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base), LocaleHelper.getRegion(base));
        ChartManager.getInstance().updateLanguageContext(context);
        super.attachBaseContext(context);
    }

    public void showPermissionDeniedDialog(String permission) {
        // The dialog's listener opens this app's system details page, where the permission can be
        // granted.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.tip_title))
                .setMessage(getString(R.string.permission_denied, permission))
                .setListener(dialog -> openAppSettings())
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI names this app's own package, so the settings screen opens on this app's details
        // page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the intent, a toast is shown in place of the settings screen.
            toast(getString(R.string.open_set));
        }
    }
}
