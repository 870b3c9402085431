/*
 * Shows the activity_wifi_code layout and has no logic of its own.
 */
package com.solrolor.home.ui.activity.nvr;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrolor.home.R;

public class WifiCodeActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_code);
    }
}
