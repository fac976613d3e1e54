/*
 * Generic list adapter base that keeps its rows in a single list and calls notifyDataSetChanged
 * after each mutation. Subclasses supply only getView, and row ids are simply positions.
 */
package com.king.studio.trollgame.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class TypedListAdapter<T> extends BaseAdapter {

    /**
     * The same instance is returned by getData, so changes made through it skip
     * notifyDataSetChanged.
     */
    public final List<T> dataSet = new ArrayList<T>();

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for an empty list or a position at or past the end (size 3, position 3
        // gives null). A negative position still reaches get and throws.
        return dataSet != null && dataSet.size() > 0 && position < dataSet.size() ? dataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Replaces the contents in place, keeping the same list instance. The argument must not be
     * null.
     */
    public void changeDataSet(List<T> list) {
        dataSet.clear();
        dataSet.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);


    public void clear() {
        dataSet.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> collection) {
        dataSet.addAll(collection);
        notifyDataSetChanged();
    }

    public void add(T object) {
        dataSet.add(object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        dataSet.remove(object);
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        // index must lie between 0 and size inclusive, or add throws.
        dataSet.add(index, object);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataSet;
    }

}
