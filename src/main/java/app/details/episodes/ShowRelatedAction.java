/*
 * Action that picks its work by kind: kind 0 shows a related-content list on a series presenter's
 * view, and any other kind marks a foreground restore task complete.
 */
package app.details.episodes;

import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask;
import com.symerex.client.connect.core.log.EventLogger;

import java.util.List;

public final class ShowRelatedAction
implements io.reactivex.rxjava3.functions.Action {
    public final int kind;
    public final Object first;
    public final Object second;
    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // first must be the restore task; completing it ends the restore.
                ((ForegroundRestoreLoggedInStateTask)this.first).taskComplete();
                return;
            }
            case 0: {
                final SeriesPresenter presenter = (SeriesPresenter)this.first;
                // The list goes to the view as given, so an empty result is shown as an empty
                // list.
                final List list = (List)this.second;
                // Serves as a null check on the presenter before logging and the view call.
                presenter.getClass();
                EventLogger.getInstance().logDebug("k", "Show related content.");
                presenter.view.showContents(list);
                return;
            }
        }
    }

    public ShowRelatedAction(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
