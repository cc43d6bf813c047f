/*
 * Contract for one playback gate: a priority, an allow check, a fallback, and whether the gate is
 * required.
 */
package bratera;

import io.reactivex.rxjava3.core.Observable;

public interface PlaybackCheck {
    int getPriority();

    Observable<Boolean> checkAllowed();

    Observable<Boolean> checkFallback();

    boolean isRequired();
}
