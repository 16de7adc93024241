/*
 * Copies each animated value, running from 0 to 1, into the animator's progress and invalidates
 * the view so it redraws at the new progress.
 */
package app.text.anim.impl;

import android.animation.ValueAnimator;

public class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final FlickerTextAnimator target;

    public AnimationUpdater(FlickerTextAnimator flickerTextAnimator) {
        this.target = flickerTextAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.target.progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.target.view.invalidate();
    }
}
