/*
 * A banner built on BaseBannerView that supplies the layout, the pager, the page views and a dot
 * indicator. Each page inflates the item layout and gives its image view to the listener to fill.
 * Taps on a page are forwarded to the listener with that page's item. The dot row is shown only
 * when there is more than one page.
 */
package com.zaltatro.iplay.wz.welfare.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaltatro.game.framework.widget.banner.BaseBannerView;
import com.zaltatro.game.framework.widget.banner.DotView;
import com.zaltatro.iplay.wz.R;

public class BannerView extends BaseBannerView {

    private View dotLayout;
    private DotView dotView;
    private BannerListener listener; //暴露给外部的轮播图监听事件

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the indicator views from the banner layout.
     */
    @Override
    protected void initViews() {
        dotLayout = findViewById(R.id.ll_dot);
        dotView = (DotView) findViewById(R.id.dot_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_banner;
    }

    @Override
    protected ViewPager createViewPager() {
        return (ViewPager) findViewById(R.id.vp_banner);
    }

    @Override
    protected View createPageView(final Object banner) {
        //每页的view创建
        View view = View.inflate(getContext(), R.layout.item_banner, null);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.sdv_banner);
        // Binding happens only when a page is created, so the listener should be set before pages
        // are built; a later listener still receives clicks.
        if (listener != null) {
            listener.onBannerBind(banner,simpleDraweeView);
        }
        simpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not captured at creation.
                if (listener != null) {
                    listener.onBannerClick(banner);
                }
            }
        });
        return view;
    }

    @Override
    protected void setIndicatorPosition(int position) {
        // Updates the selected dot only while the dot view itself is visible.
        if (dotView.getVisibility() == VISIBLE) {
            dotView.setSelectedIndex(position);
        }
    }

    @Override
    protected void setIndicatorCount(int count) {
        // Zero or one page hides the dot row; e.g. 3 pages shows it with 3 dots.
        if (count > 1) {
            dotLayout.setVisibility(VISIBLE);
            dotView.setTotalCount(count);
        } else {
            dotLayout.setVisibility(GONE);
        }
    }

    public void setIBannerListener(BannerListener listener) {
        this.listener = listener;
    }

}
