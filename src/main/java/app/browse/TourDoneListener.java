/*
 * Sets tourDone to true in the given preferences editor when the ServerCrash tap-target tour
 * finishes. MoviesTourListener writes the same key name.
 */
package app.browse;

import android.content.SharedPreferences;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import com.torvitra.nightowl.ServerCrash;

public class TourDoneListener implements TapTargetSequence.Listener {

    public final SharedPreferences.Editor editor;

    /**
     * The activity argument is accepted but not stored.
     */
    public TourDoneListener(ServerCrash activity, SharedPreferences.Editor editor){
        this.editor = editor;
    }

    @Override
    public void onSequenceFinish() {
        this.editor.putBoolean("tourDone", true);
        this.editor.apply();
    }

    @Override
    public void onSequenceStep(TapTarget target, boolean clicked) {
    }

    @Override
    public void onSequenceCanceled(TapTarget target) {
    }
}
