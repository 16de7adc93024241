/*
 * Marks the MoviesActivity tap-target tour as done by storing true under tourDone when the
 * sequence finishes. Stepping and cancelling write nothing.
 */
package app.browse;

import android.content.SharedPreferences;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import com.torvitra.nightowl.MoviesActivity;

public class MoviesTourListener implements TapTargetSequence.Listener {

    public final SharedPreferences.Editor editor;

    public MoviesTourListener(MoviesActivity activity, SharedPreferences.Editor editor){
        this.editor = editor;
    }

    @Override
    public void onSequenceFinish() {
        this.editor.putBoolean("tourDone", true);
        // apply writes in the background and reports no failure, unlike commit.
        this.editor.apply();
    }

    @Override
    public void onSequenceStep(TapTarget target, boolean clicked) {
    }

    @Override
    public void onSequenceCanceled(TapTarget target) {
    }
}
