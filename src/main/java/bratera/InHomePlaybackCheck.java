/*
 * Decides whether content may play, depending on whether the user is in or out of home. The result
 * is true when the user is in home, or when playback access allows the content anyway. For
 * programs and channels it first asks the in-home manager to refresh. The fallback always denies,
 * and the check is not required.
 */
package bratera;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.ContentUtils;

import app.di.DependencyComponent;

import inhome.InHomeManager;

import io.reactivex.rxjava3.core.Observable;

import app.playback.PlaybackAccess;

public final class InHomePlaybackCheck implements PlaybackCheck {

    public final ContentData content;

    public InHomePlaybackCheck(ContentData content) {
        this.content = content;
    }

    @Override
    public int getPriority() {
        return 15;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "In / out of home check");

        ContentData localContent = content;
        if (localContent != null) {
            ContentData.Type type = localContent.type;
            if (type == ContentData.Type.PROGRAM
                    || type == ContentData.Type.CHANNEL) {
                ((DependencyComponent) AppManager.dependencies).getIpLocationManager();
                InHomeManager.Companion.refresh();
            }
        }

        // Worked cases: a user in home gets true whatever the content is, while a user out of home
        // gets false for content that canPlayContent rejects. A null content skips the refresh and
        // still reaches this line.
        return Observable.just(!ContentUtils.isUserOutOfHome() || PlaybackAccess.canPlayContent(localContent));
    }

    @Override
    public Observable<Boolean> checkFallback() {
        return Observable.just(Boolean.FALSE);
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
