/*
 * Contract for views with loading, network-error and hidden tip states.
 */
package com.zaltatro.iplay.wz.base;

public interface TipsView<T> extends BaseView<T> {
    /**
     * 显示正在加载fragment的界面
     */
    void showLoading();

    /**
     * 显示网络异常界面
     */
    void showError();

    /**
     * 隐藏发所有加载等待的界面
     */
    void hideTips();
}
