/*
 * Dialog offering take-photo, album and cancel choices, each forwarding its click to a listener
 * set by the caller. The rows are wired once in initViews with wrappers that read the listener
 * fields at click time, so the setters work before or after the dialog is shown. A choice with no
 * listener does nothing, and no row dismisses the dialog itself.
 */
package com.zaltatro.iplay.wz.mine.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;

public class PhotoDialog extends ShareDialog {

    private TextView takePhotoText;
    private TextView albumText;
    private TextView cancelText;
    /**
     * Each listener stays null until its setter is called.
     */
    private android.view.View.OnClickListener takePhotoListener;
    private android.view.View.OnClickListener cancelListener;
    private android.view.View.OnClickListener albumListener;

    public PhotoDialog(Activity activity) {
        super(activity);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_modify_user_photo);
        initViews();
    }

    private void initViews() {
        takePhotoText = (TextView) findViewById(R.id.kg_tv_take_photo);
        albumText = (TextView) findViewById(R.id.kg_tv_album);
        cancelText = (TextView) findViewById(R.id.kg_tv_cancel);

        takePhotoText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed through unchanged to the caller's listener.
                if (takePhotoListener != null)
                    takePhotoListener.onClick(v);
            }
        });
        albumText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListener != null)
                    albumListener.onClick(v);
            }
        });
        cancelText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
    }

    public void setTakePhotoListener(android.view.View.OnClickListener onTakePhotoListener) {
        this.takePhotoListener = onTakePhotoListener;
    }

    /**
     * Only the cancel row calls this listener; a touch outside still closes the dialog through
     * setCanceledOnTouchOutside without calling it.
     */
    public void setCancelListener(android.view.View.OnClickListener onCancelModifyListener) {
        this.cancelListener = onCancelModifyListener;
    }

    public void setAlbumListener(android.view.View.OnClickListener onAlbumListener) {
        this.albumListener = onAlbumListener;
    }

}
