/*
 * Dialog for entering a nickname, with OK and cancel buttons on a transparent window without a
 * title, built from the layout dialog_set_nickname. setContentView, called from the constructor,
 * triggers onContentChanged, which looks up the views, so the setters and getNickname work as soon
 * as the dialog is constructed. Cancel dismisses by default, OK does nothing until
 * setOkClickListener is called, and callers read the entered text with getNickname.
 */
package com.zaltatro.iplay.wz.mine.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;

public class NicknameDialog extends Dialog {

    private LinearLayout dialogLayout;
    private Button okButton;
    private Button cancelButton;
    private TextView titleText;
    private TextView promptText;
    private EditText nicknameInput;
    private Activity activity;
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NicknameDialog.this.dismiss();
        }
    };
    /**
     * Default cancel action; setCancelClickListener replaces it, so a replacement has to dismiss
     * the dialog itself if it should close.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NicknameDialog.this.dismiss();
        }
    };

    public NicknameDialog(Activity activity) {
        // A theme of 0 makes Dialog use the default dialog theme.
        this(activity, 0);
    }

    public NicknameDialog(Activity activity, int theme) {
        super(activity, theme);
        // The no-title feature must be requested before setContentView in initLayout, or
        // requestWindowFeature throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.activity = activity;
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_set_nickname);
    }

    /**
     * Only the OK and cancel buttons are checked and throw when missing; the title, prompt and
     * input are looked up unchecked, so setTitle or getNickname throw NullPointerException if the
     * layout lacks those views.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        dialogLayout = (LinearLayout) findViewById(R.id.kg_dialog_layout);

        okButton = (Button) findViewById(R.id.kg_common_dialog_btn_ok);
        if (okButton == null) {
            throw new RuntimeException(
                    "Your content must have a ImageButton whose id attribute is 'R.id.kg_common_dialog_btn_ok'");
        }

        cancelButton = (Button) findViewById(R.id.kg_common_dialog_btn_cancel);
        if (cancelButton == null) {
            throw new RuntimeException(
                    "Your content must have a ImageButton whose id attribute is 'R.id.kg_common_dialog_btn_cancel'");
        }
        cancelButton.setOnClickListener(cancelListener);

        titleText = (TextView) findViewById(R.id.kg_tv_dialog_title);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        nicknameInput = (EditText) findViewById(R.id.kg_et_user_nick_name);

        // Default labels are set after the lookups, so callers can override them with setOkText
        // and setCancelText.
        setOkText("确定");
        setCancelText("取消");

    }

    public void setOkClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    /**
     * This String overload is more specific than Dialog.setTitle(CharSequence), so String
     * arguments land here and fill the layout's title view rather than the window title.
     */
    public void setTitle(String str) {
        titleText.setText(str);
    }

    public void setCancelText(String str) {
        cancelButton.setText(str);
    }

    public void setOkText(String str) {
        okButton.setText(str);
    }

    /**
     * Returns the raw text, not trimmed, and an empty string if nothing was typed.
     */
    public String getNickname() {
        return nicknameInput.getText().toString();
    }

    public void hideKeyboard() {
        try {
            // getCurrentFocus returns null when no view has focus, which makes this line throw;
            // the catch then only prints the trace and the keyboard stays as it is.
            IBinder binder = this.getCurrentFocus().getWindowToken();
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
