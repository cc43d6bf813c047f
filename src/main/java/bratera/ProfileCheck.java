/*
 * Reads both profile flags at the moment checkAllowed is called and answers with a single-item
 * Observable; the fallback is always false and the check is required.
 */
package bratera;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.ProfileManager;

import io.reactivex.rxjava3.core.Observable;

/**
 * Profile gate with priority 18: a suspended account can't play, nor can anyone before a profile
 * is selected.
 */
public final class ProfileCheck implements PlaybackCheck {

    public final ProfileManager profileManager;

    public ProfileCheck(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    public int getPriority() {
        return 18;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Profile check");
        // profileManager must not be null; a profile chosen after this call doesn't change the
        // answer already made.
        return Observable.just(!profileManager.isAccountSuspended() && !profileManager.isProfileSelectionNeeded());
    }

    @Override
    public Observable<Boolean> checkFallback() {
        return Observable.just(Boolean.FALSE);
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
