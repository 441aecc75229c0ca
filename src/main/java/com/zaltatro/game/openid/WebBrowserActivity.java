/*
 * Shows a web page full screen by loading the "url" extra into an HTML5WebView and using that
 * view's layout as the activity's content.
 */
package com.zaltatro.game.openid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zaltatro.game.framework.widget.HTML5WebView;

public class WebBrowserActivity extends FragmentActivity {

    private HTML5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new HTML5WebView(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
        setContentView(webView.getLayout());
    }

}
