/*
 * A dialog for writing a reply to one comment, which keeps one unsent draft keyed by comment id.
 * showReply opens it with a hint and restores the draft when the same comment id is answered
 * again. The send button passes trimmed, non-empty text to the ReplyCallback. Every dismissal
 * saves the current text and commentId as the draft, which is why sending first resets commentId
 * to 0.
 */
package com.zaltatro.iplay.wz.message.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;

public class ReplyDialog extends ShareDialog {

    EditText contentInput;
    Button sendButton;
    ReplyCallback replyListener;

    /**
     * Id of the comment being answered; 0 means none.
     */
    int commentId;

    String draft;
    int draftCommentId;

    public void setReplyListener(ReplyCallback replyListener) {
        this.replyListener = replyListener;
    }

    public ReplyDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_reply);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasContent() && replyListener != null) {
                    replyListener.onReply(contentInput.getText().toString().trim());
                }
                // Reset before dismiss because the dismiss listener copies commentId: after a
                // send, the leftover text is saved under 0 and not under the real comment.
                commentId = 0;
                dismiss();
            }
        });
        contentInput = (EditText) findViewById(R.id.ev_content);
        // Remember unsent text so it can be restored when the same comment is answered again
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                draft = contentInput.getText().toString();
                draftCommentId = commentId;
            }
        });
    }

    public void showReply(int commentId, String hint) {
        super.show();
        this.commentId = commentId;
        // For example, answer comment 42, type "hi" and close the dialog; reopening 42 restores
        // "hi", while opening 43 clears the input.
        if (this.commentId == draftCommentId) {
            contentInput.setText(draft);
        } else {
            contentInput.setText("");
        }
        contentInput.setHint(hint);
        contentInput.setFocusableInTouchMode(true);
        contentInput.setFocusable(true);
        contentInput.requestFocus();
        // Clearing the alt-focusable flag and requesting an always-visible soft input makes the
        // keyboard open with focus in the input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private boolean hasContent() {
        String replyContent = contentInput.getText().toString().trim();
        // Empty or whitespace-only text shows a toast and blocks the callback, but the send
        // handler still resets and dismisses.
        if (TextUtils.isEmpty(replyContent)) {
            ToastUtils.show(R.string.reply_empty);
            return false;
        }
        return true;
    }

    interface ReplyCallback {
        void onReply(String replyContent);
    }

}
