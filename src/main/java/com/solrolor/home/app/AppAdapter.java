package com.solrolor.home.app;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.wm.base.BaseAdapter;

import java.util.List;

/**
 *    desc   : RecyclerView 适配器业务基类
 * <p>
 * BaseAdapter holding a list of T. Subclasses create their ViewHolder from a layout and bind the
 * item at a position with getItem.
 */
public abstract class AppAdapter<T> extends BaseAdapter<AppAdapter<T>.ViewHolder> {

    /** 列表数据 */
    private List<T> mDataSet;

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * Keeps the list itself, not a copy, and redraws everything. Changes made later to the list
     * show after a notify call.
     */
    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataSet;
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public abstract class ViewHolder extends BaseAdapter<?>.ViewHolder {

        public ViewHolder(@LayoutRes int id) {
            super(id);
        }
    }
}
