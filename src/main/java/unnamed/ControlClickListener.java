/*
 * Routes a view click to one playback action on a shared controller, picked by an integer id fixed
 * at construction: toggling volume, play or pause, or forwarding to the controller's primary or
 * secondary listener.
 */
package unnamed;

import android.view.View;

import b.a.a.a.a.PlaybackController;
import b.a.a.a.a.d.VolumeControl;
import b.a.a.a.b.Player;

public final class ControlClickListener implements View.OnClickListener {
    /**
     * The ids are 0 for volume, 1 for play or pause, 2 for primary and 3 for secondary; any other
     * value makes onClick throw a NullPointerException.
     */
    public final int actionId;
    /**
     * Every valid id casts this to PlaybackController.
     */
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int actionId = this.actionId;
        if (actionId == 0) {
            // Toggle between muted and full volume
            VolumeControl volume = ((PlaybackController) this.target).volumeControl;
            volume.setVolume(!volume.soundOn ? 1.0f : 0.0f);
        } else if (actionId != 1) {
            if (actionId == 2) {
                PlaybackController controller = (PlaybackController) this.target;
                // The clicked view is ignored, and the controller's own primaryView is passed
                // instead.
                controller.primaryClickListener.onClick(controller.primaryView);
            } else if (actionId == 3) {
                PlaybackController controller2 = (PlaybackController) this.target;
                controller2.secondaryClickListener.onClick(controller2.secondaryView);
            } else {
                throw null;
            }
        } else {
            PlaybackController controller = (PlaybackController) this.target;
            // The branch follows the controller's playing flag and does not query the player.
            boolean playing = controller.playing;
            Player player = controller.player;
            if (playing) {
                player.pause();
            } else {
                player.play();
            }
        }
    }

    public ControlClickListener(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }
}
