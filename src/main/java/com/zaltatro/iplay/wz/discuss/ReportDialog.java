/*
 * Lets the user pick one of four report reasons and confirm it, then passes the caller's info
 * object and the chosen reason number to a ReportListener. Choosing a reason first clears the
 * others, then highlights its text and shows its icon, so at most one row is marked at a time.
 * Confirming without a choice shows a toast and keeps the dialog open. Set the listener with
 * setReportListener before the user confirms.
 */
package com.zaltatro.iplay.wz.discuss;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;

public class ReportDialog extends ShareDialog implements View.OnClickListener {

    private TextView pornText, rumorText, advText, curseText;
    private ImageView pornIcon, rumorIcon, advIcon, curseIcon;
    /**
     * -1 means no reason chosen yet. Clicks set it to 1 for rl_porn, 2 for rl_rumor, 3 for
     * rl_rubbish_adv and 4 for rl_curse, and a later click replaces the earlier choice.
     */
    private int selectedType = -1;
    private ReportListener listener;
    /**
     * An object supplied by the caller and handed back unchanged in onReport, so the caller can
     * tell which item the report concerns.
     */
    private Object info;

    public ReportDialog(Activity context, Object info) {
        super(context);
        this.info = info;
        setContentView(R.layout.dialog_discuss_report_dialog);
        findViewById(R.id.rl_porn).setOnClickListener(this);
        findViewById(R.id.rl_rumor).setOnClickListener(this);
        findViewById(R.id.rl_rubbish_adv).setOnClickListener(this);
        findViewById(R.id.rl_curse).setOnClickListener(this);
        findViewById(R.id.btn_report).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        pornText = (TextView) findViewById(R.id.tv_porn);
        pornIcon = (ImageView) findViewById(R.id.iv_porn);
        rumorText = (TextView) findViewById(R.id.tv_rumor);
        rumorIcon = (ImageView) findViewById(R.id.iv_rumor);
        advText = (TextView) findViewById(R.id.tv_rubbish_adv);
        advIcon = (ImageView) findViewById(R.id.iv_rubbish_adv);
        curseText = (TextView) findViewById(R.id.tv_curse);
        curseIcon = (ImageView) findViewById(R.id.iv_curse);
    }

    /**
     * Returns all four rows to the unselected look, with color_333333 text and hidden icons. Each
     * selection branch calls it before marking its own row in color_1fb98f.
     */
    private void resetSelection() {
        pornText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        advText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        rumorText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        curseText.setTextColor(getContext().getResources().getColor(R.color.color_333333));

        curseIcon.setVisibility(View.GONE);
        advIcon.setVisibility(View.GONE);
        rumorIcon.setVisibility(View.GONE);
        pornIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_porn) {
            selectedType = 1;
            resetSelection();
            pornText.setTextColor(getContext().getResources().getColor(R.color.color_1fb98f));
            pornIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_rumor) {
            selectedType = 2;
            resetSelection();
            rumorText.setTextColor(getContext().getResources().getColor(R.color.color_1fb98f));
            rumorIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_rubbish_adv) {
            selectedType = 3;
            resetSelection();
            advText.setTextColor(getContext().getResources().getColor(R.color.color_1fb98f));
            advIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_curse) {
            selectedType = 4;
            resetSelection();
            curseText.setTextColor(getContext().getResources().getColor(R.color.color_1fb98f));
            curseIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_report) {
            // Without a reason, a toast appears and the dialog stays open. With one, the listener
            // gets info and the type (for example 3 after tapping rl_rubbish_adv), and the dialog
            // closes even when no listener is set.
            if (selectedType == - 1) {
                ToastUtils.show(R.string.not_choose_report_type);
            } else {
                if (listener != null) {
                    listener.onReport(info, selectedType);
                }
                dismiss();
            }
        } else if (id == R.id.btn_cancel){
            dismiss();
        }
    }

    public interface ReportListener {
        void onReport(Object info, int type);
    }

    public void setReportListener(ReportListener mIListener) {
        this.listener = mIListener;
    }
}
