package com.zendevan.drivrrclient.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taxiecuador.rider.R;

/**
 * Shows the page whose address is in the "url" argument (terms and conditions, privacy policy).
 */
public class TermsAndPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_terms, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.terms_WV);
        // Links open inside this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return rootView;
    }
}
