package com.zaltatro.iplay.wz.mine.contract;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

public class MineContract {
    public interface View2 extends BaseView<Presenter> {
        void showMessage(String reason);

        /**
         * Boxed Integer, so an implementation can receive null.
         */
        void showCount(Integer totalCount);

        void showLoading();

        void hideLoading();

        void showError(int code, String reason);
    }

    public interface Presenter extends BasePresenter {

        /**
         * Every value, sex and num included, is passed as a string.
         */
        void saveInfo(String image, String sex, String banner, String num);

        void loadInfo(String userName);
    }
}
