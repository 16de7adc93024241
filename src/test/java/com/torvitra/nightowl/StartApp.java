package com.torvitra.nightowl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Pstart), not a test: starts the app the way Android does, with
 * the stand-ins seeded from stubs/data, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.startProcess();
        TestHost.firebaseData("stubs/data/firebase.json");
        TestHost.web(null);
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        // Both waits run the main looper, so results posted by background work reach the views
        // before anything is drawn.
        TestHost.waitFor(() -> !activity.progressDialog.isShowing());
        TestHost.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            return grid != null && grid.getChildCount() > 0;
        });
        View screen = activity.findViewById(android.R.id.content);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode, draw fills the bitmap with real pixels.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
