/*
 * Static helpers for three animations. startListAnimation plays a layout animation over a
 * ListView's children. It reports start, items shown and end through a callback and shows doneView
 * at the end. playEntranceAnimation scales and fades an icon in from nothing while sliding a text
 * container in from the right. playExitAnimation shrinks, lifts and fades a view over 800 ms,
 * plays it twice, then hides the view. The entrance and exit use nineoldandroids animators.
 */
package com.duapps.resultcard.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneResources;
import com.duapps.util.DensityUtil;

public class AnimationHelper {

	/**
	 * onItemsShown is always called before onAnimationEnd.
	 */
	public interface ListAnimationCallback {
		void onItemsShown();

		void onAnimationEnd();

		void onAnimationStart();
	}

	public static void startListAnimation(ListView listView, final View doneView, final ListAnimationCallback callback) {
		LayoutAnimationController ac = createListLayoutAnimation();
		listView.setVisibility(View.VISIBLE);
		listView.setLayoutAnimation(ac);
		listView.setLayoutAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (null != callback) {
					callback.onAnimationStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (null != callback) {
					callback.onItemsShown();
				}
				// With a doneView, it is made visible and the scrollbar is re-enabled before
				// onAnimationEnd, so the callback sees both. Without one, only the callbacks run.
				if (null != doneView) {
					doneView.setVisibility(View.VISIBLE);
					listView.setVerticalScrollBarEnabled(true);
					if (null != callback) {
						callback.onAnimationEnd();
					}
				} else {
					if (null != callback) {
						callback.onAnimationEnd();
					}
				}
			}
		});
	}

	private static LayoutAnimationController createListLayoutAnimation() {
		// Loads the animation from the scene context rather than the list's own context.
		Animation anim = AnimationUtils.loadAnimation(SceneContextProvider.getContext(),
				SceneResources.AnimRes.diagnostic_card_item_anim);
		LayoutAnimationController animController = new LayoutAnimationController(anim);
		// Children animate top to bottom. A delay of 0.15 starts each item 15% of the item
		// animation's duration after the one before it.
		animController.setOrder(LayoutAnimationController.ORDER_NORMAL);
		animController.setDelay(0.15f);
		return animController;
	}

	public static void playEntranceAnimation(Context context, final View iconView, final View textContainer,
			long duration, com.nineoldandroids.animation.AnimatorListenerAdapter callbacks) {
		// Scale the main icon view.
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		// All five animators share the same duration and accelerating interpolator, and the
		// AnimatorSet starts them together.
		ValueAnimator scaleIconXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 0.f, 1.f);
		scaleIconXAnimator.setDuration(duration);
		scaleIconXAnimator.setInterpolator(interpolator);

		ValueAnimator scaleIconYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 0.f, 1.f);
		scaleIconYAnimator.setDuration(duration);
		scaleIconYAnimator.setInterpolator(interpolator);

		ValueAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0.f, 1.f);
		iconAlphaAnimator.setDuration(duration);
		iconAlphaAnimator.setInterpolator(interpolator);

		// Translate the small card.
		final float smallCardRightWidth = DensityUtil.dpToPxCached(context, context.getResources().getDimension(
				SceneResources.DimenRes.small_card_right_width));
		ValueAnimator smallCardTranslationXAnimator = ObjectAnimator.ofFloat(textContainer, "translationX",
				smallCardRightWidth, 0.f);
		smallCardTranslationXAnimator.setDuration(duration);
		smallCardTranslationXAnimator.setInterpolator(interpolator);

		ValueAnimator smallCardAlphaAnimator = ObjectAnimator.ofFloat(textContainer, "alpha", 0.f, 1.f);
		smallCardAlphaAnimator.setDuration(duration);
		smallCardAlphaAnimator.setInterpolator(interpolator);

		com.nineoldandroids.animation.AnimatorSet as = new com.nineoldandroids.animation.AnimatorSet();
		as.play(scaleIconXAnimator).with(scaleIconYAnimator).with(iconAlphaAnimator).with(smallCardTranslationXAnimator)
				.with(smallCardAlphaAnimator);
		as.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				if (null != callbacks) {
					callbacks.onAnimationEnd(animation);
				}
				// Drops any view Animation still attached; the property values stay at their end
				// values.
				iconView.clearAnimation();
				textContainer.clearAnimation();
			}

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				if (null != callbacks) {
					callbacks.onAnimationStart(animation);
				}
				// The views become visible only when the animators start, by which point scale and
				// alpha begin at 0.
				iconView.setVisibility(View.VISIBLE);
				textContainer.setVisibility(View.VISIBLE);
				// Sets the pivot to the icon's centre so it grows from the middle. It reads the
				// laid-out size, which is 0 before layout.
				com.nineoldandroids.view.ViewHelper.setPivotY(iconView, iconView.getHeight() / 2);
				com.nineoldandroids.view.ViewHelper.setPivotX(iconView, iconView.getWidth() / 2);
			}
		});
		as.start();
	}

	public static void playExitAnimation(Context context, final View contentView) {
		final DecelerateInterpolator decInterpolator = new DecelerateInterpolator();

		// Holds translationX at 0 for the whole run.
		ValueAnimator cardTranslatonAnimator = ObjectAnimator.ofFloat(contentView, "translationX", 0f, 0f);
		cardTranslatonAnimator.setDuration(800);
		cardTranslatonAnimator.setInterpolator(decInterpolator);

		// The view rises by 7 dp while it scales to 88% and fades out, all over 800 ms with a
		// decelerating curve.
		float contentTranslation = DensityUtil.dpToPxCached(context, 7.0f);

		ValueAnimator contentTranslationYAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0,
				-contentTranslation);
		contentTranslationYAnimator.setDuration(800);
		contentTranslationYAnimator.setInterpolator(decInterpolator);

		ValueAnimator contentScaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", 1, 0.88f);
		contentScaleXAnimator.setDuration(800);
		contentScaleXAnimator.setInterpolator(decInterpolator);

		ValueAnimator contentScaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", 1, 0.88f);
		contentScaleYAnimator.setDuration(800);
		contentScaleYAnimator.setInterpolator(decInterpolator);

		ValueAnimator contentAlphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.f);
		contentAlphaAnimator.setDuration(800);
		contentAlphaAnimator.setInterpolator(decInterpolator);

		com.nineoldandroids.animation.AnimatorSet contentAnimatorSet = new com.nineoldandroids.animation.AnimatorSet();
		contentAnimatorSet
				.play(cardTranslatonAnimator)
				.with(contentTranslationYAnimator)
				.with(contentScaleXAnimator)
				.with(contentScaleYAnimator)
				.with(contentAlphaAnimator);
		contentAnimatorSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				contentView.clearAnimation();
				// Alpha is already 0 at this point; GONE also gives up the view's layout space.
				contentView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				contentView.setVisibility(View.VISIBLE);
				// A view Animation from resources plays on the same view alongside the property
				// animators.
				Animation anim = AnimationUtils.loadAnimation(context,
						SceneResources.AnimRes.access_finish_slide_arrow_fade_in);
				contentView.startAnimation(anim);
			}

		});

		// The cast assumes every child is a ValueAnimator, which holds for the five added above.
		// With repeat count 1, each child plays one extra time.
		for (com.nineoldandroids.animation.Animator ab : contentAnimatorSet.getChildAnimations()) {
			ValueAnimator fa = (ValueAnimator) ab;
			// RESTART replays from the start values, so the view snaps back to full size and alpha
			// before fading again, for 1600 ms in total.
			fa.setRepeatMode(ValueAnimator.RESTART);
			fa.setRepeatCount(1);
		}
		contentAnimatorSet.start();
	}
}
