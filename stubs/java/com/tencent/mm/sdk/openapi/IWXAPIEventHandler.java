// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose
// sign-in and share services are not rebuilt here. Receives what WeChat hands back to the app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
