/*
 * Base TextView for animated text. Subclasses set new text with an animation, report its end to a
 * listener and expose a progress setter.
 */
package app.text.anim.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class AnimatedTextView extends TextView {
    public abstract void setAnimatedText(CharSequence charSequence);

    public abstract void setAnimationListener(AnimationEndListener animationEndListener);

    public abstract void setProgress(float progress);

    public AnimatedTextView(Context context, AttributeSet attributeSet) {
        // The two-argument form passes 0 as the default style attribute.
        super(context, attributeSet, 0);
    }

    public AnimatedTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
