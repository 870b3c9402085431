/*
 * A fragment counterpart of the device screen base. On creation it reads the "device" parcelable
 * and prepares a ControlCountDown. setControlCountDown marks a pending control command, and when
 * the countdown finishes, updateUI is called once as long as the host activity is still alive.
 */
package com.solrolor.home.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.utils.ControlCountDown;

import timber.log.Timber;

public abstract class BaseDeviceFragment extends AppFragment<AppActivity> {

    public DeviceInfo mDevice;
    public Boolean isClick;
    protected ControlCountDown controlCountDown;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controlCountDown = new ControlCountDown();
        isClick = false;
        // mDevice is dereferenced on the next line, so creating this fragment without a "device"
        // parcelable throws.
        mDevice = getParcelable("device");
        Timber.d("Status:%s", mDevice.getDevStatus());
    }

    /**
     * 控制遍历参数
     */
    protected void setControlCountDown() {
        // Restarting and raising isClick means only the latest command's finish is relied on to
        // refresh the UI.
        controlCountDown.reStart();
        isClick = true;
        controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long millisInFuture) {
                Timber.d("onBegin");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Timber.d("onTick");
            }

            @Override
            public void onFinish() {
                Timber.d("onFinish");
                // The UI refresh is skipped when the fragment is detached or its activity is
                // finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (isClick) {
                    isClick = false;
                    updateUI();
                }
            }
        });
    }

    protected abstract void updateUI();
}
