/*
 * Shows an agreement page in a full-screen WebView loaded from a URL passed at creation, and tells
 * the hosting activity which title to display. The host must implement ResultCallback, because
 * onAttach throws for any other context. The callback receives the title string each time the view
 * is built and each time the fragment is shown again after being hidden.
 */
package com.zaltatro.game.openid.plugins.kugou;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltatro.game.openid.R2;
import com.zaltatro.game.openid.callback.ResultCallback;

/**
 * 使用指定URL显示用户协议
 */
public class AgreementFragment extends Fragment {
    private static final String ARG_URL = "arg_url";
    public static final Uri AGREEMENT_URI = Uri.fromParts("iplay", "fragment", "agreement");
    private ResultCallback listener;
    private String url;

    /**
     * The URL travels in the arguments Bundle so it survives the fragment being recreated.
     * onCreate reads it back into url.
     */
    public static AgreementFragment newInstance(String param1) {
        AgreementFragment fragment = new AgreementFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        webView.loadUrl(url);
        // Relies on the listener set in onAttach, which runs before onCreateView.
        listener.onMessage(getResources().getString(R2.string.title_user_agreement_openid_kugou));
        return webView;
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
        // Cleared so the fragment keeps no reference to an activity it has left.
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            listener.onMessage(getResources().getString(R2.string.title_user_agreement_openid_kugou));
        }
    }
}
