/*
 * Handles WeChat SDK intents and shares a webpage. On creation it registers the app id, passes the
 * intent to the SDK, and reads the scene and ShareInfo from the extras. With share info it builds
 * a message and sends it, then finishes; without it, it just finishes. The thumbnail is a cached
 * image compressed under 32000 bytes, or else the app icon. Login responses go to the registry
 * listeners. Share responses go to the ShareHelper callback, with the scene mapped to 1 or 2;
 * without a callback, only cancel responses reach the listeners.
 */
package com.zaltatro.iplay.wz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.game.framework.bridge.WxResponseRegistry;
import com.zaltatro.game.framework.bridge.WxResponseRegistry.ResponseListener;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.share.ShareHelper;
import com.zaltatro.iplay.wz.share.ShareInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Static, so every instance of the activity shares it; each onCreate resets it from the
     * intent.
     */
    static int scene;
    ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, GlobalServices.appInfo.getWxAppId(), false);
        wxApi.registerApp(GlobalServices.appInfo.getWxAppId());
        wxApi.handleIntent(getIntent(), this);
        readIntent();
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        // Falls back to the timeline scene when the extra is missing.
        scene = intent.getIntExtra("scene", SendMessageToWX.Req.WXSceneTimeline);
        shareInfo = intent.getParcelableExtra("info");
        shareWebpage();
    }

    private void shareWebpage() {
        // Nothing to share: the activity closes without sending.
        if (shareInfo == null) {
            finish();
        } else {
            long start = System.currentTimeMillis();
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareInfo.getLinkUrl();
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = shareInfo.getTitle();
            msg.description = shareInfo.getDesc();
            msg.thumbData = null;
            // Byte cap for the thumbnail; larger results fall back to the app icon.
            int sizeLimit = 32000;
            if (!TextUtils.isEmpty(shareInfo.getIconResUrl())) {// 分享内容的大小不超过取32K图片大小
                // Only an image already in the cache is used; no download happens, so a missing
                // file falls back to the icon.
                File file = FrescoHelper.getCachedFile(Uri.parse(shareInfo.getIconResUrl()));
                if (file != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                    if (bmp != null) {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // Tries quality 100 first; e.g. 50000 bytes exceeds the cap, so it is
                        // redone at quality 10, and if still over 32000 the icon is used.
                        bmp.compress(CompressFormat.JPEG, 100, output);
                        if (output.toByteArray().length > sizeLimit) {
                            output.reset();
                            bmp.compress(CompressFormat.JPEG, 10, output);
                        }
                        try {
                            output.close();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                        // The bytes are already in the stream, so the bitmap can be freed here.
                        bmp.recycle();

                        byte[] bs = output.toByteArray();
                        if (bs.length > sizeLimit) {
                            msg.thumbData = bitmapToBytes(BitmapFactory.decodeResource(getResources(),R.mipmap.icon_app), true);
                        } else {
                            msg.thumbData = bs;
                        }
                    }
                }
            }
            if (msg.thumbData == null) { // 如果压缩失败，取app的icon
                msg.thumbData = bitmapToBytes(BitmapFactory.decodeResource(getResources(),R.mipmap.icon_app),true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene;
            // The request is sent before the activity closes.
            wxApi.sendReq(req);
            finish();
            long end = System.currentTimeMillis();

        }

    }

    /**
     * PNG is lossless, so the quality argument is ignored. With needRecycle true the caller must
     * not use the bitmap afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    private String buildTransaction(final String type) {
        // Gives a tag such as "webpage" followed by the current milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent return the newest one; handleIntent then dispatches
        // to onReq or onResp.
        this.setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override // 微信发送的请求将回调到该方法
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        List<ResponseListener> bridges = WxResponseRegistry.getListeners();
        // Each non-null registered listener receives login responses.
        if (resp instanceof SendAuth.Resp) {// 登陆回调
            if (bridges != null && bridges.size() > 0) {
                for (ResponseListener bridage : bridges) {
                    if (bridage != null) {
                        bridage.onResponse(resp);
                    }
                }
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // 普通分享回调
            ShareHelper.ShareResultCallback callBack = ShareHelper.getCallback();
            if (callBack != null) {
                int scene = getWxScene();
                // Auth denied and every unlisted code are both reported as errors.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        callBack.onShareSuccess(scene);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        callBack.onShareCancel(scene);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        callBack.onShareError(scene);
                        break;
                    default:
                        callBack.onShareError(scene);
                        break;

                }
            } else if (bridges.size() > 0) {
                for (ResponseListener bridage : bridges) {
                    // Without a share callback, success and error responses are dropped; only user
                    // cancels reach the listeners.
                    if (bridage != null && resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        bridage.onResponse(resp);
                    }
                }
            }

        }

    }

    /**
     * Maps the stored SDK scene to 1 for timeline and 2 for session; any other value gives 1.
     */
    private int getWxScene() {
        int scene = 1;
        switch (this.scene) {
            case SendMessageToWX.Req.WXSceneTimeline:
                scene = 1;
                break;
            case SendMessageToWX.Req.WXSceneSession:
                scene = 2;
                break;

        }
        return scene;
    }

}
