/*
 * Shows a web page whose URL arrives in the "link" extra, with an optional "title" extra, and
 * start() builds that intent. onCreate reads the extras, builds the WebView through initWebView,
 * registers for user changes, appends common params to the link and then calls loadPage. loadPage
 * switches the TipsLayout into its loading or network-error state, and
 * PageViewClient.onPageFinished calls showContent to reveal the page. The JavaScript bridge named
 * "aiwanAndroid" gets this activity as its BridgeHost, and after a login onUserChanged calls the
 * page's pending JS callback. The destroyed flag, set in onDestroy, stops any later state switch
 * from touching the views.
 */
package com.zaltatro.iplay.wz.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import okhttp3.Cookie;

import com.zaltatro.game.framework.network.CookieManager2;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.widget.TipsLayout;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.util.CommonUtils;
import com.zaltatro.iplay.wz.util.JSMethodProvider;
import com.zaltatro.iplay.wz.util.NetworkUtils;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.util.UrlParser;
import com.zaltatro.iplay.wz.util.UserManager;

import java.util.HashMap;
import java.util.List;

public class CommonWebActivity extends BaseTitleActivity implements JSMethodProvider.BridgeHost, UserManager.UserStateListener {
    private WebView webView;
    WebSettings webSettings;

    TipsLayout tipsLayout;
    FrameLayout webContainer;
    private String pageTitle;
    private String pageLink;
    /**
     * Cookies are copied from the app's cookie store into the WebView for this URL only, so pages
     * on other hosts receive none of them.
     */
    private String homeUrl = "http://web.example";
    boolean destroyed = false;


    /**
     * initWebView must run before loadPage, because loadPage does nothing while webView or
     * tipsLayout is null. Until onReceivedTitle supplies one, the loading text serves as the title
     * when no "title" extra was given.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.pageTitle = this.getIntent().getStringExtra("title");
        this.pageLink = this.getIntent().getStringExtra("link");
        this.setTitle(!TextUtils.isEmpty(this.pageTitle) ? this.pageTitle : this.getString(R.string.loading));
        this.setContentView(R.layout.activity_common_web);
        this.initWebView();
        UserManager.getInstance().addObserver(this);
        this.pageLink = CommonUtils.appendCommonParams(this.pageLink, 0);
        loadPage();
    }

    private void applyNoTitleMode() {
        // A link such as "...?native_no_title=1" hides the title bar. This check runs from
        // showContent, so the bar disappears only after a page has finished loading.
        HashMap<String, String> params = UrlParser.parseQueryParams(this.pageLink);
        if (params != null) {
            if (TextUtils.equals(params.get("native_no_title"), "1")) {
                hideTitleBar();
            }
        }
    }

    public static void start(Context context, String pageLink, String pageTitle) {
        // A null context or an empty link starts nothing. A context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context != null && !TextUtils.isEmpty(pageLink)) {
            Intent intent = new Intent(context, CommonWebActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("link", pageLink);
            if (!TextUtils.isEmpty(pageTitle)) {
                intent.putExtra("title", pageTitle);
            }
            context.startActivity(intent);
        }
    }

    private void initWebView() {
        this.tipsLayout = (TipsLayout) this.findViewById(R.id.tips_layout);
        this.tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadPage();
            }
        });
        // The WebView is built with the application context rather than this activity and is added
        // to web_container in code instead of being declared in the layout.
        this.webView = new WebView(this.getApplicationContext());
        this.webContainer = (FrameLayout) this.findViewById(R.id.web_container);
        this.webContainer.addView(this.webView);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.webView.setVerticalScrollBarEnabled(false);
        }

        this.webSettings = this.webView.getSettings();
        if (this.webSettings == null) {
            // After finish the rest of the setup is skipped, so the WebView has no clients or
            // bridge, and onCreate still goes on to call loadPage.
            this.finish();
        } else {
            this.webSettings.setJavaScriptEnabled(true);
            this.webSettings.setDefaultTextEncodingName("utf-8");
            this.webSettings.setUseWideViewPort(true);
            this.webSettings.setLoadWithOverviewMode(true);
            this.webSettings.setSupportZoom(false);
            this.webSettings.setBuiltInZoomControls(false);
            this.webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance();
            }
            // copy the app's cookies into the WebView, or clear the WebView's cookies when there are none
            List<Cookie> cookies = CookieManager2.getInstance().getCookies(homeUrl);
            android.webkit.CookieManager cookieManager = CookieManager.getInstance();
            if (cookies != null && cookies.size() > 0) {
                for (Cookie cookie : cookies) {
                    // Only name=value is passed on; attributes such as path, expiry and secure
                    // flags of the app cookies are not carried over.
                    String cookieValue = cookie.name() + "=" + cookie.value();
                    cookieManager.setCookie(homeUrl, cookieValue);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager csm = CookieSyncManager.createInstance(this.getApplicationContext());
                    csm.sync();
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(this.getApplicationContext());
                    cookieManager.removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                } else {
                    cookieManager.removeAllCookies(null);
                    cookieManager.flush();
                }
            }
            // Before KitKat, images start blocked and are switched on in onPageFinished, so text
            // renders first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.webSettings.setLoadsImagesAutomatically(true);
            } else {
                this.webSettings.setLoadsImagesAutomatically(false);
            }
            // Offline uses LOAD_CACHE_ELSE_NETWORK (1) and online uses LOAD_DEFAULT (-1). The mode
            // is chosen once here and does not follow later network changes.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                this.webSettings.setCacheMode(1);
            } else {
                this.webSettings.setCacheMode(-1);
            }

            String userAgent = webSettings.getUserAgentString();
            final StringBuffer sb = new StringBuffer(userAgent);
            // For example, a default agent "X" becomes "X aiwanAndroid/<app version>", which lets
            // the page detect the app.
            sb.append(" aiwanAndroid/").append(GlobalServices.appInfo.getVersion());
            webSettings.setUserAgentString(sb.toString());
            JSMethodProvider mProvider = new JSMethodProvider(this);
            // Page scripts reach JSMethodProvider through the global name aiwanAndroid, and the
            // provider calls back into this activity as its BridgeHost.
            this.webView.addJavascriptInterface(mProvider, "aiwanAndroid");
            this.webView.setWebViewClient(new PageViewClient());
            this.webView.setWebChromeClient(new TitleChromeClient());
            UiUtils.disableAccessibilityState(this);
        }
    }

    private void loadPage() {
        if (!destroyed) {
            if (webView != null && tipsLayout != null) {
                // The refresh button in TipsLayout also calls this method, so a retry after the
                // error state checks the network again before loading.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    showLoadingState();
                    LogUtils.logDebug("webpage", "url--> " + pageLink);
                    this.webView.loadUrl(this.pageLink);
                } else {
                    showNetworkError();
                }
            }
        }
    }

    private void showLoadingState() {
        if (!destroyed) {
            if (webView != null && tipsLayout != null) {
                webView.setVisibility(View.GONE);
                tipsLayout.showState(1);
            }
        }
    }

    private void showNetworkError() {
        if (!destroyed) {
            if (webView != null && tipsLayout != null) {
                webView.setVisibility(View.GONE);
                tipsLayout.showState(2);
            }
        }
    }

    private void showContent() {
        if (!destroyed) {
            if (webView != null && tipsLayout != null) {
                applyNoTitleMode();
                tipsLayout.hideState();
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onBackPressed() {
        // Back moves through the WebView's history first and closes the activity only when no
        // earlier page is left.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.finish();
        }

    }

    public Activity getActivity() {
        return this;
    }

    public WebView getWebView() {
        // After onDestroy clears webView, callers get a new WebView that is not attached to the
        // screen instead of null.
        return this.webView != null ? this.webView : new WebView(this.getActivity());
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void onUserChanged(UserProfile user) {
        // The work is posted to the UI thread because WebView methods must run there. With
        // pendingCallback "cb" the page runs javascript:cb('{"status":1}').
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(JSMethodProvider.pendingCallback) && webView != null) {
                    webView.loadUrl("javascript:" + JSMethodProvider.pendingCallback + "('{\"status\":" + 1 + "}')");
                }

            }
        });
    }

    public void onLogout() {
    }

    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Forwards results to UserManager so a login started from this page can complete and then
        // trigger onUserChanged.
        UserManager.getInstance().onActivityResult(reqCode, resultCode, data);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Tears the WebView down in order: stop loading, remove its children, destroy it, then
        // detach it from the container. Errors as well as exceptions are only logged, so destroyed
        // is still set and the observer is still removed.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            if (webContainer != null && webContainer.getChildCount() > 0) {
                webContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        destroyed = true;
        UserManager.getInstance().removeObserver(this);
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PageViewClient extends WebViewClient {
        PageViewClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link is handled here and loaded in this same WebView. Returning true stops
            // WebView from handling the URL itself.
            UiUtils.enableJavaScript(webView, url);
            webView.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Runs for every finished page, including back navigation, so images get re-enabled
            // and content is shown each time.
            webSettings.setLoadsImagesAutomatically(true);
            showContent();
        }

    }

    class TitleChromeClient extends WebChromeClient {

        TitleChromeClient() {
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title from the page is used only when no "title" extra was given, so a caller's
            // title is never replaced.
            if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                CommonWebActivity.this.setTitle(title);
            }

        }
    }
}
