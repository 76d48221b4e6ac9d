/*
 * Runs UpiPaymentChecker against a local HTTP server that answers from an orders file the test can
 * rewrite mid-run, and records what the listener is told. Background requests post their results
 * to the main looper, so each test sleeps and idles the looper until a report arrives or a time
 * limit passes.
 */
package com.zalvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StatusServer;

/** Job 5: payment status checks against the status stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentCheckerTest {
    /**
     * Gives each test a fresh folder for its orders file, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path orders;
    private HttpServer server;
    /** What a listener was told, each entry noting whether it ran on the main thread. */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final UpiPaymentChecker.PaymentStatusListener listener = new UpiPaymentChecker.PaymentStatusListener() {
        @Override
        public void onStatusResult(String status, double amount) {
            // Adds " off main" when called off the main thread, so a plain entry shows the result
            // reached the main thread.
            reports.add(status + " " + amount + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        @Override
        public void onError(String errorMessage) {
            reports.add(errorMessage);
        }
    };

    @Before
    public void startStandIn() throws Exception {
        orders = folder.newFile("orders.txt").toPath();
        // One order already paid and one pending; the server rereads this file on every request.
        Files.writeString(orders, "A1 SUCCESS 250.5\nP1 PENDING 100\n");
        // Port 0 lets the system pick a free port, which is then read back for the checker's base
        // URL.
        server = StatusServer.start(0, orders);
        System.setProperty(UpiPaymentChecker.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api_check_status.php");
    }

    @After
    public void stopStandIn() {
        // Clearing the property and stopping the server keeps one test's address from reaching the
        // next.
        System.clearProperty(UpiPaymentChecker.BASE_URL_PROPERTY);
        server.stop(0);
    }

    /** Runs the main looper until done holds or millis have passed. */
    private static void runMainLooper(BooleanSupplier done, long millis) throws InterruptedException {
        // Each round sleeps 20 ms so worker threads can finish their requests, then idle runs what
        // they posted; a 10000 ms limit allows about 500 rounds.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkStatusReportsStatusAndAmountOrTheHttpError() throws Exception {
        UpiPaymentChecker checker = new UpiPaymentChecker();
        checker.checkStatus("A1", listener);
        checker.checkStatus("unknown", listener);
        runMainLooper(() -> reports.size() == 2, 10000);
        // The list order expects the A1 report before the 404 for the unknown order.
        assertEquals(List.of("SUCCESS 250.5", "HTTP error code: 404"), reports);
    }

    @Test
    public void pollingReportsSuccessOnceThePendingOrderTurns() throws Exception {
        new UpiPaymentChecker().startPolling("P1", 50, 200, listener);
        // For 300 ms, about six polls at 50 ms, the order stays PENDING and nothing is reported.
        runMainLooper(() -> !reports.isEmpty(), 300);
        assertTrue(reports.isEmpty());
        Files.writeString(orders, "P1 SUCCESS 100\n");
        runMainLooper(() -> !reports.isEmpty(), 10000);
        // The amount is a double, so 100 from the file is reported as 100.0.
        assertEquals(List.of("SUCCESS 100.0"), reports);
    }

    @Test
    public void pollingTimesOutAfterMaxAttemptsAndStopsSilently() throws Exception {
        new UpiPaymentChecker().startPolling("P1", 20, 3, listener);
        runMainLooper(() -> !reports.isEmpty(), 10000);
        // Three attempts at 20 ms each end in TIMEOUT with an amount of 0.0.
        assertEquals(List.of("TIMEOUT 0.0"), reports);

        reports.clear();
        UpiPaymentChecker stopped = new UpiPaymentChecker();
        stopped.startPolling("P1", 20, 3, listener);
        // After stopPolling the P1 poll reports nothing, so the only entry is the A1 success of
        // the new poll.
        stopped.stopPolling();
        stopped.startPolling("A1", 20, 3, listener);
        runMainLooper(() -> !reports.isEmpty(), 2000);
        assertEquals(List.of("SUCCESS 250.5"), reports);
    }

    @Test
    public void mainScreenShowsTheOutcomeOfAnOrderThePageHandsIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = MainActivityTest.shownWebView(main);
        ((MainActivity) shadowOf(webView).getJavascriptInterface("UpiPayment")).checkPayment("A1");
        runMainLooper(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // MainActivity formats a non-timeout result as "Payment", the status, then ", amount" and
        // the amount.
        assertEquals("Payment SUCCESS, amount 250.5", ShadowToast.getTextOfLatestToast());
    }
}
