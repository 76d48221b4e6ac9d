package com.zalvitra;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the WebView that the splash preloaded, tells the user when there is no connection and lets
 * the portal page start a payment status check through the "UpiPayment" JavaScript interface.
 */
public class MainActivity extends AppCompatActivity implements UpiPaymentChecker.PaymentStatusListener {
    private final UpiPaymentChecker paymentChecker = new UpiPaymentChecker();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebViewPreloader.PreloadedWebView preloaded = WebViewPreloader.consume(this);
        if (preloaded == null) {
            // Started directly, or the splash's preload failed: the same page is preloaded here, so
            // the preloader's link filter is in force either way.
            WebViewPreloader.preload(this, SplashActivity.pageToPreload(this));
            preloaded = WebViewPreloader.consume(this);
        }
        // Once the page is shown the first run is over, so the next launch preloads the login page.
        getSharedPreferences(SplashActivity.PREFS, MODE_PRIVATE).edit().putBoolean("is_first_run", false).apply();
        if (!CheckNetwork.isInternetAvailable(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        if (preloaded == null) return;

        webView = preloaded.webView;
        ProgressBar progressBar = findViewById(R.id.webProgressBar);
        progressBar.setVisibility(preloaded.pageFinished ? View.GONE : View.VISIBLE);
        // A chrome client leaves the preloader's WebViewClient in place.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.addJavascriptInterface(this, "UpiPayment");
        FrameLayout container = findViewById(R.id.webViewContainer);
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called by the portal page with the order to check; polls as UpiPaymentChecker describes. */
    @JavascriptInterface
    public void checkPayment(String orderId) {
        paymentChecker.startPolling(orderId, 3000, 10, this);
    }

    @Override
    public void onStatusResult(String status, double amount) {
        String message = "TIMEOUT".equals(status) ? "Payment status: TIMEOUT" : "Payment " + status + ", amount " + amount;
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this, "Payment check failed: " + errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        paymentChecker.stopPolling();
        // After consume this activity owns the WebView.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
