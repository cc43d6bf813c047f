package app.startup;

import android.app.Activity;

import rx.p_2;

/**
 * Callback used by the parental step to start playback of an item by its uuid.
 */
public interface PlaybackLauncher {

    p_2 launch(Activity activity, String uuid);
}
