// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose
// sign-in and share services are not rebuilt here. A request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
