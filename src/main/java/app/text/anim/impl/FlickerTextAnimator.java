/*
 * Flicker-in text effect. Each character gets a starting alpha of 0, 55 or 255, and over two
 * seconds drawFrame raises every character toward full opacity in step with a 0-to-1 progress.
 */
package app.text.anim.impl;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import app.text.anim.base.TextAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlickerTextAnimator extends TextAnimator {
    public int duration = 2000;
    public int frameCount;
    public List<Integer> alphas;
    public Random random;

    @Override
    public void setupAnimation() {
        this.random = new Random();
        if (this.alphas == null) {
            this.alphas = new ArrayList<>();
        }
        this.alphas.clear();
        int i = 0;
        // The count uses the view's current text, and a fresh Random on each setup gives a new
        // pattern.
        while (i < this.view.getText().length()) {
            int step = this.random.nextInt(2) + 2;
            i++;
            // The counter i is one ahead of the character index, and step is 2 or 3. With step 2:
            // i=2 gives 255, i=4 gives 55 because it is divisible by step + 2, and i=1 gives 0.
            this.alphas.add(i % step == 0 ? i % (step + 2) == 0 ? 55 : 255 : i % (step + 2) == 0 ? 55 : 0);
        }
    }

    @Override
    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new AnimationUpdater(this));
        animator.addListener(new AnimationEndAdapter(this));
        animator.start();
    }

    // Each character starts at its flicker alpha and reaches full opacity at the end.
    @Override
    public void drawFrame(Canvas canvas) {
        float x = startOffset;
        for (int i = 0; i < text.length() && i < charWidths.size(); i++) {
            int alpha = alphas != null && i < alphas.size() ? alphas.get(i) : 255;
            // Interpolates from the start alpha to 255: alpha 55 at progress 0.5 gives 55 + 200 *
            // 0.5 = 155.
            paint.setAlpha((int) (alpha + (255 - alpha) * progress));
            canvas.drawText(String.valueOf(text.charAt(i)), x, view.getBaseline(), paint);
            x += charWidths.get(i);
        }
    }
}
