/*
 * Lets the banner's owner load each page's image when it is bound, and receive the item when a
 * page is tapped.
 */
package com.zaltatro.iplay.wz.welfare.widget.banner;

import com.facebook.drawee.view.SimpleDraweeView;

public interface BannerListener {
    void onBannerClick(Object bannerBean);

    void onBannerBind(Object bannerBean, SimpleDraweeView simpleDraweeView);
}
