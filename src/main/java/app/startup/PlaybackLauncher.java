/*
 * Contract for starting playback of a uuid from an activity, answered with an untyped RxJava 1
 * Single.
 */
package app.startup;

import android.app.Activity;

import rx.Single;

public interface PlaybackLauncher {

    Single launch(Activity activity, String uuid);
}
