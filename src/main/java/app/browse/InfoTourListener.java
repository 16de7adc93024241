package app.browse;

import android.content.SharedPreferences;

import b.f.a.c_2;
import b.f.a.d_2;

import com.torvitra.nightowl.MovieInfo;

/**
 * Sets "infoTourDone", a key separate from "tourDone", so this flag is tracked independently. The
 * activity argument is not kept.
 */
public class InfoTourListener implements d_2.b_2 {

    public final SharedPreferences.Editor editor;

    public InfoTourListener(MovieInfo activity, SharedPreferences.Editor editor){
        this.editor = editor;
    }

    @Override
    public void a() {
        // apply() writes in the background, so the flag may not be persisted when this returns.
        this.editor.putBoolean("infoTourDone", true);
        this.editor.apply();
    }

    @Override
    public void b(c_2 target, boolean clicked) {
    }

    @Override
    public void c(c_2 target) {
    }
}
