package com.zalvitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app the way a phone would, with Robolectric as the host: `mvn -q test -Dtest=LaunchApp`.
 * It prints each screen reached and the page that its WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The host's part: Robolectric plays no media and draws no frames on its own.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ViewGroup container = activity.findViewById(R.id.webViewContainer);
            if (container != null && container.getChildAt(0) instanceof WebView) {
                System.out.println("Page: " + shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
