package com.solriren.xgonew.animator;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 动画工具
 */
public class AnimatorUtils {

	/**
	 * 背景色从fromColor渐变到toColor
	 */
	public static void showBackgroundColorAnimation(final View view, int fromColor, int toColor, int duration) {
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setBackgroundColor((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
