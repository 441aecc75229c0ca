/*
 * Connects a BannerContract loader to the welfare home view. start() loads the banner entries and
 * the message list in one request and shows both. loadMsgState fetches a MsgStateInfo separately
 * when the view asks for it. Neither callback defines an error path here, so failures are not
 * passed on to the view.
 */
package com.zaltatro.iplay.wz.welfare.presenter;

import com.zaltatro.iplay.greendao.SplashInfo;
import com.zaltatro.iplay.wz.game.entity.MsgStateInfo;
import com.zaltatro.iplay.wz.welfare.contract.BannerContract;
import com.zaltatro.iplay.wz.welfare.entity.MessageInfo;

import java.util.ArrayList;

public class WelfareHomePresenter implements BannerContract.BannerView2 {
    private BannerContract.BannerPresenter view;
    private BannerContract.BannerLoader model;

    public WelfareHomePresenter(BannerContract.BannerLoader model, BannerContract.BannerPresenter view) {
        this.view = view;
        this.model = model;
        // Registers only after both fields are assigned, so the view can call start or
        // loadMsgState right away.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Unlike the sibling presenters, start() triggers a load, so the view gets banner data as
        // soon as it starts the presenter.
        model.loadBanner(new BannerContract.BannerDataCallback() {
            @Override
            public void onBannerData(ArrayList<SplashInfo> bannerList, ArrayList<MessageInfo> msgList) {
                // One callback carries both lists; the banner is shown first and then the message
                // list.
                view.showBanner(bannerList);
                view.showMsgList(msgList);
            }
        });
    }

    @Override
    public void loadMsgState() {
        // This request is separate from the banner load, so the message state can be refreshed
        // without reloading the banners.
        model.loadMsgState(new BannerContract.BannerMsgCallback() {
            @Override
            public void onMsgState(MsgStateInfo info) {
                view.showMsgState(info);
            }
        });
    }
}
