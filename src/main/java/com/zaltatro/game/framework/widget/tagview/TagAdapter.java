/*
 * Supplies tag strings from a list to an adapter-backed view, inflating one item layout per row
 * and putting the tag text in its TextView. Rows are recycled: a new row keeps its TextView in a
 * ViewHolder stored as the view's tag, so a reused row skips findViewById.
 */
package com.zaltatro.game.framework.widget.tagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.game.framework.R2;

import java.util.List;

public class TagAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is kept as passed, not copied, so getCount and getView always read its current
     * contents.
     */
    private List<String> tags;

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    public TagAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    public String getTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id stays tied to a tag only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R2.layout.item_tag_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tagText = (TextView) convertView.findViewById(R2.id.tag_btn);
            convertView.setTag(viewHolder);
        } else {
            // Only rows built in the branch above carry a ViewHolder tag, so convertView must be a
            // row from this adapter.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String cate = getTag(position);
        viewHolder.tagText.setText(cate);
        return convertView;
    }

    static class ViewHolder {
        TextView tagText;
    }

}
