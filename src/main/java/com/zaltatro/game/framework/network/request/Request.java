/*
 * Builds the parameter object for one server call: the command number is stored under "i" at
 * construction, later putParam calls add fields, and a flag marks whether the call needs security
 * handling.
 */
package com.zaltatro.game.framework.network.request;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    private JSONObject params;
    private boolean needSecurity = false;

    public Request(int cmd) {
        params = new JSONObject();
        putParam("i", cmd);
    }

    public void putParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setNeedSecurity(boolean need) {
        needSecurity = need;
    }

    public boolean getNeedSecurity() {
        return needSecurity;
    }

    public JSONObject getParams() {
        return params;
    }
}
