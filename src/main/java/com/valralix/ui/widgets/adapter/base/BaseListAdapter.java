/*
 * Base for the RecyclerView adapters here. It owns the items list that getItemCount, getItem and
 * binding read, remembers the attached RecyclerView, and holds one click listener that subclasses
 * call. The methods that change the list only edit items and send no change notifications, so
 * callers must notify the adapter afterwards.
 */
package com.valralix.ui.widgets.adapter.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public HashMap<Integer, RecyclerView.ViewHolder> holders = new LinkedHashMap<>();
    protected RecyclerView recyclerView;
    protected ArrayList<T> items = new ArrayList<T>();

    protected OnItemClickListener<T> listener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        return count;
    }

    public T getItem(int position) {
        // A position past the end returns null instead of throwing: with 3 items, position 3 gives
        // null. A negative position still throws.
        return position < items.size() ? items.get(position) : null;
    }

    public void addAll(List<T> list) {
        // A null or empty list leaves items unchanged.
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
    }

    public void replaceAll(List<T> list) {
        items.clear();
        items.addAll(list);
    }

    public void add(T object) {
        if (object != null) {
            items.add(object);
        }
    }

    public void removeAt(int position) {
        if (position < getItemCount()) {
            items.remove(position);
        }
    }

    public ArrayList<T> getItems() {
        // Returns the live list, so edits made through it change the adapter's data directly.
        return items;
    }

    public void clear() {
        items.clear();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void remove(T object) {
        items.remove(object);
    }

    public T getLastItem() {
        // An empty list yields null; otherwise the element at size - 1 is returned.
        if (items != null && items.size() != 0) {
            return items.get(items.size() - 1);
        } else {
            return null;
        }
    }

    public boolean isLoadMoreEnabled() {
        return false;
    }
}
