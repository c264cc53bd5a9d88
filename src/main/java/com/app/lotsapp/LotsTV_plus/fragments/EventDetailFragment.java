/*
 * Shows an event's web page inside a WebView, with a progress bar that is shown when loading
 * starts and hidden when a page finishes. onCreate takes the URL from the "url_ref" argument.
 * onActivityCreated, which runs once the view exists, wires up the WebView and loads that URL.
 */
package com.app.lotsapp.LotsTV_plus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.lotsapp.LotsTV_plus.R;

public class EventDetailFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detalles_evento, container, false);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // url stays null when the argument is absent. getArguments itself must not be null here.
        if (bundle.getString("url_ref") != null) {
            url = bundle.getString("url_ref");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through getView because onCreateView keeps no references to them,
        // and this callback runs after onCreateView has returned.
        progressBar = getView().findViewById(R.id.p);
        progressBar.setVisibility(View.VISIBLE);
        webView = getView().findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // The client hides the progress bar when a page finishes loading.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

    }
}
