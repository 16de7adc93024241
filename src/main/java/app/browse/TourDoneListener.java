package app.browse;

import android.content.SharedPreferences;

import b.f.a.c_2;
import b.f.a.d_2;

import com.torvitra.nightowl.ServerCrash;

/**
 * Sets the "tourDone" flag through the supplied editor. The activity argument is not kept.
 */
public class TourDoneListener implements d_2.b_2 {

    public final SharedPreferences.Editor editor;

    public TourDoneListener(ServerCrash activity, SharedPreferences.Editor editor){
        this.editor = editor;
    }

    /**
     * apply() writes in the background, so the flag may not be on disk when this returns.
     */
    @Override
    public void a() {
        this.editor.putBoolean("tourDone", true);
        this.editor.apply();
    }

    /**
     * The other two callbacks do nothing.
     */
    @Override
    public void b(c_2 target, boolean clicked) {
    }

    @Override
    public void c(c_2 target) {
    }
}
