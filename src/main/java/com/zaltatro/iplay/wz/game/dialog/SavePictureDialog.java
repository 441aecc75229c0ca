/*
 * A dialog with a save-picture button and a cancel button, built on ShareDialog, which closes on a
 * touch outside it. Each button forwards its click to the listener set through its matching
 * setter; with none set, a click does nothing.
 */
package com.zaltatro.iplay.wz.game.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;

public class SavePictureDialog extends ShareDialog {

    TextView savePictureView;
    TextView cancelView;
    View.OnClickListener savePictureListener;
    View.OnClickListener cancelListener;

    public SavePictureDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        // The layout must be in place before initViews, whose findViewById calls look up its
        // buttons.
        setContentView(R.layout.dialog_save_picture);
        initViews();
    }

    private void initViews() {
        savePictureView = (TextView) findViewById(R.id.tv_save_picture);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // The wrappers read the listener fields at click time, so the setters work whether they
        // are called before or after the dialog is shown.
        savePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (savePictureListener != null) {
                    savePictureListener.onClick(v);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

    }

    public void setOnSavePictureListener(View.OnClickListener l) {
        this.savePictureListener = l;
    }

    public void setOnCancelClickListener(View.OnClickListener l) {
        this.cancelListener = l;
    }
}
