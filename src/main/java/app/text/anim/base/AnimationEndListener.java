/*
 * Callback given the view whose text animation has just finished.
 */
package app.text.anim.base;

public interface AnimationEndListener {
    void onAnimationEnd(AnimatedTextView animatedTextView);
}
