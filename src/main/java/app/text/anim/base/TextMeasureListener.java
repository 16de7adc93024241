/*
 * One-shot layout listener that copies the view's text size, width, height and first-line start
 * offset into a TextAnimator, then asks it to set up its animation.
 */
package app.text.anim.base;

import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public class TextMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TextAnimator target;

    public TextMeasureListener(TextAnimator textAnimator) {
        this.target = textAnimator;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so later layouts do not reset the animator again.
        this.target.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.target.textSize = this.target.view.getTextSize();
        this.target.width = this.target.view.getWidth();
        this.target.height = this.target.view.getHeight();
        this.target.startOffset = 0.0f;
        try {
            // A layout direction of 0 starts the text at the left edge of the first line
            if (ViewCompat.getLayoutDirection(this.target.view) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                this.target.startOffset = this.target.view.getLayout().getLineLeft(0);
            } else {
                // For right-to-left text, the start is the right edge of the first line.
                this.target.startOffset = this.target.view.getLayout().getLineRight(0);
            }
        } catch (Exception e) {
            // Any exception here leaves startOffset at the 0 set above.
            e.printStackTrace();
        }
        this.target.setupAnimation();
    }
}
