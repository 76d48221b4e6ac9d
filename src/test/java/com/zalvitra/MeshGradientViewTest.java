/*
 * Draws MeshGradientView into a bitmap with native graphics and checks that it paints a dark base
 * with a green blob near the top right, and that advancing the clock changes the picture.
 */
package com.zalvitra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 6: the animated background draws green blobs on a dark base and moves them over time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeshGradientViewTest {
    /**
     * Renders at the laid-out size, so the looper must have run after setContentView; before
     * layout width and height are zero and createBitmap throws.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsGreenBlobsThatDrift() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeshGradientView view = new MeshGradientView(activity);
        activity.setContentView(view);
        SplashActivityTest.idleFor(100);
        Bitmap before = draw(view);
        int centre = before.getPixel(before.getWidth() / 2, before.getHeight() / 2);
        // Samples 86% across and 14% down, e.g. pixel (275, 67) on a 320 by 480 view.
        int blob = before.getPixel(before.getWidth() * 86 / 100, before.getHeight() * 14 / 100);
        assertTrue("dark base between the blobs", Color.green(centre) < 0x30 && Color.red(centre) < 0x10);
        assertTrue("a green blob at the top right", Color.green(blob) > 0x50 && Color.red(blob) < 0x10);

        // With the choreographer paused, each step of the clock runs one animation frame.
        for (int frame = 0; frame < 3; frame++) {
            // Three one-second steps, so three frames run between the two drawings.
            SplashActivityTest.idleFor(1000);
        }
        // sameAs compares every pixel, so any shift of a blob makes the drawings differ.
        assertFalse("the blobs move", before.sameAs(draw(view)));
    }
}
