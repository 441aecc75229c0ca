/*
 * Lists a set of number strings, shown either in full or cut down to the first showLimit entries.
 * setNumbers stores the full list and builds the short copy, then refreshList picks which of the
 * two goes to the base adapter through setDatas. hasCollapsedList tells callers whether there is
 * anything to expand. Each row is a single text view filled by bindNumberHolder.
 */
package com.zaltatro.iplay.wz.welfare.ui.duobao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseListAdapter;
import com.zaltatro.iplay.wz.util.UiUtils;

import java.util.ArrayList;

public class NumberListAdapter extends BaseListAdapter {


    /**
     * Holds copies of the first showLimit numbers. It stays empty when the list fits within the
     * limit.
     */
    private ArrayList<String> collapsedList = new ArrayList<String>();
    /**
     * Holds the same list object that was passed to setNumbers, not a copy of it.
     */
    private ArrayList<String> fullList = new ArrayList<String>();

    private int showLimit = 4;

    public NumberListAdapter(Context context) {
        super(context);
    }

    /**
     * Affects only later setNumbers calls. The lists already built are not cut again.
     */
    public void setShowLimit(int limitShow) {
        this.showLimit = limitShow;
    }

    /**
     * A null or empty list keeps the previous fullList but still refreshes. collapsedList is
     * filled only when the list is longer than showLimit. For example, 6 numbers with limit 4
     * gives 4 collapsed entries. A new list replaces the previous collapsed entries.
     */
    public void setNumbers(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            collapsedList.clear();
            if (list.size() > showLimit) {
                for (int i = 0; i < showLimit; i++) {
                    collapsedList.add(list.get(i));
                }
            }
            this.fullList = list;
        }
        refreshList(false);
    }

    public boolean hasCollapsedList() {
        return collapsedList.size() > 0;
    }

    /**
     * Passing true always shows every number. Passing false shows the short list when one exists,
     * otherwise the full one. For example, 3 numbers with limit 4 leave no short list, so both
     * choices show all 3.
     */
    public void refreshList(boolean isShow) {
        if (isShow) {
            setDatas(fullList);
        } else {
            if (hasCollapsedList()) {
                setDatas(collapsedList);
            } else {
                setDatas(fullList);
            }
        }
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        bindNumberHolder((NumberViewHolder) holder, position);
    }

    @Override
    public NumberViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createNumberHolder(parent, viewType);
    }

    public void bindNumberHolder(NumberViewHolder holder, int position) {
        // Items come from whichever list refreshList last handed to setDatas, and each is cast to
        // String.
        UiUtils.setTextString(holder.numberText, (String) getItem(position));
    }


    public NumberViewHolder createNumberHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(View.inflate(getContext(), R.layout.item_my_duobao_num, null));
    }



    public static class NumberViewHolder extends ViewHolder {
        private TextView numberText = (TextView) findViewById(R.id.tv_num);


        public NumberViewHolder(View itemView) {
            super(itemView);
        }
    }
}
