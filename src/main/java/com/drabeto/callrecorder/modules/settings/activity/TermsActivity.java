/*
 * Shows a remote privacy policy in a WebView. The page loads only when the active network reports
 * itself available; otherwise a toast appears and the screen closes. While loading, the WebView
 * stays hidden behind a progress bar. The two are swapped once the page finishes, and a failure of
 * the main page closes the screen. The back layout is the only control and simply finishes the
 * activity.
 */
package com.drabeto.callrecorder.modules.settings.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.messages.AppContext;
import com.app.messages.BaseActivity;

import rec.call.recorder.automatic.R;

public class TermsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * isAvailable(), not whether a connection is actually established.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.j4);
        backLayout.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.j6);

        // Connectivity is checked once at creation, so a network that drops later surfaces only
        // through onReceivedError.
        final boolean connected = isNetworkAvailable(TermsActivity.this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        if (connected) {
            loadPolicyPage();
        } else {
            webView.setVisibility(View.GONE);

            Toast.makeText(AppContext.getContext(), getResources().getString(R.string.f4), Toast.LENGTH_SHORT).show();

            // This runs inside onCreate, so an offline start closes the activity before it is ever
            // shown.
            finish();
        }
    }

    private void loadPolicyPage() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even a stale one, and the network is used
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.loadUrl("https://policy.example/privacy");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Reveals the page only after loading ends, so a half-rendered page is never
                // shown.
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing closes the screen; a missing image or script does not.
                if (!request.isForMainFrame()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);

                Toast.makeText(AppContext.getContext(), getResources().getString(R.string.f4), Toast.LENGTH_SHORT).show();

                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back layout is registered with this listener, so its id is the only case
        // handled.
        switch (view.getId()) {
            case R.id.j4:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);

        initViews();
    }
}
