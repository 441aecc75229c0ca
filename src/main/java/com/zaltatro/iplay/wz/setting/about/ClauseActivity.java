/*
 * Shows the page whose URL arrives in the URL_KEY extra inside a WebView, titled with the
 * key_title extra; AboutActivity.openWebPage sets both.
 */
package com.zaltatro.iplay.wz.setting.about;

import android.os.Bundle;
import android.webkit.WebView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;

/**
 * 展示隐私条款等webview界面
 */
public class ClauseActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(getIntent().getStringExtra("URL_KEY"));
		setTitle(getIntent().getStringExtra("key_title"));
	}
}
