/*
 * Shows a PRWebView for a URL passed in through the arguments that createNewInstance sets. The
 * root view is made visible when a page starts loading. When the theme's webMode flag is true, any
 * redirect steps back through web history or, once there is none, pops the activity's fragment
 * back stack.
 */
package com.fenvelin.library.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenvelin.library.R;
import com.fenvelin.library.util.Util;
import com.fenvelin.library.view.PRWebView;

public class PRNoHeaderWebFragment extends Fragment {

    private static final String ARGS_URL = "url";
    private static final String ARGS_STYLE = "style";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment built with the plain constructor has no arguments and fails here, so
        // createNewInstance is the way to supply the URL.
        if (this.getArguments() == null) {
            throw new IllegalArgumentException("please set url!");
        }

        // Inflated without the container, so layout params declared on the root of the layout are
        // not applied.
        final View rootView = inflater.inflate(R.layout.fragment_no_header_web, null);
        final PRWebView webView = rootView.findViewById(R.id.webview);
        webView.loadUrl(this.getArguments().getString(ARGS_URL));
        webView.setListener(new PRWebView.Listener() {
            @Override
            public void onPageStartedLogic(WebView view, String url, Bitmap favicon) {
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinishedLogic(WebView view, String url) {

            }

            @Override
            public void onRedirect(String toUrl, boolean isWarningHide) {
                if (PRNoHeaderWebFragment.this.getResources().getBoolean(Util.getResourseIdFromTheme(PRNoHeaderWebFragment.this.getActivity(), R.attr.webMode))) {
                    // The redirect target is ignored; the redirect only triggers the back step.
                    PRNoHeaderWebFragment.this.back(webView);
                }
            }
        });
        return rootView;
    }

    public static PRNoHeaderWebFragment createNewInstance(String url) {
        final Bundle bundle = new Bundle();
        bundle.putString(ARGS_URL, url);

        final PRNoHeaderWebFragment fragment = new PRNoHeaderWebFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The fragment itself is popped only when the web view has no history left, for example after
     * a redirect on the first page loaded.
     */
    private void back(final WebView webView) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
