/*
 * Refuses playback when the content or the activity is missing or the activity is finishing or
 * destroyed. The answer is a one-item Observable, there is no fallback, and the check is required.
 */
package bratera;

import android.app.Activity;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;

import io.reactivex.rxjava3.core.Observable;

/**
 * Gate with priority 8: playback starts only for some content from an activity that is still
 * running (not finishing or destroyed).
 */
public final class ContentActivityCheck implements PlaybackCheck {

    public final ContentData content;
    public final Activity activity;

    public ContentActivityCheck(ContentData content, Activity activity) {
        this.content = content;
        this.activity = activity;
    }

    @Override
    public int getPriority() {
        return 8;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Content / activity check");
        // Evaluated when checkAllowed is called, not when the Observable is subscribed: an
        // activity that starts finishing after the call still yields true.
        return Observable.just(content != null && activity != null
                && !activity.isFinishing() && !activity.isDestroyed());
    }

    @Override
    public Observable<Boolean> checkFallback() {
        // A failed check has no way around it; the fallback always answers false.
        return Observable.just(Boolean.FALSE);
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
