/*
 * Fans a batch reply out by command: each element of the JSON array is routed by its "i" value to
 * the BaseResponse registered for that number, so subclasses only declare the mapping in
 * registerHandlers.
 */
package com.zaltatro.game.framework.network.response;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.model.ApiResponse;
import com.zaltatro.game.framework.util.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器response 分发和处理器
 */
public abstract class ResponseDispatcher implements ApiResponse {

    protected HashMap<Integer, BaseResponse> handlers = new HashMap<>();

    public ResponseDispatcher() {
        // Runs inside the base constructor, so a subclass's own instance fields are still
        // unassigned when registerHandlers fills the map.
        registerHandlers(handlers);
    }

    @Override
    public void handleResponse(String dataJson, String key) throws JSONException,
            ApiException {
        LogUtils.logDebug("resp", "请求响应==>原始响应 : " + dataJson);
        JSONArray data = new JSONArray(dataJson);
        if (data == null || data.length() <= 0) {
            return;
        }
        // 数据结构如:[{"i":101,"res":{...}},{"i":102,"res":{...}}]，按 "i" 分发给对应的处理器
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            final int cmd = jsonObject.optInt("i");
            // Elements whose command has no handler are skipped; each handled element is
            // re-serialized and parsed with the same key.
            if (handlers.containsKey(cmd) && handlers.get(cmd) != null) {
                BaseResponse handler = handlers.get(cmd);
                if (handler != null) {
                    handler.parseResponse(jsonObject.toString(), key);
                }
            }
        }
    }

    protected abstract void registerHandlers(HashMap<Integer, BaseResponse> handlers);
}
