/*
 * Declares the two halves of the splash screen's presenter pair: the view shows the banner, opens
 * the guide and checks permissions, while the presenter picks the next page, reports the launch
 * and supplies the stored banner.
 */
package com.zaltatro.iplay.wz.splash;

import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

public class SplashContract {

    interface SplashContractView extends BaseView<SplashContractPresenter> {

        void showSplashAd();

        void gotoNavigation();

        boolean checkPermissions();
    }

    interface SplashContractPresenter extends BasePresenter {

        //启动页完成动画后判断是显示广告页面或者新特性引导页面或者进入首页
        void showNextPage();
        //上报启动
        void reportLaunch();
        //从本地数据库拿数据
        SplashInfo getSplashInfo();

    }

}
