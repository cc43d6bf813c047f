/*
 * Reads the recovery state at the moment checkAllowed is called and answers with a single-item
 * Observable. A refusal can't be overridden, as the fallback is always false, and the check is
 * required.
 */
package bratera;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.dr.DisasterRecoveryManager;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;

import io.reactivex.rxjava3.core.Observable;

/**
 * Disaster recovery gate with priority 17: while the backend recovers, live channels without
 * timeshift can't play.
 */
public final class DisasterRecoveryCheck implements PlaybackCheck {

    public final ContentData content;
    public final DisasterRecoveryManager drManager;

    public DisasterRecoveryCheck(ContentData content, DisasterRecoveryManager drManager) {
        this.content = content;
        this.drManager = drManager;
    }

    @Override
    public int getPriority() {
        return 17;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Disaster recovery check");
        // Every case outside recovery passes: no manager, not recovering, no content, or content
        // whose isLive() is false all answer true, so only live content can be refused.
        if (drManager == null || !drManager.isRecovering() || content == null || !content.isLive()) {
            return Observable.just(Boolean.TRUE);
        }
        EpgChannel channel = content.epgChannel;
        // During recovery, live content passes only if it has an EPG channel with timeshift
        // enabled; live content with no epgChannel is refused.
        return Observable.just(channel != null && channel.getTimeshiftEnabled());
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
