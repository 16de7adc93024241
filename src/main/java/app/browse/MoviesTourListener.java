package app.browse;

import android.content.SharedPreferences;

import b.f.a.c_2;
import b.f.a.d_2;

import com.torvitra.nightowl.MoviesActivity;

/**
 * Writes the same "tourDone" key as TourDoneListener. If both use one preferences file, finishing
 * either tour sets the flag for both.
 */
public class MoviesTourListener implements d_2.b_2 {

    public final SharedPreferences.Editor editor;

    public MoviesTourListener(MoviesActivity activity, SharedPreferences.Editor editor){
        this.editor = editor;
    }

    @Override
    public void a() {
        // apply() writes in the background.
        this.editor.putBoolean("tourDone", true);
        this.editor.apply();
    }

    @Override
    public void b(c_2 target, boolean clicked) {
    }

    @Override
    public void c(c_2 target) {
    }
}
