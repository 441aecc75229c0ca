/*
 * Adapts `TransRecordInfo` items for a list. Each row shows the buy time, the user nickname and
 * the value. The base class's `createViewHolder` and `bindViewHolder` delegate to the typed
 * `createHolder` and `bindHolder`. The row divider is hidden on the last row.
 */
package com.zaltatro.iplay.wz.welfare.ui.duobao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseListAdapter;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.entity.TransRecordInfo;

public class CalculateAdapter extends BaseListAdapter {
    public CalculateAdapter(Context context) {
        super(context);
    }

    public CalculateHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the parent's layout params are not applied to the root.
        return new CalculateHolder(View.inflate(context, R.layout.item_duobao_calculate, null));
    }

    public void bindHolder(CalculateHolder holder, int position) {
        TransRecordInfo info = (TransRecordInfo) getItem(position);
        if (info != null) {
            UiUtils.setTextString(holder.timeView, info.getBuyTime());
            UiUtils.setTextString(holder.nicknameView, info.getUserNickname());
            UiUtils.setTextString(holder.valueView, info.getTransValue());
        }
        // Both branches are needed because holders are reused. For example, with 5 items, position
        // 4 hides its divider, and a holder later rebound to position 2 must show it again.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        }else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        bindHolder((CalculateHolder) holder, position);
    }

    public static class CalculateHolder extends ViewHolder {
        private TextView timeView;
        private TextView nicknameView;
        private TextView valueView;
        private View dividerView;

        public CalculateHolder(View itemView) {
            super(itemView);
            timeView = (TextView) findViewById(R.id.tv_buy_time);
            nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
            valueView = (TextView) findViewById(R.id.tv_trans_value);
            dividerView = findViewById(R.id.v_divider);
        }
    }
}
