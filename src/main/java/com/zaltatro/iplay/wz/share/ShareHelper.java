/*
 * Offers a share dialog for a ShareInfo and sends it to QQ, Qzone or WeChat. showShareDialog must
 * run first: it creates the Tencent instance, stores the ShareInfo and builds the dialog once, and
 * the dialog's buttons route through ShareClickListener to the share methods. QQ and Qzone shares
 * are posted through UiHandler to the Tencent SDK with a ShareUiListener, while WeChat shares are
 * handed to WXEntryActivity in an Intent. Outcomes reach one static ShareResultCallback, which
 * every ShareHelper instance shares.
 */
package com.zaltatro.iplay.wz.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.widget.dialog.ShareDialog;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareHelper{

    private final String tag=getClass().getSimpleName();
    Tencent tencent;
    Activity activity;
    ShareDialog dialog;
    ShareInfo shareInfo;

    public ShareHelper(Activity activity){
        this.activity = activity;
    }

    public void showShareDialog(ShareInfo shareInfo){
        if(activity == null || activity.isFinishing()){
            return;
        }
        // A new Tencent instance is created on each call; if creation throws, the field keeps its
        // previous value, which is null before the first success, and the QQ and Qzone methods
        // then log and return.
        try{
            tencent = Tencent.createInstance(GlobalServices.appInfo.getQqAppId(),activity);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Starts loading the icon before the user picks a target, so the share image can come from
        // the cache.
        FrescoHelper.prefetch(shareInfo.getIconResUrl());
        // Replaced on every call even when the dialog is reused, so the share methods always read
        // the latest info.
        this.shareInfo = shareInfo;
        // The dialog and its view are built only once per helper; later calls just show it again.
        if(dialog == null){
            dialog = new ShareDialog(activity);
            View shareView = LayoutInflater.from(activity).inflate(R.layout.layout_share,null);
            ShareClickListener clickListener = new ShareClickListener();
            shareView.findViewById(R.id.layout_share_qq).setOnClickListener(clickListener);
            shareView.findViewById(R.id.layout_share_qzone).setOnClickListener(clickListener);
            shareView.findViewById(R.id.layout_share_weixin_friend).setOnClickListener(clickListener);
            shareView.findViewById(R.id.layout_share_weixin_zone).setOnClickListener(clickListener);
            // Cancel uses the same listener: it matches no case in the switch and only dismisses
            // the dialog.
            shareView.findViewById(R.id.tv_share_cancel).setOnClickListener(clickListener);
            dialog.setContentView(shareView);
        }
        dialog.show();
    }


    /**
     * Static, so the most recent setCallback call from anywhere wins, and the callback outlives
     * any one helper and its activity.
     */
    static ShareResultCallback callback;

    public static void setCallback(ShareResultCallback callback) {
        ShareHelper.callback = callback;
    }

    public static ShareResultCallback getCallback(){
        return callback;
    }

    /**
     * 分享回调接口（分享成功/失败/取消）
     */
    public interface ShareResultCallback{
        void onShareSuccess(int type);
        void onShareError(int type);
        void onShareCancel(int type);
    }

    /**
     * 分享点击事件
     */
    class ShareClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Each button maps to one share method; the dialog is dismissed after the switch
            // whatever was clicked.
            switch (v.getId()) {
                case R.id.layout_share_weixin_zone:
                    shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.id.layout_share_weixin_friend:
                    shareToWeixin(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.layout_share_qzone:
                    shareToQzone();
                    break;
                case R.id.layout_share_qq:
                    shareToQq();
                    break;
            }
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    /**
     * 分享到qq好友
     */
    public void shareToQq(){
        if(activity == null || activity.isFinishing()){
            Log.d(tag,"分享页面已关闭");
            return;
        }
        if(shareInfo == null){
            Log.d(tag,"分享数据为空");
            return;
        }
        if(tencent == null){
            Log.d(tag,"tencent实例为空");
            return;
        }

        // The Bundle keys are the parameter names the Tencent SDK reads; here the icon URL goes in
        // as a single string, whereas shareToQzone passes it as a one-element list.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        params.putString("targetUrl", shareInfo.getLinkUrl());
        params.putString("summary", shareInfo.getDesc());
        params.putString("imageUrl", shareInfo.getIconResUrl());

        // The params Bundle is final so the posted Runnable can capture it.
        UiHandler.post(new Runnable() {
            @Override public void run() {
                // The type 4 given to ShareUiListener reaches the callback unchanged; shareToQzone
                // passes 3 instead.
                tencent.shareToQQ(activity, params, new ShareUiListener(4));
            }
        });

    }

    /**
     * 分享到qq空间
     */
    public void shareToQzone(){
        if(activity == null || activity.isFinishing()){
            Log.d(tag,"分享页面已关闭");
            return;
        }
        if(shareInfo == null){
            Log.d(tag,"分享数据为空");
            return;
        }
        if(tencent == null){
            Log.d(tag,"tencent实例为空");
            return;
        }

        final Bundle params = new Bundle();
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(shareInfo.getIconResUrl());
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        params.putString("targetUrl", shareInfo.getLinkUrl());
        params.putStringArrayList("imageUrl", imgs);
        params.putString("summary", shareInfo.getDesc());

        UiHandler.post(new Runnable() {
            @Override public void run() {
                tencent.shareToQzone(activity, params, new ShareUiListener(3));
            }
        });
    }

    /**
     * Reads the static callback only when the SDK reports an outcome, so a callback set after the
     * share began still receives it; with no callback set, the outcome is dropped.
     */
    public static class ShareUiListener implements IUiListener {

        private int type;
        public ShareUiListener(int type){
            this.type = type;
        }
        @Override
        public void onComplete(Object o) {
            if(callback != null) callback.onShareSuccess(type);
        }

        @Override
        public void onError(UiError uiError) {
            if(callback != null) callback.onShareError(type);
        }

        @Override
        public void onCancel() {
            if(callback != null) callback.onShareCancel(type);
        }
    }

    /**
     * 分享到微信
     * @param scene 0-好友，1-朋友圈
     */
    public void shareToWeixin(int scene){
        if(activity == null || activity.isFinishing()){
            Log.d(tag,"分享页面已关闭");
            return;
        }
        if(shareInfo == null){
            Log.d(tag,"分享数据为空");
            return;
        }

        // WeChat needs no Tencent instance: the scene and the Parcelable ShareInfo go to
        // WXEntryActivity as extras, and this method does not call the callback itself.
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("scene",scene);
        intent.putExtra("info",shareInfo);
        activity.startActivity(intent);
    }


}
