/*
 * Allows playback only when the device is connected and the active network is not 2G. Its fallback
 * always denies, and it is not required.
 */
package bratera;

import android.content.Context;

import com.symerex.client.util.NetworkType;
import com.symerex.client.util.NetworkUtil;

import io.reactivex.rxjava3.core.Observable;

public final class NetworkPlaybackCheck implements PlaybackCheck {

    public final Context context;

    public NetworkPlaybackCheck(Context context) {
        this.context = context;
    }

    @Override
    public int getPriority() {
        return 9;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        Context localContext = context;
        // Connectivity is tested first, so network info is read only when a connection exists; a
        // disconnected device yields false without reading it.
        if (!NetworkUtil.isConnected(localContext)) {
            return Observable.just(Boolean.FALSE);
        }

        return Observable.just(NetworkUtil.getNetworkInfo(localContext).type != NetworkType._2G);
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
