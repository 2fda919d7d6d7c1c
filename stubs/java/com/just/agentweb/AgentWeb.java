/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: the builder
 * chain the app calls. It puts a WebView into the given parent, sets the given clients, reports
 * page titles, shows the error layout when the main frame fails and loads the URL; Back goes back
 * in the page's history. The progress indicator, security type, downloads, notify icon, other-page
 * ways and scheme interception are accepted and have no effect here.
 */
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    public enum SecurityType {
        strict
    }

    public interface WebCreator {
        WebView get();
    }

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    /**
     * Back goes back in the page's history when it can; says whether it did.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient = new WebViewClient();
        private WebChromeClient webChromeClient = new WebChromeClient();
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private int errorLayout;
        private WebView webView;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /**
         * clickViewId is ignored here; in AgentWeb a click on that view reloads the page.
         */
        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder openParallelDownload() {
            return this;
        }

        public Builder setNotifyIcon(int icon) {
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownScheme() {
            return this;
        }

        public Builder createAgentWeb() {
            webView = new WebView(activity);
            // Only JavaScript is turned on here, while AgentWeb's default settings turn on more,
            // such as DOM storage.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new ErrorViewClient(webViewClient));
            webView.setWebChromeClient(new TitleChromeClient(webChromeClient));
            parent.addView(webView, layoutParams);
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            webView.loadUrl(url);
            return new AgentWeb(webView);
        }

        /** Hands every call on to the app's client, and shows the error layout on a main-frame failure. */
        private class ErrorViewClient extends WebViewClient {
            private final WebViewClient client;

            ErrorViewClient(WebViewClient client) {
                this.client = client;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(view, request, error);
                if (request.isForMainFrame() && errorLayout != 0) {
                    View errorView = LayoutInflater.from(activity).inflate(errorLayout, parent, false);
                    parent.addView(errorView);
                    view.setVisibility(View.GONE);
                }
            }
        }

        /** Hands every call on to the app's client, and reports titles to the title callback. */
        private class TitleChromeClient extends WebChromeClient {
            private final WebChromeClient client;

            TitleChromeClient(WebChromeClient client) {
                this.client = client;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
                if (titleCallback != null) {
                    titleCallback.onReceivedTitle(view, title);
                }
            }
        }
    }
}
