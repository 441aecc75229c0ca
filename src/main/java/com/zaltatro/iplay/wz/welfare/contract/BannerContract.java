/*
 * Declares the banner screen's contract. A loader fetches banners, message lists and unread state,
 * and reports each result through its own callback interface. BannerView2, which extends
 * BasePresenter, carries the request, and BannerPresenter, which extends BaseView<BannerView2>,
 * displays the results.
 */
package com.zaltatro.iplay.wz.welfare.contract;

import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

import java.util.ArrayList;

public interface BannerContract {

    interface BannerLoader {
        void loadBanner(BannerDataCallback bannerCallBack);

        void loadMsgState(BannerMsgCallback callBack);
    }

    interface BannerDataCallback {
        /**
         * Either list may be null, because BannerModelImpl passes null for any cache entry that is
         * absent or fails to parse.
         */
        void onBannerData(ArrayList<SplashInfo> banners, ArrayList<MessageInfo> info);
    }

    interface BannerMsgCallback {
        void onMsgState(MsgStateInfo msgStateInfo);
    }

    interface BannerView2 extends BasePresenter {
        void loadMsgState();
    }

    interface BannerPresenter extends BaseView<BannerView2> {
        void showMsgState(MsgStateInfo info);

        void showBanner(ArrayList<SplashInfo> banners);

        void showMsgList(ArrayList<MessageInfo> infos);
    }
}
