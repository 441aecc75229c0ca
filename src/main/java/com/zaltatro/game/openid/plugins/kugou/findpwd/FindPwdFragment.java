/*
 * Shows a web page inside a fragment using an HTML5WebView. On first creation it loads the URL
 * passed to newInstance; on re-creation it restores the web view's saved state instead. The host
 * must implement ResultCallback: onAttach captures it and onDetach clears it, and this fragment's
 * title is sent to it when the view is built and whenever the fragment is shown again.
 */
package com.zaltatro.game.openid.plugins.kugou.findpwd;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.game.framework.widget.HTML5WebView;
import com.zaltatro.game.openid.R2;
import com.zaltatro.game.openid.callback.ResultCallback;

public class FindPwdFragment extends Fragment {
    /**
     * newInstance writes this same key as a literal, so the two must stay equal.
     */
    private static final String ARG_H5URL = "webUrl";

    private String url;
    private ResultCallback listener;
    private HTML5WebView webView;
    private View rootView;

    /**
     * Uri.fromParts yields "iplay:fragment#findpwd".
     */
    public static final Uri FIND_PWD_URI = Uri.fromParts("iplay", "fragment", "findpwd");

    public FindPwdFragment() {
    }

    /**
     * The URL goes into the argument bundle rather than a field, so it can be read back from getArguments()
     * when the fragment is re-created.
     */
    public static FindPwdFragment newInstance(String webUrl) {
        FindPwdFragment fragment = new FindPwdFragment();
        Bundle args = new Bundle();
        args.putString("webUrl", webUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_H5URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView, so listener is set here.
        listener.onMessage(getTitle());
        webView = new HTML5WebView(getActivity());
        // A non-null bundle means re-creation, so the page history saved in onSaveInstanceState
        // comes back instead of url being reloaded.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(url);
        }
        rootView = webView.getLayout();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onSaveInstanceState can run before any view was created, when webView is still null.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResultCallback) {
            listener = (ResultCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public String getTitle() {
        return getResources().getString(R2.string.title_findpwd_openid_kugou);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Another fragment may have set its own title while this one was hidden, so the title is
        // sent again.
        if (!hidden)
            listener.onMessage(getTitle());
    }
}
