/*
 * Keeps at most one WebView loading in the background until an Activity takes it over. preload
 * builds the view on a wrapper around the application context, applies the shared settings and
 * starts the load, while its client callbacks record the latest URL and whether a page has
 * finished. consume points the wrapper at the Activity, returns the view with a snapshot of that
 * state, and resets every static field. clear destroys a pending view instead, and after consume
 * or clear a new preload can start. All shared state is read and written under the class lock.
 */
package com.zalvitra;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Preloads a WebView in the background so it can later be handed over to an Activity.
 * Only ONE instance is maintained at a time.
 */
public final class WebViewPreloader {

    private WebViewPreloader() { }

    /**
     * A non-null value means a preload is pending, and it blocks any further preload until consume
     * or clear runs.
     */
    private static WebView preloadedWebView = null;
    private static MutableContextWrapper contextWrapper = null;
    private static String initialUrl = "";
    /**
     * Starts equal to initialUrl and then follows each page start and finish, so redirects are
     * reflected here.
     */
    private static String lastObservedUrl = "";
    private static boolean initialLoadFinished = false;

    public static synchronized void preload(Context context, String url) {
        if (context == null) return;
        // A second call does nothing, even with a different URL, until the first view is consumed
        // or cleared.
        if (preloadedWebView != null) {
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            // The wrapper keeps the view from holding an Activity while it waits, and lets consume
            // swap in the real Activity later.
            contextWrapper = new MutableContextWrapper(appContext);
            WebView wv = new WebView(contextWrapper);
            configureWebView(wv);
            // A null URL becomes an empty string, which keeps the view but skips the load below.
            initialUrl = url != null ? url : "";
            lastObservedUrl = initialUrl;
            initialLoadFinished = false;
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri uri = request != null ? request.getUrl() : null;
                    String rawUrl = uri != null ? uri.toString() : "";
                    if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
                        return false; // allow http/https only
                    }
                    return true; // block mailto:, tel:, intent:, whatsapp:, etc.
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // This is the older string overload, and it blocks a null URL.
                    if (url == null) return true;
                    if (url.startsWith("http://") || url.startsWith("https://")) return false;
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String startedUrl, Bitmap favicon) {
                    // The callbacks take the same class lock as consume and clear, so a snapshot
                    // never mixes old and new values.
                    synchronized (WebViewPreloader.class) {
                        if (startedUrl != null && !startedUrl.isEmpty()) {
                            lastObservedUrl = startedUrl;
                        }
                        // Each new page start resets the flag, so a redirect after the first
                        // finish reads as unfinished until it finishes too.
                        initialLoadFinished = false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    synchronized (WebViewPreloader.class) {
                        if (finishedUrl != null && !finishedUrl.isEmpty()) {
                            lastObservedUrl = finishedUrl;
                        }
                        initialLoadFinished = true;
                    }
                }
            });
            preloadedWebView = wv;
            if (!initialUrl.isEmpty()) {
                wv.loadUrl(initialUrl);
            }
        } catch (Throwable t) {
            // Any failure during setup resets all fields, so a later preload can try again.
            clearInternal();
        }
    }

    public static final class PreloadedWebView {
        public final WebView webView;
        public final String preloadedUrl;
        public final String lastUrl;
        public final boolean pageFinished;
        PreloadedWebView(WebView webView, String preloadedUrl, String lastUrl, boolean pageFinished) {
            this.webView = webView;
            this.preloadedUrl = preloadedUrl;
            this.lastUrl = lastUrl;
            this.pageFinished = pageFinished;
        }
    }

    public static synchronized PreloadedWebView consume(Activity activity) {
        if (preloadedWebView == null || contextWrapper == null || activity == null) {
            return null;
        }
        // After this, the view's context is the Activity rather than the application context.
        contextWrapper.setBaseContext(activity);
        PreloadedWebView result = new PreloadedWebView(preloadedWebView, initialUrl, lastObservedUrl, initialLoadFinished);
        // The snapshot is built first, and then everything is reset, so the caller now owns the
        // WebView and a repeat call returns null.
        preloadedWebView = null;
        contextWrapper = null;
        initialUrl = "";
        lastObservedUrl = "";
        initialLoadFinished = false;
        return result;
    }

    public static synchronized void clear() {
        if (preloadedWebView != null) {
            try {
                // Exceptions are swallowed so the reset below always runs.
                preloadedWebView.stopLoading();
                preloadedWebView.destroy();
            } catch (Throwable ignored) { }
        }
        clearInternal();
    }

    private static void clearInternal() {
        preloadedWebView = null;
        contextWrapper = null;
        initialUrl = "";
        lastObservedUrl = "";
        initialLoadFinished = false;
    }

    /**
     * This is public so a WebView created elsewhere can get the same settings as a preloaded one,
     * and a null view is ignored.
     */
    public static void configureWebView(WebView webView) {
        if (webView == null) return;
        webView.setBackgroundColor(Color.parseColor("#FDCC99"));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // This call is static, so it applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setMediaPlaybackRequiresUserGesture(false);
        // Offscreen pre-rastering is only available from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            s.setOffscreenPreRaster(true);
        }

        // The cookie manager is a process-wide singleton, but third-party cookie acceptance is set
        // for this view only.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(webView, true);
    }
}
