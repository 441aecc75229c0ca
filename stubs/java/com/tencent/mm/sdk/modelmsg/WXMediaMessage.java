// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves and whose
// sign-in and share services are not rebuilt here. The message that a share sends.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
