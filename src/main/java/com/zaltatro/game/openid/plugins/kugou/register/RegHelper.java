/*
 * Declares an empty class; RegPresenterImpl creates one in its constructor.
 */
package com.zaltatro.game.openid.plugins.kugou.register;

public class RegHelper {
}
