package app.details.episodes;

import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask;
import com.symerex.client.connect.core.log.EventLogger;

import java.util.List;

/**
 * Completion action; kind 0 shows related content, any other kind completes a logged-in state
 * restore.
 */
public final class ShowRelatedAction
implements io.reactivex.rxjava3.functions.Action {
    public final int kind;
    public final Object first;
    public final Object second;
    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                // first and second must be the restore task and its xf.a_2 argument.
                ForegroundRestoreLoggedInStateTask.completeRestore((ForegroundRestoreLoggedInStateTask)this.first, (xf.a_2)this.second);
                return;
            }
            case 0: {
                final SeriesPresenter presenter = (SeriesPresenter)this.first;
                final List list = (List)this.second;
                presenter.getClass();
                EventLogger.getInstance().logDebug("k", "Show related content.");
                // The list is passed straight to the view and may be empty.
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
