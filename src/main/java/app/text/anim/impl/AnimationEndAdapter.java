package app.text.anim.impl;

import android.animation.Animator;

import app.text.anim.base.AnimationEndListener;
import app.text.anim.base.AnimatorUpdateBase;

public class AnimationEndAdapter extends AnimatorUpdateBase {
    public final FlickerTextAnimator target;

    public AnimationEndAdapter(FlickerTextAnimator flickerTextAnimator) {
        this.target = flickerTextAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        AnimationEndListener animationEndListener = this.target.listener;
        if (animationEndListener != null) {
            animationEndListener.onAnimationEnd(this.target.view);
        }
    }
}
