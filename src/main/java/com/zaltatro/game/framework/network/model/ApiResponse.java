/*
 * Single entry point through which raw response text and a key reach a parser.
 */
package com.zaltatro.game.framework.network.model;

import com.zaltatro.game.framework.network.ApiException;

import org.json.JSONException;

public interface ApiResponse {

    void handleResponse(String data, String key) throws JSONException, ApiException;
}
