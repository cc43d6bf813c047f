/*
 * Rx callback for LiveFragment whose behaviour depends on kind. With kind 0 it ignores the value
 * and calls onVisible. With any other kind it casts the value to Throwable, logs its message as an
 * error and hides the fragment's loading indicator, so an error subscription must use a non-zero
 * kind.
 */
package app.epg;

import rx.functions.Action1;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.mobile.epg.LiveFragment;

public final class LiveFragmentAction implements Action1 {
    public final int kind;
    public final LiveFragment fragment;

    public LiveFragmentAction(LiveFragment liveFragment, int i) {
        this.kind = i;
        this.fragment = liveFragment;
    }

    @Override
    public final void call(Object obj) {
        switch (this.kind) {
            case 0:
                this.fragment.onVisible();
                return;
            default:
                Throwable th = (Throwable) obj;
                LiveFragment liveFragment = this.fragment;
                liveFragment.getClass();
                EventLogger.getInstance().logError("LiveFragment", th.getMessage());
                liveFragment.hideLoading();
                return;
        }
    }
}
