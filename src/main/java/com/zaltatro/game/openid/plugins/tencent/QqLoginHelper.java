/*
 * Runs QQ login for a fragment through the Tencent SDK. login stores the caller's listener, ends
 * any still-valid session so the user signs in afresh, then starts login from the fragment. The
 * hosting code must forward onActivityResult so the SDK can deliver the outcome to that same
 * stored listener.
 */
package com.zaltatro.game.openid.plugins.tencent;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zaltatro.game.framework.util.GlobalServices;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public class QqLoginHelper {
    private final Tencent tencentApi;
    private IUiListener listener;
    private WeakReference<Fragment> fragmentRef;

    public QqLoginHelper(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
        tencentApi = Tencent.createInstance(GlobalServices.appInfo.getQqAppId(), fragment.getActivity());
    }

    public void login(IUiListener uiListener) {
        listener = uiListener;
        if (tencentApi.isSessionValid()) {
            tencentApi.logout(fragmentRef.get().getActivity());
        }
        tencentApi.login(fragmentRef.get(), "", listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
