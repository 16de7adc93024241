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
        this.target.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        TextAnimator textAnimator = this.target;
        textAnimator.textSize = textAnimator.view.getTextSize();
        TextAnimator textAnimator2 = this.target;
        textAnimator2.width = textAnimator2.view.getWidth();
        TextAnimator textAnimator3 = this.target;
        textAnimator3.height = textAnimator3.view.getHeight();
        TextAnimator textAnimator4 = this.target;
        textAnimator4.startOffset = 0.0f;
        try {
            // A layout direction of 0 starts the text at the left edge of the first line
            if (ViewCompat.getLayoutDirection(this.target.view) == 0) {
                this.target.startOffset = this.target.view.getLayout().getLineLeft(0);
            } else {
                this.target.startOffset = this.target.view.getLayout().getLineRight(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.target.setupAnimation();
    }
}
