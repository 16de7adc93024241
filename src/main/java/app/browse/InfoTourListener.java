/*
 * Records that the MovieInfo tap-target tour has run to its end by storing true under infoTourDone
 * through the preferences editor it is given.
 */
package app.browse;

import android.content.SharedPreferences;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import com.torvitra.nightowl.MovieInfo;

public class InfoTourListener implements TapTargetSequence.Listener {

    public final SharedPreferences.Editor editor;

    /**
     * The activity argument is accepted but not stored; only the editor is kept.
     */
    public InfoTourListener(MovieInfo activity, SharedPreferences.Editor editor){
        this.editor = editor;
    }

    @Override
    public void onSequenceFinish() {
        this.editor.putBoolean("infoTourDone", true);
        this.editor.apply();
    }

    @Override
    public void onSequenceStep(TapTarget target, boolean clicked) {
    }

    /**
     * Stepping and cancelling write nothing, so a cancelled tour leaves infoTourDone as it was.
     */
    @Override
    public void onSequenceCanceled(TapTarget target) {
    }
}
