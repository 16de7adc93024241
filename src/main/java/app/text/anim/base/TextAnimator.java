package app.text.anim.base;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public abstract class TextAnimator {


    public int height;
    public AnimationEndListener listener;

    public float progress;
    public float startOffset = 0.0f;

    public List<Float> charWidths = new ArrayList<>();
    public CharSequence mirrorText;
    public List<Float> mirrorCharWidths = new ArrayList<>();
    public TextPaint mirrorPaint;

    public TextPaint paint;
    public float textSize;
    public CharSequence text;

    public AnimatedTextView view;

    public int width;

    public abstract void setupAnimation();

    public final void measureCharacters() {
        this.textSize = this.view.getTextSize();
        this.paint.setTextSize(this.textSize);
        this.paint.setColor(this.view.getCurrentTextColor());
        this.paint.setTypeface(this.view.getTypeface());
        this.charWidths.clear();
        for (int i = 0; i < this.text.length(); i++) {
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
