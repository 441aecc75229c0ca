/*
 * WebView that builds its own container: it inflates a frame holding a progress bar, a content
 * area and a full-screen area, adds itself to the content area, and wraps it all in a white
 * FrameLayout that callers put on screen through getLayout. The chrome client swaps the page for
 * full-screen custom views, sends title and progress to the hosting Activity, and asks the user
 * about geolocation. The URL client lets only http and https links load, and the back key walks
 * page history while no custom view is showing.
 */
package com.zaltatro.game.framework.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zaltatro.game.framework.R2;
import com.zaltatro.game.framework.util.GlobalServices;

/**
 * 
 *web加载类
 */
public class HTML5WebView extends WebView {

	private Context context;
	private FrameLayout rootLayout;
	private FrameLayout wrapperLayout;
	private FrameLayout webContainer;
	private ProgressBar progressBar;

	private View customView;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private CustomChromeClient chromeClient;

	private void initView(Context ctx) {
		context = ctx;
		// The context must be an Activity, because this cast and the casts in the chrome client
		// throw otherwise.
		Activity a = (Activity) context;

		wrapperLayout = new FrameLayout(context);
		wrapperLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));

		// Inflated with a null parent, so the root's layout params are dropped and
		// MATCH_PARENT_PARAMS is supplied when it is added.
		rootLayout = (FrameLayout) LayoutInflater.from(a).inflate(R2.layout.custom_screen, null);
		progressBar = (ProgressBar) rootLayout.findViewById(R2.id.ipay_wallet_h5_pb);
		webContainer = (FrameLayout) rootLayout.findViewById(R2.id.main_content);
		customViewContainer = (FrameLayout) rootLayout.findViewById(R2.id.fullscreen_custom_content);
		wrapperLayout.addView(rootLayout, MATCH_PARENT_PARAMS);


		chromeClient = new CustomChromeClient();
		setWebChromeClient(chromeClient);
		setWebViewClient(new UrlOverrideClient());
		WebSettings settings = this.getSettings();
		
		// 支持缩放
		settings.setBuiltInZoomControls(true);
		// 适应屏幕
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 适应屏幕
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setSavePassword(true);
		settings.setSaveFormData(true);

		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		String userAgent = settings.getUserAgentString();
        // Appends a token with the app version and the current network type to the default user
        // agent; GlobalServices.appInfo and gameInfoManager must be set before this view is built.
        settings.setUserAgentString(userAgent+"KgAiWan/"+GlobalServices.appInfo.getVersion() + "-NetType/"+ GlobalServices.gameInfoManager.getNetworkInfo().getNetType());

		// enable navigator.geolocation
		settings.setGeolocationEnabled(true);
		// getDir returns a private app directory named geolocation, creating it if needed, to hold
		// the geolocation database.
		settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());

		// enable Web Storage: localStorage, sessionStorage
		settings.setDomStorageEnabled(true);
		// Adding itself to the inflated content frame is what puts the WebView inside the tree
		// that getLayout returns.
		webContainer.addView(this);
	}

	public HTML5WebView(Context ctx) {
		super(ctx);
		initView(ctx);
	}

	public HTML5WebView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initView(ctx);
	}

	public HTML5WebView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		initView(ctx);
	}

	/**
	 * Static, so it is already set when a constructor calls initView, even though it is declared
	 * below.
	 */
	static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	public FrameLayout getLayout() {
		return wrapperLayout;
	}

	private class CustomChromeClient extends WebChromeClient {

		private View loadingProgressView;
		private Bitmap defaultVideoPoster;

		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// The page is hidden first; if a custom view is already showing, the new one is
			// refused through its callback and the page stays hidden behind the current view.
			HTML5WebView.this.setVisibility(View.GONE);
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customViewContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			customViewContainer.setVisibility(View.VISIBLE);
		}

		/**
		 * Undoes onShowCustomView: removes the view, hides the container, notifies the stored
		 * callback and shows the page again. A call with nothing showing does nothing.
		 */
		public void onHideCustomView() {
			if (customView == null) {
				return;
			}
			customView.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			customView = null;
			customViewContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
			HTML5WebView.this.setVisibility(View.VISIBLE);
		}

		// 设置默认图像
		public Bitmap getDefaultVideoPoster() {
			// The poster bitmap and the loading view below are built on first request and cached
			// for later calls.
			if (defaultVideoPoster == null) {
				defaultVideoPoster = BitmapFactory
						.decodeResource(
								HTML5WebView.this.getResources(),
								R2.drawable.default_video_poster);
			}
			return defaultVideoPoster;
		}

		// 视频加载时的进度页面
		public View getVideoLoadingProgressView() {
			if (loadingProgressView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(HTML5WebView.this.context);
				loadingProgressView = inflater.inflate(
						R2.layout.video_loading_progress, null);
			}
			return loadingProgressView;
		}

		public void onReceivedTitle(WebView view, String title) {// 标题
			((Activity) HTML5WebView.this.context).setTitle(title);
		}

		public void onProgressChanged(WebView view, int newProgress) {// 进度
			((Activity) HTML5WebView.this.context).getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
			progressBar.setProgress(newProgress);
			// The bar hides at 100 and comes back as soon as a new load reports less.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The dialog cannot be dismissed without a choice, and both buttons answer with retain
			// false, so the decision is not remembered for later requests.
			new AlertDialog.Builder(HTML5WebView.this.context)
					.setMessage(origin + " 请求获取您的位置信息")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, true, false);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, false);
								}
							})
					.show();

		}
	}

	private void setCookieValue(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
	}

	private class UrlOverrideClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				setCookieValue(url);
				try {
					// Only the first five characters are compared: "http:" or "https" load in the
					// WebView, and any other scheme returns true and is not loaded. A URL shorter
					// than five characters throws, the error is caught, and the method falls
					// through to false, so the WebView loads it.
					String httpHead = url.substring(0, 5).toString();
					if (!httpHead.equals("http:") && !httpHead.equals("https")) {
						return true;
					}
				} catch (Exception e) {
				}
			}
			return false;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back is consumed only when there is page history and no full-screen view; otherwise
			// the default handling runs.
			if (customView == null && canGoBack()) {

				goBack();

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);

	}
}
