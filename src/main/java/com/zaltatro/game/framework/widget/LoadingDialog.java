/*
 * Shows a modal progress dialog whose content is a spinning image above a description line. The
 * view is inflated and the animator is built once, in the constructor. show attaches that content
 * after the dialog is shown and starts the rotation, and dismiss cancels it.
 */
package com.zaltatro.game.framework.widget;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.framework.R2;

public class LoadingDialog extends ProgressDialog{
    private  Context context;
    private ImageView loadingImage;
    private TextView descriptionText;

    private ObjectAnimator rotateAnimator;
    View contentView;
    public LoadingDialog(Context context) {
        super(context, R2.style.LoadingDialogTheme);
        this.context = context;
        initViews();
    }

    public void initViews() {
        contentView = LayoutInflater.from(context).inflate(
                R2.layout.dialog_loading, null);
        loadingImage = (ImageView) contentView
                .findViewById(R2.id.comm_progress_loading);
        descriptionText = (TextView) contentView
                .findViewById(R2.id.comm_progress_description);

        // Rotates the image one full turn each second at constant speed, repeating until
        // cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation",
                new float[] { 0.0F, 360.0F});
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setStartDelay(0);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }


    public void setDescription(int resId) {
        // The text view exists from construction, so this works before or after show.
        descriptionText.setText(context.getText(resId));
    }

    @Override
    public void show() {
        super.show();
        // Setting the content after super.show() replaces whatever layout ProgressDialog installs
        // while it is being created.
        setContentView(contentView);
        rotateAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        rotateAnimator.cancel();
    }

}
