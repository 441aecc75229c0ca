/*
 * A generic RecyclerView adapter that keeps its items in an ArrayList and leaves holder work to
 * subclasses. onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder,
 * which subclasses override. Each mutator calls ensureDataList first, so a subclass that sets data
 * to null does not cause a crash. Each mutator then changes the list and calls
 * notifyDataSetChanged, so the whole list redraws after every change. add and addAll ignore null
 * input.
 */
package com.zaltatro.iplay.wz.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected ArrayList<T> data = new ArrayList<>();
    protected Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        // The null check only covers a data field cleared by a subclass; a position outside
        // 0..size-1 still throws IndexOutOfBoundsException.
        return this.data == null ? null : this.data.get(position);
    }

    public List<T> getData() {
        return this.data;
    }

    public void add(T item) {
        if (item != null) {
            ensureDataList();
            this.data.add(item);
            notifyDataSetChanged();
        }
    }

    public void add(int index, T item) {
        if (item != null) {
            ensureDataList();
            // index must lie in 0..size; with three items, add(3, x) appends and add(4, x) throws.
            this.data.add(index, item);
            notifyDataSetChanged();
        }
    }

    public void addAll(List<T> item) {
        if (item != null) {
            ensureDataList();
            this.data.addAll(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole contents: a null list empties the adapter and still notifies, whereas
     * addAll(null) does nothing.
     */
    public void setData(List<T> item) {
        ensureDataList();
        this.data.clear();
        if (item != null) {
            this.data.addAll(item);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        ensureDataList();
        // Only the first element equal to item is removed, and a miss triggers no redraw.
        if (this.data.contains(item)) {
            this.data.remove(item);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        ensureDataList();
        this.data.clear();
        notifyDataSetChanged();
    }

    protected void ensureDataList() {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Makes the holder for viewType. Subclasses that override onCreateViewHolder themselves need
     * not override this.
     */
    public V createHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindHolder(V holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Reports 0 rather than failing when a subclass has set data to null.
        return this.data == null ? 0 : this.data.size();
    }

    protected String getString(int resId) {
        // Without a context this returns null, and getColor returns 0.
        if (context != null) {
            return context.getString(resId);
        }
        return null;
    }

    protected int getColor(int resId) {
        if (context != null) {
            return context.getResources().getColor(resId);
        }
        return 0;
    }
}
