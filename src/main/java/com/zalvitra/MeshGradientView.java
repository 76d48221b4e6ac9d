/*
 * Paints an animated backdrop: a dark solid fill with four soft radial-gradient circles whose
 * centres and radii drift along sine and cosine paths. A linear 0-to-1 animator that repeats every
 * twelve seconds stores its value in animationProgress and invalidates the view. onDraw turns that
 * value into one shared angle for all four blobs. The animator is started when the view is
 * attached to a window and cancelled when it is detached.
 */
package com.zalvitra;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MeshGradientView extends View {

    /**
     * One paint per blob, kept as fields so onDraw only swaps their shaders each frame instead of
     * allocating paints.
     */
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator timeAnimator;
    /**
     * Written by the animator's update listener and read by onDraw, both on the UI thread.
     */
    private float animationProgress = 0f;

    public MeshGradientView(Context context) {
        super(context);
        init();
    }

    public MeshGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeshGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Renders the view through a hardware-backed layer, so the four translucent circles are
        // composited there before reaching the screen.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        basePaint.setColor(Color.parseColor("#000D03"));

        timeAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Progress climbs evenly from 0 to 1 over 12000 ms and then restarts at 0, e.g. 6000 ms
        // into a cycle gives 0.5.
        timeAnimator.setDuration(12000);
        timeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        timeAnimator.setRepeatMode(ValueAnimator.RESTART);
        timeAnimator.setInterpolator(new LinearInterpolator());
        timeAnimator.addUpdateListener(animation -> {
            // Each animation frame stores the new progress and asks for a redraw, so drawing never
            // runs ahead of the animator.
            animationProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The running check avoids restarting an animator that is already going when the view is
        // attached again.
        if (timeAnimator != null && !timeAnimator.isRunning()) {
            timeAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeAnimator != null) {
            // Cancelling stops the update listener, so a detached view is no longer invalidated
            // every frame; the next attach starts the cycle from 0.
            timeAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Skips drawing before layout gives a size, because a zero width would give RadialGradient
        // a zero radius, which it rejects.
        if (w <= 0 || h <= 0) return;

        // Background base
        canvas.drawRect(0, 0, w, h, basePaint);

        // One full turn per 12 s cycle, e.g. progress 0.25 gives t = π/2; each blob multiplies t
        // by its own factor so the four drift out of step.
        double t = animationProgress * Math.PI * 2;

        // Blob 1 (Top Right) - Neon Green
        float cx1 = (float) (w * (0.86 + 0.08 * Math.sin(t)));
        // Centres are fractions of width and height, radii fractions of width only; on a 1000×2000
        // view at t = 0 this blob sits at (860, 400) with radius 600.
        float cy1 = (float) (h * (0.14 + 0.06 * Math.cos(t * 1.1)));
        float r1 = (float) (w * (0.60 + 0.05 * Math.sin(t * 0.8)));
        // Three colours must pair with three stop positions; the last colour is fully transparent,
        // so each circle fades to nothing at its rim and CLAMP keeps it transparent beyond.
        Shader s1 = new RadialGradient(cx1, cy1, r1,
                new int[]{ Color.parseColor("#B000C836"), Color.parseColor("#3300701C"), Color.parseColor("#00000D03") },
                new float[]{ 0f, 0.40f, 1f }, Shader.TileMode.CLAMP);
        // A new shader is built every frame because centre and radius change each frame.
        blobPaint1.setShader(s1);
        canvas.drawCircle(cx1, cy1, r1, blobPaint1);

        // Blob 2 (Center Left)
        float cx2 = (float) (w * (0.06 + 0.06 * Math.cos(t * 0.9)));
        // At t = 0 this blob sits at x = 0.12w, y = 0.44h, with radius 0.68w, so much of it falls
        // off the left edge.
        float cy2 = (float) (h * (0.44 + 0.07 * Math.sin(t * 1.2)));
        float r2 = (float) (w * (0.62 + 0.06 * Math.cos(t * 0.7)));
        Shader s2 = new RadialGradient(cx2, cy2, r2,
                new int[]{ Color.parseColor("#A800D63A"), Color.parseColor("#30006B1A"), Color.parseColor("#00000D03") },
                new float[]{ 0f, 0.42f, 1f }, Shader.TileMode.CLAMP);
        blobPaint2.setShader(s2);
        // Circles are drawn in order, so later blobs blend over earlier ones where they overlap.
        canvas.drawCircle(cx2, cy2, r2, blobPaint2);

        // Blob 3 (Bottom Right) - Bright Green
        float cx3 = (float) (w * (0.90 + 0.06 * Math.sin(t * 1.3)));
        // At t = 0 this centre is at (0.90w, 0.90h), near the bottom-right corner.
        float cy3 = (float) (h * (0.84 + 0.06 * Math.cos(t * 0.9)));
        float r3 = (float) (w * (0.65 + 0.05 * Math.sin(t * 1.1)));
        Shader s3 = new RadialGradient(cx3, cy3, r3,
                new int[]{ Color.parseColor("#B800E640"), Color.parseColor("#35007A20"), Color.parseColor("#00000D03") },
                new float[]{ 0f, 0.40f, 1f }, Shader.TileMode.CLAMP);
        blobPaint3.setShader(s3);
        canvas.drawCircle(cx3, cy3, r3, blobPaint3);
        
        // Blob 4 (Bottom Left) - Deep Green
        float cx4 = (float) (w * (0.12 + 0.06 * Math.cos(t * 1.4)));
        float cy4 = (float) (h * (0.88 + 0.05 * Math.sin(t * 0.8)));
        // With the smallest base radius, 0.55w, this blob varies between 0.50w and 0.60w.
        float r4 = (float) (w * (0.55 + 0.05 * Math.cos(t * 1.2)));
        Shader s4 = new RadialGradient(cx4, cy4, r4,
                new int[]{ Color.parseColor("#9900B830"), Color.parseColor("#25004D14"), Color.parseColor("#00000D03") },
                new float[]{ 0f, 0.38f, 1f }, Shader.TileMode.CLAMP);
        blobPaint4.setShader(s4);
        // Drawn last, so it sits on top of the other three where they overlap.
        canvas.drawCircle(cx4, cy4, r4, blobPaint4);
    }
}
