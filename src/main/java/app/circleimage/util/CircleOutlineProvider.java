/*
 * Supplies a circle as the outline of a CircularImageView.
 */
package app.circleimage.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.mikhaellopez.circularimageview.CircularImageView;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    public final CircularImageView circleView;

    public CircleOutlineProvider(CircularImageView circularImageView) {
        this.circleView = circularImageView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (outline != null) {
            // The diameter is the shorter side and the circle is anchored at the top-left: a 200
            // by 120 view gets an oval from (0,0) to (120,120).
            int size = Math.min(this.circleView.getWidth(), this.circleView.getHeight());
            outline.setOval(0, 0, size, size);
        }
    }
}
