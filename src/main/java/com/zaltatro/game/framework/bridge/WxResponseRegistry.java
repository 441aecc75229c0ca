/*
 * Keeps one process-wide list of ResponseListener objects that receive a BaseResp. Every static
 * method here locks on the class, and addListener skips a listener that is already present by
 * equals().
 */
package com.zaltatro.game.framework.bridge;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WxResponseRegistry{

    static final private ArrayList<ResponseListener> listeners = new ArrayList<>();

    static public synchronized void addListener(ResponseListener bridge) {
        if (!listeners.contains(bridge)) {
            listeners.add(bridge);
        }
    }

    static public synchronized void removeListener(ResponseListener bridge) {
        listeners.remove(bridge);
    }

    /**
     * The returned view wraps the shared list itself, not a copy, so later add, remove or clear
     * calls show through it.
     */
    static public synchronized List<ResponseListener> getListeners() {
        return Collections.synchronizedList(listeners);
    }

    public static synchronized void clearListeners() {
        listeners.clear();
    }

    public interface ResponseListener {
        void onResponse(BaseResp resp);
    }
}
