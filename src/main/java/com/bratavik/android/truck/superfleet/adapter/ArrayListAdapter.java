/*
 * Keeps an adapter-owned list of items for an Android list and leaves row views to subclasses.
 * setItems replaces the contents, addItems appends and removeItem drops one position. Each change
 * that actually alters the list calls the onDataChanged hook and then notifyDataSetChanged, so a
 * subclass can rebuild derived state before the list redraws.
 */
package com.bratavik.android.truck.superfleet.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    /**
     * addAll copies element references into this list, so later changes to the caller's list do
     * not show here. Changes made through getItems do change it, but they do not notify the list.
     */
    private List<T> items = new ArrayList<T>();

    protected Context context;

    public ArrayListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> data) {
        items.clear();
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
        onDataChanged();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> data) {
        if (data != null && data.size() > 0) {
            items.addAll(data);
            onDataChanged();
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // A position at or past the end is ignored, and no notification is sent.
        if (position < items.size()) {
            items.remove(position);
            onDataChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Empty hook that subclasses can override. It runs after every change and before the list is
     * notified.
     */
    protected void onDataChanged() {

    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever earlier items are removed.
        return position;
    }

}
