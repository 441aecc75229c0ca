/*
 * Base for ListView adapters that keep items in an internal list and reuse row views through
 * holders. getView asks the subclass for a new holder only when no row is recycled. It stores that
 * holder on the row, reads it back on reuse, and in both cases calls bindViewHolder with the
 * position.
 */
package com.zaltatro.iplay.wz.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T,V extends BaseListAdapter.ViewHolder> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> dataList = new ArrayList<>();
    public BaseListAdapter(Context context) {
        this.context = context;
    }
    public Context getContext(){
        return this.context;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder = null;
        if (convertView == null) {
            holder = createViewHolder(parent,getItemViewType(position));
            convertView = holder.itemView;
            // The holder is tagged under the row view's own id, so the lookup below must use the
            // same key; the row view is the holder's itemView.
            convertView.setTag(convertView.getId(),holder);
        } else {
            holder = (V) convertView.getTag(convertView.getId());
        }
        bindViewHolder(holder, position);
        return convertView;
    }

    public abstract V createViewHolder(ViewGroup parent,int viewType);
    public abstract void bindViewHolder(V holder,int position);

    /**
     * A null list empties the adapter. Otherwise the items are copied into the internal list, so
     * later changes to the caller's list are not seen until setDatas runs again.
     */
    public void setDatas(List<T> dataList) {
        ensureDataList();
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }
    protected void ensureDataList(){
        if(this.dataList == null){
            this.dataList = new ArrayList<>();
        }
    }

    public static class ViewHolder {
        public View itemView;
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        protected View findViewById(int id){
            return itemView == null ? null : itemView.findViewById(id);
        }
    }
}
