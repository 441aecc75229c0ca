/*
 * Receives the filled ApiResponse on success, or the numeric failure code that HttpHelper passes
 * to onFailure.
 */
package com.zaltatro.game.framework.network;

import com.zaltatro.game.framework.network.model.ApiResponse;

/**
 * 接口响应回调
 */
public interface ResponseCallback <T extends ApiResponse>{

    public void onSuccess(T listener);

    public void onFailure(int networkCode);
}
