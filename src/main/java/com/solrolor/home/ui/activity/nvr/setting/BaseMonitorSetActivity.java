/*
 * Gives the device settings screens a shared list layout built on a SettingItemRecyclerAdapter.
 * initNewView creates the adapter, hooks it to the recycler view and passes item clicks and
 * checkbox changes to the subclass through the two listener interfaces this class implements.
 * onResume re-runs initMonitorConnect each time the screen comes back. Subclasses fill mAdapter
 * with their rows and find rows through it.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.ui.activity.nvr.BaseMonitorActivity;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;

public abstract class BaseMonitorSetActivity extends BaseMonitorActivity implements
    SettingItemRecyclerAdapter.OnItemClickListener
    , SettingItemRecyclerAdapter.OnCheckBoxChangeListener {
    /**
     * Created in initNewView, so it is null until then. Subclasses hand their row lists to it and
     * look up row positions in its data.
     */
    protected SettingItemRecyclerAdapter mAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base resume, and on every resume rather than only the first.
        initMonitorConnect();
    }

    @Override
    protected int setView() {
        return R.layout.common_monitor;
    }

    @Override
    protected void initNewView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        // Built with this activity, which then serves as both its click listener and its checkbox
        // listener.
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.initAnimation();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);

        // Swallows the inconsistency crash RecyclerView can throw while items change during layout
        recyclerView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                }
                catch (IndexOutOfBoundsException e) {
                    // The error is only logged, so that layout pass is dropped instead of crashing
                    // the screen.
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }
}
