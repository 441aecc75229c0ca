/*
 * Declares the single start() call that a presenter offers its view.
 */
package com.zaltatro.iplay.wz.base;

public interface BasePresenter {
    void start();
}
