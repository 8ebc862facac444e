/*
 * startAnimation() picks 30 random flowers and runs a 0-to-1 animator. Each update stores the
 * progress and invalidates, and onDraw places every flower from that progress. When progress
 * reaches 1 the flower array is dropped, which is why onDraw draws nothing until the next start.
 */
package com.easemob.chatuidemo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Flowers raining down over the whole view for DURATION ms (the live room's big flower gifts);
 * startAnimation() starts a new shower. Nothing is drawn between showers.
 */
public class FllowerAnimation extends View implements ValueAnimator.AnimatorUpdateListener {

	public static final long DURATION = 3000;
	private static final int COUNT = 30;
	private static final int[] COLORS = {0xFFE84A5F, 0xFFFF847C, 0xFFF76B8A, 0xFFFFB6C1, 0xFFD7263D};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	/** each flower: x (0..1), start delay (0..0.5 of the shower), size (dp), color index, sway phase */
	private float[][] flowers;
	private float progress;
	private ValueAnimator animator;

	public FllowerAnimation(Context context) {
		super(context);
	}

	public void startAnimation() {
		// The running shower is cancelled first so that only one animator feeds progress; its
		// flowers are replaced just below.
		if (animator != null) {
			animator.cancel();
		}
		flowers = new float[COUNT][];
		for (int i = 0; i < COUNT; i++) {
			flowers[i] = new float[] {random.nextFloat(), random.nextFloat() * 0.5f, 8 + random.nextInt(10),
					random.nextInt(COLORS.length), random.nextFloat() * 6.28f};
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progress = (Float) animation.getAnimatedValue();
		if (progress >= 1f) {
			flowers = null;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flowers == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		for (float[] f : flowers) {
			// Each flower has its own time. With delay 0.2 and progress 0.6, t = 0.4 / 0.8 = 0.5,
			// so it is halfway down. Before its delay, t is zero or less and the flower is
			// skipped.
			float t = (progress - f[1]) / (1f - f[1]);
			if (t <= 0f) {
				continue;
			}
			float r = f[2] * density / 2;
			float cx = f[0] * getWidth() + (float) Math.sin(f[4] + t * 6.28f) * 4 * r;
			// At t = 0 the flower is 2r above the top, and at t = 1 it is 2r below the bottom, so
			// it enters and leaves out of sight.
			float cy = -2 * r + t * (getHeight() + 4 * r);
			paint.setColor(COLORS[(int) f[3]]);
			for (int p = 0; p < 5; p++) {
				// Five petals sit a fifth of a turn apart around the centre, all rotated by the
				// flower's phase.
				double a = f[4] + p * 1.2566;
				canvas.drawCircle(cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r, r * 0.7f, paint);
			}
			paint.setColor(Color.YELLOW);
			canvas.drawCircle(cx, cy, r * 0.5f, paint);
		}
	}
}
