/*
 * Hosts six account fragments in one content frame and switches between them by string key. On
 * create it sets up global services and preferences, builds every fragment once and shows the one
 * named by the "target" extra. Fragments drive it through ResultCallback: onRedirect picks the
 * next screen from a URI fragment, onMessage sets the title and onStatus sets the title bar's
 * visibility. The back key and the title bar's close button share one path that pops the back
 * stack or finishes with result 10003, and destruction tells OpenIDManager observers about a
 * logout.
 */
package com.zaltatro.game.openid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zaltatro.game.framework.bridge.WxResponseRegistry;
import com.zaltatro.game.framework.util.FragmentHelper;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.openid.callback.ResultCallback;
import com.zaltatro.game.openid.plugins.kugou.AgreementFragment;
import com.zaltatro.game.openid.plugins.kugou.findpwd.FindPwdFragment;
import com.zaltatro.game.openid.plugins.kugou.login.CellLoginFragment;
import com.zaltatro.game.openid.plugins.kugou.login.LoginFragment;
import com.zaltatro.game.openid.plugins.kugou.register.RegFragment;
import com.zaltatro.game.openid.plugins.kugou.register.SetPwdFragment;
import com.zaltatro.game.openid.widget.TitleBar;

import java.util.HashMap;

public class KGOpenIDActivity extends FragmentActivity implements ResultCallback, TitleBar.TitleBarListener {

    private FrameLayout contentLayout;
    private TitleBar titleBar;

    private Fragment kugouLoginFragment;
    private Fragment registerFragment;
    private Fragment setPwdFragment;
    private Fragment cellLoginFragment;
    private Fragment forgetPwdFragment;
    private Fragment agreementFragment;

    private HashMap<String, Fragment> fragmentMap = new HashMap<>(8);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_openid);
        contentLayout = (FrameLayout) findViewById(R2.id.content_layout);
        titleBar = (TitleBar) findViewById(R2.id.title);
        // Services and preferences are set up before initView, so they are ready when the first
        // fragment is shown.
        GlobalServices.ServiceInitializer.init(getApplication());
        SharedPrefs.getInstance().init(getApplication());
        initView();
    }

    private void initView() {
        initFragments();
        String target = getIntent().getStringExtra("target");
        if (TextUtils.isEmpty(target)) {
            // An absent or empty extra, as from OpenIDManager.getLoginIntent(caller), which puts
            // no target, falls back to the CellLoginFragment screen.
            target = "CellLoginFragment";
        }
        showFragment(target, null);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setLeftBtnImg(R2.drawable.icon_close);
    }

    private void initFragments() {
        // Fragments are created once and reused, so showing a key again shows the same instance
        // with the arguments it was last given.
        kugouLoginFragment = LoginFragment.newInstance();
        registerFragment = RegFragment.newInstance();
        cellLoginFragment = CellLoginFragment.newInstance();
        agreementFragment = AgreementFragment.newInstance("file:///android_asset/protocal.html");
        setPwdFragment = SetPwdFragment.newInstance();
        forgetPwdFragment = FindPwdFragment.newInstance("http://m.music.example/forget.php?act=html&view=0");

        // These keys are the only names accepted by the target extra and by onRedirect;
        // OpenIDManager.login sends "KGLOGIN" or "CellLoginFragment".
        fragmentMap.put("reg", registerFragment);
        fragmentMap.put("KGLOGIN", kugouLoginFragment);
        fragmentMap.put("CellLoginFragment", cellLoginFragment);
        fragmentMap.put("agreement", agreementFragment);
        fragmentMap.put("setPwd", setPwdFragment);
        fragmentMap.put("findpwd", forgetPwdFragment);
    }

    @Override
    protected void onDestroy() {
        // Every close notifies observers of logout, whether or not a login succeeded, and also
        // clears the WxResponseRegistry listeners.
        OpenIDManager.notifyLogout();
        WxResponseRegistry.clearListeners();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRedirect(Uri uri, Bundle bundle) {
        // The URI's encoded fragment is the screen key; a URI ending in #setPwd shows the
        // set-password fragment with the bundle as its arguments.
        String fragmentTag = uri.getEncodedFragment();
        showFragment(fragmentTag, bundle);
    }

    @Override
    public void onMessage(String message) {
        titleBar.setTitle(message);
    }

    @Override
    public void onStatus(int status) {
        if (titleBar != null) {
            // The status goes straight to setVisibility, so senders must pass View.VISIBLE,
            // View.INVISIBLE or View.GONE.
            titleBar.setVisibility(status);
        }
    }

    private void showFragment(String fragmentTag, Bundle bundle) {
        Fragment fragment = fragmentMap.get(fragmentTag);
        // A null or unknown key is ignored and the current screen stays; a null bundle keeps
        // whatever arguments the fragment already had.
        if (fragment != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            //fragmentTag为每个Fragment的唯一标识
            FragmentHelper.replace(getSupportFragmentManager(), fragment, R2.id.content_layout);
        }
    }


    @Override
    public void onBackPressed() {
        // With zero or one back-stack entry the activity finishes with result 10003 and no data;
        // with two or more only the top entry is popped.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            setResult(10003, null);
            finish();
        } else if (count == 1) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            fragment.getActivity().setResult(10003, null);
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onLeftClick() {
        // The left button carries the close icon and behaves exactly like the back key.
        onBackPressed();
    }

    @Override
    public void onRightClick() {

    }

}
