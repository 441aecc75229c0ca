/*
 * Shows one strategy article in a WebView, with a title bar for favouriting and sharing and a
 * bottom bar for likes, the comment count and a comment box. onCreate builds the views, then
 * loadPage loads the page and asks the presenter for the article's counts, favourite state and
 * share data. The presenter reports back through the NewsView callbacks: showShare, onNewsLiked,
 * onCommentPosted, showFavoriteResult and the error methods. Favouriting and commenting need a
 * login; when logged out they store pendingAction and start a login, and onUserChanged resumes
 * that action. The page can call the app through the JSMethodProvider bridge, and long-pressing an
 * image opens a save dialog.
 */
package com.zaltatro.iplay.wz.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Cookie;

import com.tencent.tauth.Tencent;

import com.zaltatro.game.framework.network.CookieManager2;
import com.zaltatro.game.framework.util.FrescoHelper;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.ResourceUtils;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.game.framework.widget.TipsLayout;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;
import com.zaltatro.iplay.wz.discuss.DiscussActivity;
import com.zaltatro.iplay.wz.game.dialog.SavePictureDialog;
import com.zaltatro.iplay.wz.game.entity.StrategyNewsInfo;
import com.zaltatro.iplay.wz.game.model.NewsActionModel;
import com.zaltatro.iplay.wz.game.presenter.NewsDetailPresenter;
import com.zaltatro.iplay.wz.game.strategy.NewsShareContract;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.cache.AppPrefs;
import com.zaltatro.iplay.wz.share.ShareHelper;
import com.zaltatro.iplay.wz.share.ShareInfo;
import com.zaltatro.iplay.wz.util.AppDirs;
import com.zaltatro.iplay.wz.util.CommonUtils;
import com.zaltatro.iplay.wz.util.JSMethodProvider;
import com.zaltatro.iplay.wz.util.NetworkUtils;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.util.UserManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements four listener roles. UserManager and ObserverManager register it in onCreate and drop
 * it in onDestroy, so no callback reaches it after teardown.
 */
public class StrategyDetailActivity extends BaseTitleActivity implements ObserverCallbacks.UpdateListener, NewsShareContract.NewsView, JSMethodProvider.BridgeHost, UserManager.UserStateListener {
    /**
     * Starts hidden and is made visible only by showShare once the detail request succeeds.
     */
    private ImageView collectIcon;
    private ImageView shareIcon;
    /**
     * The WebView cookies copied in initWebView are set for this URL.
     */
    private String baseUrl = "http://portal.example";
    TipsLayout tipsLayout;
    View contentLayout;
    private View discussLayout;
    private View usefulLayout;

    private TextView usefulText;
    private TextView usefulNumText;
    private TextView discussNumText;
    private ImageView discussIcon;
    private Button sendButton;
    private EditText commentInput;

    /**
     * Loaded once in onCreate and replayed on the like count each time a like succeeds.
     */
    private Animation zanAnimation;
    /**
     * Read from the intent, then given common query parameters before the first load.
     */
    private String link;
    /**
     * Set only at the end of onDestroy and returned by isDestroyed, so the bridge can see the
     * screen is gone.
     */
    boolean destroyed = false;
    WebSettings webSettings;

    private WebView webView;
    FrameLayout webContainer;
    View rootView;

    StrategyNewsInfo newsInfo;
    ShareInfo shareInfo;
    /**
     * Current favourite state. It is set from showShare and showFavoriteResult and decides which
     * request toggleCollect sends.
     */
    boolean isFavorite;
    private int newsId;
    private int sourceId;
    /**
     * Local copies of the server counts. They are raised by one after each successful post or
     * like, so the numbers update without a reload.
     */
    private int discussCount;
    private int usefulCount;

    /**
     * Assigned only through setPresenter. loadPage, at the end of onCreate, already calls into it.
     */
    NewsShareContract.NewsPresenterView presenter;
    // 1: collect, 2: comment; the action waiting for login
    int pendingAction;
    /**
     * Becomes true on the first successful detail load and never goes back to false. After that, a
     * failed refresh keeps the content on screen.
     */
    boolean pageLoaded;

    /**
     * Created lazily on the first share tap and reused afterwards.
     */
    ShareHelper shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give a null link and ids of 0.
        link = getIntent().getStringExtra("link");
        newsId = getIntent().getIntExtra("newsId", 0);
        sourceId = getIntent().getIntExtra("sourceid", 0);
        new NewsDetailPresenter(this, new NewsActionModel());
        setContentView(R.layout.activity_strategy_detail);
        setTitle(getString(R.string.strategy_detail));
        // initViews and initWebView must run before loadPage, which uses tipsLayout, contentLayout
        // and webView. initTitleView must run before any presenter callback touches the title
        // icons.
        initViews();
        initWebView();
        initTitleView();
        zanAnimation = AnimationUtils.loadAnimation(this, R.anim.zan);
        UserManager.getInstance().addObserver(this);
        ObserverManager.getInstance().register(this);
        // The link is rewritten here after being read from the intent, so the page loads with the
        // extra parameters.
        link = CommonUtils.appendCommonParams(link, 10004);
        loadPage();
    }

    /**
     * The title bar's right side is a custom layout holding the favourite and share icons. Each
     * tap also sends a stat event with the article id.
     */
    private void initTitleView() {
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_title_strategy_detail, null);
        collectIcon = (ImageView) titleView.findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCollect();
                StatReporter.StatPackage statPackage = new StatReporter.StatPackage();
                statPackage.setPositionId(10009);
                statPackage.setActionId(10004);
                statPackage.setId1(newsId);
                StatReporter.send(statPackage);
            }
        });

        shareIcon = (ImageView) titleView.findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The helper is kept so repeated taps reuse one dialog.
                if (shareDialog == null) {
                    shareDialog = new ShareHelper(StrategyDetailActivity.this);
                }
                // A page's JS share replaces the static callback, so each share sets it again.
                shareDialog.setCallback(new ShareHelper.ShareResultCallback() {
                    @Override
                    public void onShareSuccess(int target) {
                        ToastUtils.show(getString(R.string.share_success));
                        StatReporter.StatPackage statPackage = new StatReporter.StatPackage();
                        statPackage.setPositionId(10004);
                        statPackage.setActionId(10008);
                        statPackage.setId1(newsId);
                        StatReporter.send(statPackage);
                    }

                    @Override
                    public void onShareError(int target) {
                        ToastUtils.show(getString(R.string.share_failed));
                    }

                    @Override
                    public void onShareCancel(int target) {
                        ToastUtils.show(getString(R.string.share_cancel));
                    }
                });
                // shareInfo stays null until showShare gets share data, but by then the share icon
                // has only just been made visible.
                shareDialog.showShareDialog(shareInfo);
                StatReporter.StatPackage statPackage = new StatReporter.StatPackage();
                statPackage.setPositionId(10006);
                statPackage.setActionId(10004);
                statPackage.setId1(newsId);
                StatReporter.send(statPackage);
            }
        });
        addRightCustomView(titleView);
    }

    /**
     * Finds the bottom-bar views and wires their clicks. It also colours the like button from the
     * locally stored like state.
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        tipsLayout = (TipsLayout) findViewById(R.id.tips_layout);
        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage();
            }
        });
        contentLayout = findViewById(R.id.content_layout);
        discussLayout = findViewById(R.id.layout_discuss);
        discussLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscussActivity.start(view.getContext(), newsId);
            }
        });
        usefulLayout = findViewById(R.id.layout_useful);
        usefulNumText = (TextView) findViewById(R.id.text_useful_num);
        usefulText = (TextView) findViewById(R.id.text_useful);
        // A logged-out user is stored as uid 0, so guest likes and account likes are recorded
        // separately.
        long uid = 0;
        if (UserManager.getInstance().isLoggedIn()) {
            uid = UserManager.getInstance().getCurrentUser().getUserId();
        }
        boolean liked = AppPrefs.getPreferences().isNewsLiked(newsId, uid);
        if (liked) {
            usefulText.setBackgroundResource(R.drawable.shape_frame_green);
            usefulText.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            usefulText.setBackgroundResource(R.drawable.shape_frame_gray);
            usefulText.setTextColor(getResources().getColor(R.color.color_888888));
        }
        usefulLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickUseful();
                StatReporter.StatPackage statPackage = new StatReporter.StatPackage();
                statPackage.setPositionId(10007);
                statPackage.setActionId(10004);
                StatReporter.send(statPackage);
            }
        });
        discussIcon = (ImageView) findViewById(R.id.img_discuss);
        discussNumText = (TextView) findViewById(R.id.text_discuss_num);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
                StatReporter.StatPackage statPackage = new StatReporter.StatPackage();
                statPackage.setPositionId(10005);
                statPackage.setActionId(10004);
                statPackage.setId1(newsId);
                StatReporter.send(statPackage);
            }
        });

        commentInput = (EditText) findViewById(R.id.edit_input_discuss);
        // While the comment box has focus, the like and comment-count areas give way to the send
        // button. After focus is lost they come back only if the trimmed text is empty, so an
        // unsent draft keeps its send button.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    usefulLayout.setVisibility(View.GONE);
                    discussLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                        usefulLayout.setVisibility(View.VISIBLE);
                        discussLayout.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.GONE);
                    } else {
                        usefulLayout.setVisibility(View.GONE);
                        discussLayout.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Used for the first load and by the refresh button on the tips layout. It shows the loading
     * state, reloads the page and fetches the detail again.
     */
    private void loadPage() {
        showLoading();
        LogUtils.logDebug("strategy","url--> " + link);
        webView.loadUrl(link);
        fetchNewsDetail();
    }

    private void fetchNewsDetail() {
        // Logged-out users send an empty token.
        String token = "";
        if (UserManager.getInstance().isLoggedIn()) {
            token = UserManager.getInstance().getToken();
        }
        presenter.loadNewsDetail(newsId, token);
    }

    private void showLoading() {
        contentLayout.setVisibility(View.GONE);
        // The tips layout shows state 1 for loading and state 2 for a load error.
        tipsLayout.showTips(1);
    }

    private void showLoadError() {
        contentLayout.setVisibility(View.GONE);
        tipsLayout.showTips(2);
    }

    private void showContent() {
        pageLoaded = true;
        tipsLayout.hideTips();
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the WebView in code with the application context and adds it to the container. It
     * then configures the WebView, syncs cookies, extends the user agent and attaches the JS
     * bridge, the client and the context menu.
     */
    private void initWebView() {
        webView = new WebView(getApplicationContext());
        webContainer = (FrameLayout) findViewById(R.id.web_container);
        webContainer.addView(webView);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.hideKeyboard(StrategyDetailActivity.this);
                // Returning false leaves the touch to the WebView, so scrolling and taps still
                // work after the keyboard closes.
                return false;
            }
        });
        webView.setDrawingCacheEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setVerticalScrollBarEnabled(false);
        }
        webSettings = webView.getSettings();
        // Without settings the page cannot be set up, so the screen closes.
        if (webSettings == null) {
            finish();
        } else {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance();
            }
            // Cookies from the app's own HTTP cookie store are copied into the WebView as plain
            // name=value pairs, so the page shares the app session. Other cookie attributes are
            // not copied.
            List<Cookie> cookies = CookieManager2.getInstance().getCookies("http://portal.example");
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            if (cookies != null && cookies.size() > 0) {
                for (Cookie cookie : cookies) {
                    cookieManager.setCookie(baseUrl, cookie.name() + "=" + cookie.value());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager csm = CookieSyncManager.createInstance(getApplicationContext());
                    csm.sync();
                }
            } else {
                // With no app cookies, every WebView cookie is cleared, so a session left from an
                // earlier login does not carry over. Older platforms need CookieSyncManager around
                // the change.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    android.webkit.CookieSyncManager.createInstance(getApplicationContext());
                    cookieManager.removeAllCookie();
                    android.webkit.CookieSyncManager.getInstance().sync();
                } else {
                    cookieManager.removeAllCookies(null);
                    cookieManager.flush();
                }
            }
            // 设置资源加载方式.
            // 19以上全部加载.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片.
            } else {
                // On these versions images stay off until onPageFinished turns them on, so text
                // appears first.
                webSettings.setLoadsImagesAutomatically(false);// 不支持自动加载图片
            }
            // 设置缓存模式.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // A suffix with the app version is added to the default user agent. For example, a
            // version name of 2.1 adds " aiwanAndroid/2.1".
            String ua = webSettings.getUserAgentString();
            StringBuffer sbWebUA = new StringBuffer(ua);
            sbWebUA.append(" aiwanAndroid/").append(GlobalServices.appInfo.getVersionName());
            webSettings.setUserAgentString(sbWebUA.toString());

            JSMethodProvider jsMethodProvider = new JSMethodProvider(this);
            // The page reaches the bridge through the global name aiwanAndroid.
            webView.addJavascriptInterface(jsMethodProvider, "aiwanAndroid");
            webView.setWebViewClient(new StrategyWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            // Needed for onCreateContextMenu to fire on long press inside the page.
            registerForContextMenu(webView);
            UiUtils.disableAccessibilityState(this);
        }
    }

    /**
     * Pauses the WebView through a looked-up public method. Any exception is printed rather than
     * thrown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView, (Object[])  null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes back to the root view, so the comment box does not keep focus after the
        // screen returns.
        rootView.invalidate();
        rootView.requestFocus();
        try {
            Method onResume = webView.getClass().getMethod("onResume");
            onResume.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatReporter.StatPackage statPackage = new StatReporter.StatPackage();
        statPackage.setSourceId(sourceId);
        // The source id picks the position id sent with the view event. Any other source,
        // including the default 0, uses the general one.
        if (sourceId == 10014) {
            statPackage.setPositionId(10015);
        } else {
            statPackage.setPositionId(10004);
        }
        statPackage.setActionId(10006);
        statPackage.setId1(newsId);
        StatReporter.send(statPackage);
    }

    /**
     * Checks the network, then non-empty text of at most 500 characters (500 passes, 501 is
     * rejected). It posts only when logged in. Otherwise it records action 2 and starts a login,
     * and onUserChanged calls this method again.
     */
    private void sendComment() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getString(R.string.check_network));
        } else {
            String content = commentInput.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(getString(R.string.input_content_hint));
                return;
            } else if (content.length() > 500) {
                ToastUtils.show(getString(R.string.comment_content_too_long));
                return;
            }
            if (UserManager.getInstance().isLoggedIn()) {
                String token = UserManager.getInstance().getToken();
                presenter.postComment(token, newsId, 0, content);
            } else {
                pendingAction = 2;
                UserManager.getInstance().loginWithActivity(this);
            }
        }
    }

    /**
     * Liking needs no login; the token may be empty and the like is keyed by uid 0. A like already
     * stored locally only shows a toast and sends no request.
     */
    private void clickUseful() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getString(R.string.check_network));
        } else {
            String token = UserManager.getInstance().getToken();
            boolean logined = UserManager.getInstance().isLoggedIn();
            long uid = 0;
            if (logined) {
                uid = UserManager.getInstance().getCurrentUser().getUserId();
            }
            boolean liked = AppPrefs.getPreferences().isNewsLiked(newsId, uid);
            if (liked) {
                ToastUtils.show(getString(R.string.one_click_enough));
            } else {
                presenter.likeNews(token, 0, newsId);
            }
        }
    }

    /**
     * The last argument passes the current state, 1 if already a favourite and 0 if not. The reply
     * comes back through showFavoriteResult. Logged-out users get pendingAction 1 and a login.
     */
    private void toggleCollect() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getString(R.string.check_network));
        } else {
            if (UserManager.getInstance().isLoggedIn()) {
                String token = UserManager.getInstance().getToken();
                if (isFavorite) {
                    presenter.updateFavorite(token, 1, newsId, 1);
                } else {
                    presenter.updateFavorite(token, 1, newsId, 0);
                }
            } else {
                pendingAction = 1;
                UserManager.getInstance().loginWithActivity(this);
            }
        }
    }

    @Override
    public void showFavoriteResult(boolean isFavorite, String msg) {
        ToastUtils.show(msg);
        this.isFavorite = isFavorite;
        updateCollectIcon();
    }

    private void updateCollectIcon() {
        if (isFavorite) {
            collectIcon.setImageResource(R.drawable.img_collected);
        } else {
            collectIcon.setImageResource(R.drawable.img_collect);
        }
    }

    @Override
    public void showError(int code, String errorMsg) {
        // A not-logged-in error goes to the login handler; any other error is shown as a toast.
        if (!LoginErrorHandler.handleNotLoggedIn(getActivity(), code, errorMsg)) {
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void onNewsLiked() {
        long uid = 0;
        if (UserManager.getInstance().isLoggedIn()) {
            uid = UserManager.getInstance().getCurrentUser().getUserId();
        }
        AppPrefs.getPreferences().markNewsLiked(newsId, uid);
        usefulNumText.setVisibility(View.VISIBLE);
        usefulNumText.setText(CommonUtils.formatCount(++usefulCount));
        usefulNumText.startAnimation(zanAnimation);
        usefulText.setBackgroundResource(R.drawable.shape_frame_green);
        usefulText.setTextColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    public void showFailure(int code, String errorMsg) {
        if (!LoginErrorHandler.handleNotLoggedIn(this, code, errorMsg)) {
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void onCommentPosted(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.show(toast);
        }
        commentInput.setText("");
        discussNumText.setVisibility(View.VISIBLE);
        discussNumText.setText(CommonUtils.formatCount(++discussCount));
        CommonUtils.hideKeyboard(this);
    }

    @Override
    public void showLoadError(int code, String errorMsg) {
        if (!LoginErrorHandler.handleNotLoggedIn(this, code, errorMsg)) {
            ToastUtils.show(errorMsg);
        }
        CommonUtils.hideKeyboard(this);
    }

    @Override
    public void showShare(StrategyNewsInfo info, ShareInfo share, boolean isFavorite) {
        showContent();
        if (share != null) {
            this.shareInfo = share;
            shareIcon.setVisibility(View.VISIBLE);
        }
        this.isFavorite = isFavorite;
        collectIcon.setVisibility(View.VISIBLE);
        updateCollectIcon();
        if (info != null) {
            newsInfo = info;
            usefulCount = info.getAgreeNum();
            if (usefulCount > 0) {
                usefulNumText.setVisibility(View.VISIBLE);
                usefulNumText.setText(CommonUtils.formatCount(usefulCount));
            }
            discussCount = info.getCommentNum();
            if (discussCount > 0) {
                discussNumText.setVisibility(View.VISIBLE);
                discussNumText.setText(CommonUtils.formatCount(discussCount));
            }
        }
    }

    @Override
    public void onDetailLoadFailed(String toast) {
        if (!pageLoaded) {
            showLoadError();
        }
    }

    @Override
    public void setPresenter(NewsShareContract.NewsPresenterView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public WebView getWebView() {
        // Falls back to a new WebView so a bridge call after teardown gets an object rather than
        // null.
        return webView != null ? webView : new WebView(this);
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onUserChanged(UserProfile user) {
        // The action waiting for this login runs once; later logins start from none.
        int action = pendingAction;
        pendingAction = 0;
        if (action == 1) {
            toggleCollect();
        } else if (action == 2) {
            sendComment();
            fetchNewsDetail();
        } else {
            if (!TextUtils.isEmpty(JSMethodProvider.pendingCallback)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:" + JSMethodProvider.pendingCallback + "('{\"status\":1}')");
                        }
                    }
                });
            } else {
                fetchNewsDetail();
            }
        }
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onUpdate() {
        onCommentPosted("");
    }

    /**
     * Loads every link inside this same WebView, running UiUtils.enableJavaScript for the new URL
     * first. Returning true stops the default handling, so the explicit loadUrl is the only load.
     */
    class StrategyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UiUtils.enableJavaScript(view, url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns images on after the first page finishes. This matters on older platforms,
            // where initWebView started with images off.
            webSettings.setLoadsImagesAutomatically(true);
        }
    }

    /**
     * Created on the first image long-press and reused; its listeners are reset on every show.
     */
    private SavePictureDialog imageMenuDialog;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result != null) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String url = result.getExtra();
                    showImageMenu(url);
                }
            }
        }
    }

    private void showImageMenu(final String url) {
        if (imageMenuDialog == null) {
            imageMenuDialog = new SavePictureDialog(this);
        }
        // The file name comes from the image URL and goes into the app's pictures folder.
        final String filePath = AppDirs.picturesDir + ResourceUtils.getFileName(url);
        // The listeners are set again on each call, so the reused dialog uses the current image's
        // URL and path.
        imageMenuDialog.setOnSavePictureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrescoHelper.download(url, filePath, new FrescoHelper.ImageDownloadListener() {
                    @Override
                    public void onSuccess(Uri imgUri) {
                        // Scanning the saved file makes it visible to gallery apps. The toast
                        // shows the folder path with its external pictures prefix replaced by a
                        // space.
                        MediaScannerConnection.scanFile(StrategyDetailActivity.this, new String[]{filePath}, null, null);
                        ToastUtils.show("图片保存至" + AppDirs.picturesDir.replace(AppDirs.externalStorageDir + "/" + Environment.DIRECTORY_PICTURES + "/", " ") + " 文件夹中");
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show("下载失败！");
                    }
                });
                // The menu closes as soon as the download starts; the result arrives later as a
                // toast.
                dismissImageMenu();
            }
        });
        imageMenuDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissImageMenu();
            }
        });
        imageMenuDialog.show();
    }

    private void dismissImageMenu() {
        if (imageMenuDialog != null && imageMenuDialog.isShowing()) {
            imageMenuDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        ObserverManager.getInstance().unregister(this);
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores a null context. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity. The extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, String link, int newsId, int sourceid) {
        if (context != null) {
            Intent intent = new Intent(context, StrategyDetailActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("link", link);
            intent.putExtra("newsId", newsId);
            intent.putExtra("sourceid", sourceid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for these two request codes go to the Tencent SDK with share listeners 4 and 3.
        // Every other result goes to UserManager, which handles login results.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new ShareHelper.ShareUiListener(4));
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new ShareHelper.ShareUiListener(3));
        } else {
            UserManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
