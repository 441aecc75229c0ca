/*
 * Single-method callback that hands back a result typed only as Object.
 */
package com.zaltatro.game.framework.util.callback;

public interface ResultCallback {
    void onResult(Object result);
}
