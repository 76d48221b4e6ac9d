/*
 * Checks the splash: it is the launcher activity, shows its three views, plays its sound, starts
 * MainActivity after its delay and finishes, starts nothing when finished early, and preloads the
 * register page on a first run and the login page after. Each test gives media a duration and
 * pauses frames first, and drops any leftover preload after.
 */
package com.zalvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 and 2: the splash, its launch of MainActivity and its page preload. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The page expected on a first run; LOGIN_URL is expected once is_first_run is false.
     */
    static final String REGISTER_URL = "https://portal.example/user_register.php";
    static final String LOGIN_URL = "https://portal.example/user_login.php";

    @Before
    public void setUpHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void dropPreload() {
        WebViewPreloader.clear();
    }

    /**
     * Advances the main looper's clock by millis and runs every task due in that time; with the
     * choreographer paused this is also what runs frames.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launcherSplashShowsViewsPlaysSoundAndOpensMainAfterThreeSeconds() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zalvitra");
        // Resolving the launcher intent proves the manifest makes SplashActivity the app's entry
        // point.
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.splashBg));
        assertNotNull(splash.findViewById(R.id.splashLogo));
        assertNotNull(splash.findViewById(R.id.splashTag));
        idleFor(100);
        // Reads the private field by name, so renaming it in SplashActivity breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(splash, "mediaPlayer");
        assertTrue(player.isPlaying());

        // After 2900 ms in all nothing is started, and by 3000 ms MainActivity is, so the delay
        // lies between the two.
        idleFor(2800);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFinishedEarlyStartsNothingAndDropsThePreload() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(100);
        // Finishing and destroying before the delay runs out: after 3000 ms more nothing has been
        // started, and the preload is gone so consume returns null.
        controller.get().finish();
        controller.pause().stop().destroy();
        idleFor(3000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNull(WebViewPreloader.consume(Robolectric.buildActivity(MainActivity.class).get()));
    }

    @Test
    public void preloadsRegisterPageOnFirstRunThenLoginPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test expects the preload to be in place 60 ms after setup.
        idleFor(60);
        WebViewPreloader.PreloadedWebView first = WebViewPreloader.consume(splash);
        assertEquals(REGISTER_URL, shadowOf(first.webView).getLastLoadedUrl());

        // commit stores the flag before the second splash reads it, so that splash preloads the
        // login page.
        splash.getSharedPreferences("BJ_prefs", 0).edit().putBoolean("is_first_run", false).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(60);
        // One instance is kept: a later preload of another page is ignored until consume.
        WebViewPreloader.preload(splash, REGISTER_URL);
        // The held WebView is still the login page, so the register preload just above had no
        // effect.
        assertEquals(LOGIN_URL, WebViewPreloader.consume(splash).preloadedUrl);
    }

    @Test
    public void preloadedWebViewFollowsOnlyHttpLinks() {
        // Preloads from the application context, with no splash involved.
        WebViewPreloader.preload(RuntimeEnvironment.getApplication(), LOGIN_URL);
        WebView webView = WebViewPreloader.consume(Robolectric.buildActivity(MainActivity.class).get()).webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView load http and https links; true keeps it from following tel:
        // links and a null URL.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://portal.example/a"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://portal.example/b"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:12345"));
        assertTrue(client.shouldOverrideUrlLoading(webView, (String) null));
    }
}
