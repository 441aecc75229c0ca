/*
 * Lets a view receive its presenter, of type T, through setPresenter.
 */
package com.zaltatro.iplay.wz.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
