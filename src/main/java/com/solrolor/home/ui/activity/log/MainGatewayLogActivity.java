/*
 * Shows the gateway log screen by placing a GatewayLogFragment in R.id.container, passing on the
 * gateway_mac string and the from number this activity was started with.
 */
package com.solrolor.home.ui.activity.log;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;

public class MainGatewayLogActivity extends AppBaseActivity {

    @Override
    protected void initNewView() {

    }

    @Override
    public String setTitle() {
        return getString(R.string.home_gateway_log);
    }

    @Override
    protected int setView() {
        return R.layout.activity_main_gateway_log;
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        GatewayLogFragment gatewayLogFragment = GatewayLogFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("gateway_mac", getString("gateway_mac"));
        args.putInt("from", getInt("from"));
        gatewayLogFragment.setArguments(args);
        // The fragment is added only when the container holds none, so one already restored there
        // is kept and the new instance goes unused.
        if (fm.findFragmentById(R.id.container) == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, gatewayLogFragment);
            transaction.commit();
        }

    }
}
