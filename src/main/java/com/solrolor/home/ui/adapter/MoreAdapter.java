/*
 * Shows a list of Menu entries as item_function rows, each with the entry's drawable as its icon
 * and its name as the label. AppAdapter's item lookup supplies the entry for each position.
 */
package com.solrolor.home.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.solrolor.home.R;
import com.solrolor.home.app.AppAdapter;
import com.solrolor.home.model.menu.Menu;

public class MoreAdapter extends AppAdapter<Menu> {

    public MoreAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<Menu>.ViewHolder {

        private final AppCompatImageView more_pic;
        private final AppCompatTextView more_tv;

        /**
         * Hands the row layout id to the base holder first and then looks up the two views by id,
         * so the lookups run against that layout and are done once per holder rather than on every
         * bind.
         */
        ViewHolder() {
            super(R.layout.item_function);
            more_pic = findViewById(R.id.more_pic);
            more_tv = findViewById(R.id.more_tv);
        }

        @Override
        public void onBindView(int position) {
            more_pic.setImageResource(getItem(position).drawable);
            more_tv.setText(getItem(position).name);
        }
    }

}
