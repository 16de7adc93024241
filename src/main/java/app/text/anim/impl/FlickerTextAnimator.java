package app.text.anim.impl;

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
        Random random = new Random();
        this.random = random;
        if (this.alphas == null) {
            this.alphas = new ArrayList<>();
        }
        this.alphas.clear();
        int i = 0;
        while (i < this.view.getText().length()) {
            int step = this.random.nextInt(2) + 2;
            i++;
            this.alphas.add(i % step == 0 ? i % (step + 2) == 0 ? 55 : 255 : i % (step + 2) == 0 ? 55 : 0);
        }
    }
}
