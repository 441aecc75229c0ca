/*
 * Adapts `JoinRecordInfo` items for a `RecyclerView`. Each row shows the buy time and the join
 * count, and its show-number view stores the record as its tag. Tapping that view starts a
 * background task that fetches win records through `WzApi.fetchWinRecord`. When the response has
 * at least one name and the context is still valid, a `MyDuoBaoNumDialog` is posted to the UI
 * thread. Errors are ignored, so a failed fetch shows nothing.
 */
package com.zaltatro.iplay.wz.welfare.ui.duobao;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.UiTask;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseRecyclerAdapter;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.StringListResponse;
import com.zaltatro.iplay.wz.util.TaskExecutor;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.entity.JoinRecordInfo;
import com.zaltatro.iplay.wz.welfare.ui.dialog.MyDuoBaoNumDialog;

public class JoinRecordAdapter extends BaseRecyclerAdapter<JoinRecordInfo, RecyclerView.ViewHolder> {

    public JoinRecordAdapter(Context context) {
        super(context);
    }

    public JoinRecordHolder createHolder(ViewGroup parent, int viewType) {
        return new JoinRecordHolder(View.inflate(getContext(), R.layout.item_join_record, null));
    }

    public void bindHolder(JoinRecordHolder holder, int position) {
        // Reads the backing list directly instead of through `getItem`.
        JoinRecordInfo info = data.get(position);
        // Set even when the item is null, so a tap on such a row does nothing.
        holder.showNumView.setTag(info);
        if (info != null) {
            UiUtils.setTextString(holder.timeView, UiUtils.formatDateTime(info.getBuyTime()));
            // The count and suffix are concatenated. For example, a count of 3 gives "3" followed
            // by the num_time_people string.
            UiUtils.setTextString(holder.joinNumView, info.getJoinNum() + getString(R.string.num_time_people));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((JoinRecordHolder) holder,position);
    }

    public static class JoinRecordHolder extends RecyclerView.ViewHolder {

        private TextView joinNumView;
        private TextView timeView;
        private TextView showNumView;

        public JoinRecordHolder(final View itemView) {
            super(itemView);
            joinNumView = (TextView)findView(R.id.tv_join_num);
            timeView = (TextView) findView(R.id.tv_buy_time);
            showNumView = (TextView) findView(R.id.tv_show_num);
            // Installed once per holder. It reads the view's tag at tap time, so it follows
            // whatever row the holder was last bound to.
            showNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final JoinRecordInfo info = (JoinRecordInfo) v.getTag();
                    if (info != null) {
                        // The request runs on the task executor rather than in the click handler.
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                WzApi.fetchWinRecord(info.getRecordId(), info.getPeriodId(), new ResponseHandler() {
                                    @Override
                                    protected void onSuccessData(BaseResponse data) {
                                        // Assumes the success payload is a `StringListResponse`.
                                        onSuccess((StringListResponse) data);
                                    }

                                    // Failures are dropped, so no dialog and no message appear.
                                    @Override
                                    protected void onError(int code, String msg) {
                                    }

                                    protected void onSuccess(final StringListResponse response) {
                                        // Checked before building the dialog, whose constructor
                                        // casts this context to `Activity`.
                                        if (UiHandler.isValidContext(v.getContext())) {
                                            if (response.getNames() != null && response.getNames().size() > 0) {
                                                // The dialog is built and shown inside
                                                // `UiHandler.post`, so it is created on the UI
                                                // thread whatever thread the response arrives on.
                                                UiHandler.post(new UiTask.UiTaskCallback() {
                                                    @Override
                                                    public void run() {
                                                        MyDuoBaoNumDialog dialog = new MyDuoBaoNumDialog((Activity) v.getContext(), info.getJoinNum(), response.getNames());
                                                        dialog.show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        /**
         * Returns null when the holder has no item view.
         */
        private View findView(int id) {
            return itemView == null ? null : itemView.findViewById(id);
        }
    }
}
