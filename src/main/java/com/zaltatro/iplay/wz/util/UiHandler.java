package com.zaltatro.iplay.wz.util;

/**
 * 方法均继承自 com.zaltatro.game.framework.util.UiTask
 */
public class UiHandler extends com.zaltatro.game.framework.util.UiTask {

}
