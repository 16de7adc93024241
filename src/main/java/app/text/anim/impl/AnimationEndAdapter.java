/*
 * Forwards the end of a FlickerTextAnimator's animation to that animator's AnimationEndListener,
 * passing the animated view; with no listener set, it does nothing.
 */
package app.text.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.text.anim.base.AnimationEndListener;

public class AnimationEndAdapter extends AnimatorListenerAdapter {
    public final FlickerTextAnimator target;

    public AnimationEndAdapter(FlickerTextAnimator flickerTextAnimator) {
        this.target = flickerTextAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The listener is read when the animation ends, so one set during the animation is still
        // called.
        AnimationEndListener animationEndListener = this.target.listener;
        if (animationEndListener != null) {
            animationEndListener.onAnimationEnd(this.target.view);
        }
    }
}
