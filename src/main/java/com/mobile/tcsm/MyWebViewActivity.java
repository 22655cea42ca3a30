/*
 * Shows a web page from the "URL" extra in a WebView with its own title bar, progress bar and back
 * button. The title starts as the URL and is replaced by the page's title once it loads. Progress
 * is visible until it reaches 100, and back steps through the WebView's history before leaving the
 * activity.
 */
package com.mobile.tcsm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;

/** Shows the web page of extra "URL" (a String or CharSequence, e.g. a company website). */
public class MyWebViewActivity extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        final TextView title = (TextView) findViewById(R.id.web_title);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.web_progress);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String t) {
                title.setText(t);
            }
        });
        String url = getUrl();
        // Shown until onReceivedTitle supplies the page title.
        title.setText(url);
        mWebView.loadUrl(url);
    }

    /** The page to show; a website typed without a scheme gets http://. */
    protected String getUrl() {
        // Read as a CharSequence so that both String and CharSequence extras work.
        CharSequence url = getIntent().getCharSequenceExtra("URL");
        String s = url == null ? "" : url.toString().trim();
        return s.contains("://") ? s : "http://" + s;
    }

    @Override
    public void onBackPressed() {
        // Closes the activity only when the WebView has no page left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
