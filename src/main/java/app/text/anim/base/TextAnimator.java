/*
 * Shared state and steps for drawing a text change one character at a time. init binds the view
 * and waits for its first layout to learn the sizes and the start offset. animateText keeps the
 * old text as mirrorText and measures each character of both strings with paints that match the
 * view. It then lets the subclass prepare and run its animation, which moves progress while
 * drawFrame paints the current frame.
 */
package app.text.anim.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public abstract class TextAnimator {


    public int height;
    public AnimationEndListener listener;

    public float progress;
    public float startOffset = 0.0f;

    public List<Float> charWidths = new ArrayList<>();
    /**
     * The text shown before the latest animateText call; it is empty until the first change.
     */
    public CharSequence mirrorText;
    public List<Float> mirrorCharWidths = new ArrayList<>();
    public TextPaint mirrorPaint;

    public TextPaint paint;
    public float textSize;
    public CharSequence text;

    public AnimatedTextView view;

    public int width;

    public abstract void setupAnimation();

    // Runs the animation from progress 0 to 1.
    public abstract void startAnimation();

    // Draws the text at the current progress.
    public abstract void drawFrame(Canvas canvas);

    // Binds the animator to its view; the view's first layout gives the sizes.
    public void init(AnimatedTextView view) {
        this.view = view;
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.mirrorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.text = view.getText();
        this.mirrorText = "";
        view.getViewTreeObserver().addOnGlobalLayoutListener(new TextMeasureListener(this));
    }

    // Animates from the text shown so far to the new one.
    public void animateText(CharSequence newText) {
        // measureCharacters must follow these two assignments, since it measures both texts.
        this.mirrorText = this.text;
        this.text = newText;
        measureCharacters();
        setupAnimation();
        startAnimation();
    }

    public final void measureCharacters() {
        this.textSize = this.view.getTextSize();
        this.paint.setTextSize(this.textSize);
        this.paint.setColor(this.view.getCurrentTextColor());
        this.paint.setTypeface(this.view.getTypeface());
        this.charWidths.clear();
        for (int i = 0; i < this.text.length(); i++) {
            // Each character is measured on its own, so "ab" yields two widths, one per character,
            // which a drawing loop adds up as x positions.
            this.charWidths.add(Float.valueOf(this.paint.measureText(String.valueOf(this.text.charAt(i)))));
        }

        this.mirrorPaint.setTextSize(this.textSize);
        this.mirrorPaint.setColor(this.view.getCurrentTextColor());
        this.mirrorPaint.setTypeface(this.view.getTypeface());
        this.mirrorCharWidths.clear();
        for (int i = 0; i < this.mirrorText.length(); i++) {
            this.mirrorCharWidths.add(Float.valueOf(this.mirrorPaint.measureText(String.valueOf(this.mirrorText.charAt(i)))));
        }

    }
}
