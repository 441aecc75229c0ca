/*
 * Replaces the User-Agent header on each request passing through this interceptor with one built
 * from app, device and runtime info.
 */
package com.zaltatro.game.framework.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.zaltatro.game.framework.util2.UrlEncoder;
import com.zaltatro.game.framework.util.AppInfo;
import com.zaltatro.game.framework.util.info.DeviceInfo;
import com.zaltatro.game.framework.util.info.RuntimeInfo;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {

    private final String userAgent = "User-Agent";

    @Override
    public Response intercept(Interceptor.Chain chain)
            throws IOException {
        Request orgiReq = chain.request();
        // removeHeader runs before addHeader, so the request leaves with exactly one User-Agent
        // value.
        Request req = orgiReq.newBuilder().removeHeader(userAgent).addHeader(userAgent, buildUserAgent()).build();
        return chain.proceed(req);
    }

    /**
     * Joins with '-' a fixed prefix, platform, version code, channel, a '/' marker, system
     * version, URL-encoded model, resolution and IMEI, and ends with the runtime tag. The string
     * is rebuilt for each request.
     */
    private String buildUserAgent(){
        StringBuffer uaBuffer = new StringBuffer();
        uaBuffer.append("KgAiWan-");
        uaBuffer.append(AppInfo.getPlatform()+"-");
        uaBuffer.append(AppInfo.getVersionCode()+"-");
        uaBuffer.append(AppInfo.getChannel()+"-");
        uaBuffer.append("/-");
        uaBuffer.append(DeviceInfo.getSysVersion()+"-");
        uaBuffer.append(UrlEncoder.encode(DeviceInfo.getModel())+"-");
        uaBuffer.append(DeviceInfo.getResolution()+"-");
        uaBuffer.append(DeviceInfo.getImei()+"-");
        uaBuffer.append(RuntimeInfo.getInstance().getUserAgentTag());
        return uaBuffer.toString();
    }
}
