/*
 * Receives a login's outcome: result data as a string, or an integer error code.
 */
package com.zaltatro.game.openid.plugins.kugou.sso;

public interface SsoCallback {
    public void onResult(String data);
    public void onError(int errorCode);
}
