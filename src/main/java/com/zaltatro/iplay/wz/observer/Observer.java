package com.zaltatro.iplay.wz.observer;

/**
 * 观察者标记接口
 */
public interface Observer {
}
