package com.zaltatro.game.framework.util.info;

import com.zaltatro.game.framework.network2.NetworkType;
import com.zaltatro.game.framework.util.GlobalServices;

/**
 * Network type and operator of the running device, from GlobalServices.gameInfoManager.
 */
public class RuntimeInfo {

    private static final RuntimeInfo INSTANCE = new RuntimeInfo();

    public static RuntimeInfo getInstance() {
        return INSTANCE;
    }

    public static NetworkType getNetworkType() {
        return GlobalServices.gameInfoManager.getNetworkType();
    }

    /**
     * NetworkType's flag: 0 none, 1 wifi, 2 2G, 3 3G, 4 other, 5 4G.
     */
    public static int getNetType() {
        return getNetworkType().getFlag();
    }

    /**
     * Operator's flag: 0 other, 1 China Mobile, 2 China Unicom, 3 China Telecom, 5 no SIM.
     */
    public static int getSpid() {
        return GlobalServices.gameInfoManager.getOperator().getFlag();
    }

    public String getUserAgentTag() {
        return "NetType/" + getNetworkType().getFriendlyName();
    }
}
