/*
 * Shows a three-second animated splash screen with an optional sound, then opens MainActivity with
 * a fade. onCreate hides the system bars, starts the background zoom, logo pop-in and tagline
 * animations, and begins preparing audio. It then schedules two main-thread tasks: a WebView
 * preload after 60 ms and the hand-off to MainActivity after SPLASH_DURATION_MS. isTransitioning
 * marks that the hand-off has begun. It blocks a late preload or audio start and tells onDestroy
 * whether to call WebViewPreloader.clear(). Which page is preloaded depends on a first-run flag in
 * shared preferences.
 */
package com.zalvitra;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    /**
     * Also the length of the background zoom, so the zoom finishes just as the hand-off fires.
     */
    private static final long SPLASH_DURATION_MS = 3000L;
    /**
     * Package-visible name of the preferences file that pageToPreload reads.
     */
    static final String PREFS = "BJ_prefs";
    private static final String REGISTER_URL = "https://portal.example/user_register.php";
    private static final String LOGIN_URL = "https://portal.example/user_login.php";
    /**
     * Bound to the main looper, so both runnables run on the UI thread and onDestroy can cancel
     * them with removeCallbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Set once by startMain and never cleared; the audio callback, the preload runnable and
     * onDestroy all check it.
     */
    private boolean isTransitioning = false;

    private final Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted once from onCreate; startMain's own guard makes any repeated call a no-op.
            startMain();
        }
    };

    private final Runnable preloadWebViewRunnable = new Runnable() {
        @Override
        public void run() {
            // The preload runs 60 ms after onCreate, so it checks again whether the screen is
            // already closing or handing off.
            if (isFinishing() || isTransitioning) return;
            WebViewPreloader.preload(getApplicationContext(), pageToPreload(SplashActivity.this));
        }
    };

    /** The page to preload; MainActivity preloads the same one when nothing was preloaded. */
    static String pageToPreload(Context context) {
        // A missing key counts as a first run, so a fresh install gets REGISTER_URL; once the flag
        // is stored as false the login page is used instead.
        boolean isFirstRun = context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("is_first_run", true);
        return isFirstRun ? REGISTER_URL : LOGIN_URL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ensure fullscreen and immersive mode
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // From API 30 the insets controller also hides the bars; a swipe shows them briefly, then
        // they hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        setContentView(R.layout.activity_splash);
        // The theme may supply no action bar, hence the null check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageView splashBg = findViewById(R.id.splashBg);
        // Each animated view is null-checked, so a layout without it just skips that animation.
        if (splashBg != null) {
            // Background slow zoom (Ken Burns effect)
            splashBg.setScaleX(1.0f);
            splashBg.setScaleY(1.0f);
            // Zooms linearly from 100% to 110% over the whole 3000 ms splash.
            splashBg.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(SPLASH_DURATION_MS)
                    .setInterpolator(new LinearInterpolator())
                    .withLayer()
                    .start();
        }

        ImageView splashLogo = findViewById(R.id.splashLogo);
        if (splashLogo != null) {
            // Pop-up effect for Logo
            splashLogo.setAlpha(0f);
            splashLogo.setScaleX(0.15f);
            splashLogo.setScaleY(0.15f);
            // The logo fades in from 15% to full size in 1 s, slowing toward the end.
            splashLogo.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .withLayer()
                    .start();
        }

        TextView splashTag = findViewById(R.id.splashTag);
        if (splashTag != null) {
            // Subtle elegant slide-up and letter spacing animation for the tag line
            splashTag.setAlpha(0f);
            splashTag.setTranslationY(50f);
            splashTag.setLetterSpacing(1.5f); // start spaced out
            
            // Animates through setLetterSpacing by property name, from 1.5 em to 0.4 em between
            // 0.5 s and 2.5 s, finishing before the 3 s hand-off.
            ObjectAnimator spacingAnim = ObjectAnimator.ofFloat(splashTag, "letterSpacing", 1.5f, 0.4f);
            spacingAnim.setStartDelay(500);
            spacingAnim.setDuration(2000);
            spacingAnim.setInterpolator(new DecelerateInterpolator());
            spacingAnim.start();

            // Shares the 500 ms delay with the spacing animation, so fade, slide and tightening
            // all start together.
            splashTag.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(500)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .withLayer()
                    .start();
        }
        // Audio is prepared asynchronously, so loading the sound never blocks onCreate.
        startSplashAudioAsync();
        // Posting with a delay makes the preload run after onCreate returns rather than inside it.
        mainHandler.postDelayed(preloadWebViewRunnable, 60L);
        mainHandler.postDelayed(launchMainRunnable, SPLASH_DURATION_MS);
    }

    private void startSplashAudioAsync() {
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.splash);
            // A null descriptor means the splash simply stays silent.
            if (afd == null) return;

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own reference to the data, so the descriptor can be closed as
            // soon as setDataSource returns.
            afd.close();
            mediaPlayer.setOnPreparedListener(mp -> {
                // Preparation can finish after the hand-off began or the activity started
                // finishing; the sound is then never started.
                if (isTransitioning || isFinishing()) return;
                try {
                    mp.start();
                } catch (Exception ignored) {
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception ignored) {
            // Any setup failure releases a partly built player and leaves mediaPlayer null, so the
            // splash goes on silently.
            stopSound();
        }
    }

    private void startMain() {
        // The guard lets the hand-off happen only once, even if called again or while finishing.
        if (isTransitioning || isFinishing()) return;
        isTransitioning = true;
        // A preload still waiting is dropped; one that already ran is left alone, and onDestroy
        // will not clear it because isTransitioning is now true.
        mainHandler.removeCallbacks(preloadWebViewRunnable);
        stopSound();

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Must follow startActivity to replace the default transition with a cross-fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            try {
                // Stop only if playing; release always. Player calls in the wrong state can throw,
                // which is swallowed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            // Nulling makes later calls, e.g. from both startMain and onDestroy, no-ops.
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending tasks, so leaving early, e.g. with Back, never launches MainActivity
        // afterwards.
        mainHandler.removeCallbacks(launchMainRunnable);
        mainHandler.removeCallbacks(preloadWebViewRunnable);
        // Leaving without a hand-off means the preloaded page will not be used, so it is cleared.
        if (!isTransitioning) {
            WebViewPreloader.clear();
        }
        stopSound();
        super.onDestroy();
    }
}
