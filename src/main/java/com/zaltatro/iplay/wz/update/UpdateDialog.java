/*
 * Offers an update in a dialog and, for forced updates, shows its download progress. Pressing OK
 * hands the UpdateInfo to an UpdateDownloadPresenter created in the constructor, which then calls
 * back onDownloadStart, onProgress, onError and onDownloadComplete. A forced update has a single
 * button, ignores back presses and stays open while downloading; an optional one closes once the
 * download is queued. When the file is ready the installer is launched at once and OK is rebound
 * to launch it again.
 */
package com.zaltatro.iplay.wz.update;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.dialog.MessageDialog;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.util.ApkInstaller;

/**
 * 更新对话框
 */
public class UpdateDialog extends MessageDialog implements UpdateContract.View2 {
    private UpdateContract.Presenter presenter;
    private TextView progressText;
    private ProgressBar progressBar;
    private UpdateInfo info;

    public UpdateDialog(Activity context, UpdateInfo info) {
        super(context);
        this.info = info;
        // The presenter is built here rather than passed in through setPresenter, whose body is
        // empty.
        presenter = new UpdateDownloadPresenter(this, getContext());
        setTitle(R.string.update_title);
        setMessage(info.getUpdateDesc());
        if (info.isForceUpdate()) {
            // Forced updates drop the cancel button, so OK is the only choice.
            showOneButton();
        }
        setCanceledOnTouchOutside(false);
        setCancelTextRes(R.string.update_no_now);
        setOkTextRes(R.string.update_now);
        setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onUpdateInfo(UpdateDialog.this.info);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The progress widgets are looked up once the content view from getLayoutId is set; until
        // then these fields are null.
        progressBar = ((ProgressBar) findViewById(R.id.update_download_progress_bar));
        progressText = ((TextView) findViewById(R.id.update_download_progress));
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog only when the update is optional.
        if (!info.isForceUpdate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDownloadStart() {
        // Optional updates go on with the dialog closed. Forced ones switch the dialog into
        // progress mode and disable both buttons until an error or completion enables them again.
        if (!info.isForceUpdate()) {
            dismiss();
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            setMessageRes(R.string.update_ing);
            setButtonsEnabled(false);
        }
    }

    @Override
    public void onProgress(int progressPercent) {
        progressBar.setProgress(progressPercent);
        progressText.setText(progressPercent + "%");
    }

    @Override
    public void onError(String error) {
        // Hides the progress views and enables the buttons again, so OK can start the download
        // once more.
        ToastUtils.show(error);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setButtonsEnabled(true);
    }

    @Override
    public void onDownloadComplete(final String path) {
        // Installation starts right away; the relabelled OK button lets the user start it again
        // later from the same dialog.
        ApkInstaller.getInstance().installApk(path);
        setOkText("安装");

        setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApkInstaller.getInstance().installApk(path);
            }
        });
        setButtonsEnabled(true);
    }

    @Override
    public void setPresenter(UpdateContract.Presenter presenter) {

    }
}
