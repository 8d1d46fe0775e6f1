/*
 * Subclasses override getItems, which returns null by default so the list shows no rows. The row
 * position doubles as the item id, and the row view type from getItemViewType is passed to both
 * getLayout and initView.
 */
package com.obmevo.framework.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over getItems(): a row view comes from getLayout unless one is recycled, and
 * initView binds it to its item.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    /**
     * getCount treats null as an empty list; getItem assumes a non-null list because it is only
     * asked for positions below getCount.
     */
    public List<T> getItems() {
        return null;
    }

    protected abstract View getLayout(int itemViewType, int position);

    protected abstract void initView(int position, int itemViewType, View v, ViewGroup parent, T item);

    @Override
    public int getCount() {
        List<T> items = getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // A recycled convertView may still show another item's values, so initView must reset
        // every part of the row it sets.
        View v = convertView != null ? convertView : getLayout(itemViewType, position);
        // Unchecked cast from getItem's Object back to T, the element type of getItems.
        initView(position, itemViewType, v, parent, (T) getItem(position));
        return v;
    }
}
