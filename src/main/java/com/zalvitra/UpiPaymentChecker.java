/*
 * Asks an HTTP status endpoint for an order's payment state, either once with checkStatus or
 * repeatedly with startPolling until a final answer. Both run on one background thread, so a new
 * request waits behind any running poll loop. Results always reach the listener on the main
 * thread. Each response is read as JSON with status and amount fields, defaulting to PENDING and
 * 0. The server address comes from a system property, falling back to BASE_URL.
 */
package com.zalvitra;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UpiPaymentChecker {

    private static final String BASE_URL = "https://portal.example/api_check_status.php";
    /** System property that points the checker at another status server, read on every request. */
    static final String BASE_URL_PROPERTY = "zalvitra.statusUrl";

    /**
     * A single worker serialises all checks and poll loops in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Used to deliver every listener callback on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest poll's own flag. Volatile, so a stopPolling call from the main thread reaches the
     * loop; each startPolling clears the earlier poll's flag, so that loop ends silently.
     */
    private volatile AtomicBoolean isPolling = new AtomicBoolean(false);

    public interface PaymentStatusListener {
        void onStatusResult(String status, double amount);

        void onError(String errorMessage);
    }

    public void checkStatus(String orderId, PaymentStatusListener listener) {
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                // Builds e.g. BASE_URL?order_id=42 for order 42, re-reading the property on every
                // call.
                String urlString = System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "?order_id=" + orderId;
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                int responseCode = conn.getResponseCode();
                // Only HTTP 200 is parsed; any other code reaches onError, e.g. "HTTP error code:
                // 404".
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    JSONObject json = new JSONObject(response.toString());
                    // A missing status gives PENDING, and a missing or non-numeric amount gives 0.
                    String status = json.optString("status", "PENDING");
                    double amount = json.optDouble("amount", 0);

                    mainHandler.post(() -> listener.onStatusResult(status, amount));
                } else {
                    mainHandler.post(() -> listener.onError("HTTP error code: " + responseCode));
                }
            } catch (Exception e) {
                // Timeouts, network failures and malformed JSON all arrive here and go to onError
                // with the exception's message.
                mainHandler.post(() -> listener.onError("Exception: " + e.getMessage()));
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
    }

    public void startPolling(String orderId, int intervalMillis, int maxAttempts, PaymentStatusListener listener) {
        // Each call gets its own flag. The previous poll's flag is cleared first, so that loop
        // stops at its next check; the new loop starts only after it exits, because the executor
        // has one thread.
        AtomicBoolean polling = new AtomicBoolean(true);
        isPolling.set(false);
        isPolling = polling;
        executor.execute(() -> {
            int attempts = 0;
            // Bounds the work, e.g. maxAttempts 10 with intervalMillis 3000 makes at most 10
            // requests, plus about 30 s of sleeping, before TIMEOUT.
            while (polling.get() && attempts < maxAttempts) {
                attempts++;
                HttpURLConnection conn = null;
                try {
                    String urlString = System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "?order_id=" + orderId;
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Shorter timeouts than checkStatus's 10 s keep each attempt brief.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();

                        JSONObject json = new JSONObject(response.toString());
                        String status = json.optString("status", "PENDING");
                        double amount = json.optDouble("amount", 0);

                        // Only SUCCESS or FAILED, in any letter case, ends the poll; PENDING,
                        // other statuses, non-200 codes and exceptions all lead to another
                        // attempt.
                        if ("SUCCESS".equalsIgnoreCase(status) || "FAILED".equalsIgnoreCase(status)) {
                            // Clearing the flag before the break stops the TIMEOUT report below.
                            polling.set(false);
                            mainHandler.post(() -> listener.onStatusResult(status, amount));
                            break; // stop polling loop
                        }
                    }
                } catch (Exception e) {
                    // Suppress exceptions during polling loop and continue until max attempts
                } finally {
                    if (conn != null) conn.disconnect();
                }

                try {
                    // The loop sleeps after every attempt, including the last, before TIMEOUT is
                    // reported.
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop without any listener call.
                    polling.set(false);
                    break;
                }
            }

            // TIMEOUT is reported only when attempts ran out with the flag still set; maxAttempts
            // 0 reports it at once. A stopped or superseded poll gets no callback.
            if (polling.get()) {
                polling.set(false);
                mainHandler.post(() -> listener.onStatusResult("TIMEOUT", 0));
            }
        });
    }

    public void stopPolling() {
        // Stops the current poll; the loop exits after its current request and sleep, without
        // calling the listener.
        isPolling.set(false);
    }
}
