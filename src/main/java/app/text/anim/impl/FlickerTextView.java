/*
 * The view hands all drawing to a FlickerTextAnimator that is bound to it in the constructor.
 * setAnimatedText sets the text and then starts the animation, setProgress stores the fraction and
 * requests a redraw, and onDraw paints the animator's current frame.
 */
package app.text.anim.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.text.anim.base.AnimatedTextView;
import app.text.anim.base.AnimationEndListener;

/**
 * The editor badge of the details screens: each new text flickers in (FlickerTextAnimator).
 */
public class FlickerTextView extends AnimatedTextView {
    public final FlickerTextAnimator animator = new FlickerTextAnimator();

    public FlickerTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        animator.init(this);
    }

    @Override
    public void setAnimatedText(CharSequence charSequence) {
        setText(charSequence);
        animator.animateText(charSequence);
    }

    @Override
    public void setAnimationListener(AnimationEndListener animationEndListener) {
        animator.listener = animationEndListener;
    }

    @Override
    public void setProgress(float progress) {
        animator.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only what drawFrame paints shows on screen.
        animator.drawFrame(canvas);
    }
}
