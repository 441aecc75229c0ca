/*
 * Shows an action dialog for one discussion message, with reply, report, follow and cancel
 * entries, and passes the chosen action to an ActionListener. Callers set the listener and call
 * setFollowVisible before showing it. Every click, cancel included, closes the dialog after the
 * listener is notified.
 */
package com.zaltatro.iplay.wz.discuss;

import android.app.Activity;
import android.view.View;

import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;

public class DiscussActionDialog extends ShareDialog implements View.OnClickListener {

    private View followView;

    private ActionListener listener;

    public DiscussActionDialog(Activity context) {
        super(context);

        setContentView(R.layout.dialog_discuss_dialog);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_reply).setOnClickListener(this);
        findViewById(R.id.btn_report).setOnClickListener(this);
        followView = findViewById(R.id.v_follow);
        followView.setOnClickListener(this);
    }

    /**
     * Passing true hides the follow entry because the author is already followed; passing false
     * shows it.
     */
    public void setFollowVisible(boolean followed) {
        if (followed) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reply) {
            if (listener != null) {
                listener.onReply();
            }
        } else if (id == R.id.btn_report) {
            if (listener != null) {
                listener.onReport();
            }
        } else if (id == R.id.v_follow){
            if (listener != null) {
                listener.onFollow();
            }
        }
        // dismiss runs after every click. Cancel matches no branch, so it only closes the dialog,
        // and the dialog also closes when no listener is set.
        dismiss();
    }


    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onReply();
        void onReport();
        void onFollow();
    }
}
