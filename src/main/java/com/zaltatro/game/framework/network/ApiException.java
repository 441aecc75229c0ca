/*
 * Checked exception that handleResponse may throw; HttpHelper turns it into failure code 260.
 */
package com.zaltatro.game.framework.network;

/**
 * 接口异常
 */
public class ApiException extends Exception {

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException() {
        super();
    }

}
