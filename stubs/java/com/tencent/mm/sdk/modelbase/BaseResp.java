// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose
// sign-in and share services are not rebuilt here. WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public boolean checkArgs() {
        return true;
    }
}
