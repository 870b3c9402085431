/*
 * Inflates activity_dreamlike_curtain as the entire screen when created. The activity holds no
 * state and no device-control logic of its own.
 */
package com.solrolor.home.ui.activity.curtain;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrolor.home.R;

/**
 * 如梦智能窗帘
 */
public class DreamlikeCurtainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dreamlike_curtain);
    }
}
