/*
 * Checks MainActivity under Robolectric: it takes over the WebView the splash preloaded, preloads
 * the same page itself when started on its own, drives its progress bar from the chrome client,
 * clears the first-run flag and shows a toast only when no network is active. Any preload a test
 * leaves behind is dropped after it, so the next test starts with none to consume.
 */
package com.zalvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the main screen shows the preloaded page and tells the user when offline. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void dropPreload() {
        WebViewPreloader.clear();
    }

    /**
     * Returns the first child of the container, where onCreate adds the preloaded WebView; it is
     * null when onCreate returned early with no WebView to show.
     */
    static WebView shownWebView(MainActivity main) {
        return (WebView) ((ViewGroup) main.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void showsTheSplashPreloadAndEndsTheFirstRun() {
        // Gives every media source a 400 ms duration so the splash sound can be prepared and
        // played, and pauses the choreographer so frames run only as the test advances the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3000 ms passes the splash's delay; SplashActivityTest shows MainActivity is started
        // after 2900 ms and by 3000 ms.
        SplashActivityTest.idleFor(3000);
        // Building MainActivity from the intent the splash started runs it as a normal launch
        // would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        // The splash's WebView was taken, so none is left to consume.
        assertNull(WebViewPreloader.consume(main));
        WebView webView = shownWebView(main);
        // The register page is expected because nothing in this test set is_first_run to false
        // before the splash ran.
        assertEquals(SplashActivityTest.REGISTER_URL, shadowOf(webView).getLastLoadedUrl());
        // A true result means the WebView does not follow the tel: link, so the preloader's client
        // is still in place after MainActivity set its chrome client.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:1"));
        View progress = main.findViewById(R.id.webProgressBar);
        // Visible at first because the preloaded page was not marked finished; progress 100 then
        // hides the bar, as onProgressChanged hides it at 100 and above.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // The default here is true, so only an explicit write of false passes.
        assertFalse(main.getSharedPreferences("BJ_prefs", 0).getBoolean("is_first_run", true));
    }

    @Test
    public void startedDirectlyPreloadsTheSamePageItself() {
        // commit writes at once, so the flag is stored before onCreate picks the page; with it
        // false the login page is expected.
        RuntimeEnvironment.getApplication().getSharedPreferences("BJ_prefs", 0).edit().putBoolean("is_first_run", false).commit();
        // No splash ran, so consume finds nothing and onCreate preloads the page itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SplashActivityTest.LOGIN_URL, shadowOf(shownWebView(main)).getLastLoadedUrl());
    }

    @Test
    public void tellsTheUserOnlyWhenOffline() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case that should raise the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        // Clears the record of the first toast, so the count below covers only the second
        // activity.
        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
