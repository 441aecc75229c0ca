/*
 * Pairs the update presenter, which receives the chosen update, with the view that reports
 * download start, percentage progress, errors and the finished file's path.
 */
package com.zaltatro.iplay.wz.update;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

public class UpdateContract {
    interface Presenter extends BasePresenter {

        void onUpdateInfo(UpdateInfo info);
    }

    interface View2 extends BaseView<Presenter> {

        void onDownloadStart();

        /**
         * The value goes straight to a progress bar and to a "%" label in UpdateDialog.
         */
        void onProgress(int progressPercent);

        void onError(String error);

        void onDownloadComplete(String path);
    }
}
