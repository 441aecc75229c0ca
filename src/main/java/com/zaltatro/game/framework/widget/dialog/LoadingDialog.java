/*
 * Progress dialog that shows a custom layout with a continuously spinning image and a description
 * text. The view and a rotation animator (0 to 360 degrees every 1000 ms, linear, repeating
 * forever) are built once in the constructor. show attaches the view and starts the animation, and
 * dismiss cancels it.
 */
package com.zaltatro.game.framework.widget.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.framework.R;

public class LoadingDialog extends ProgressDialog {

    View contentView;

    private Context context;
    private ImageView progressImage;
    private TextView descriptionText;
    private ObjectAnimator rotateAnimator;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogTheme);
        this.context = context;
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_loading, null);
        progressImage = (ImageView) contentView.findViewById(R.id.comm_progress_loading);
        descriptionText = (TextView) contentView.findViewById(R.id.comm_progress_description);

        rotateAnimator = ObjectAnimator.ofFloat(progressImage, "rotation", 0F, 360F);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setStartDelay(0);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    public void setDescription(int text) {
        // The argument is a string resource id, not the text itself.
        descriptionText.setText(context.getText(text));
    }

    @Override
    public void show() {
        super.show();
        // ProgressDialog builds its own content when it is first shown, so the custom view is set
        // after super.show() to replace it.
        setContentView(contentView);
        rotateAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        rotateAnimator.cancel();
    }
}
