/*
 * Consumer that sends a Throwable to the presenter's view for display. Kind 0 only shows it, while
 * any other kind first logs it as a failed page load.
 */
package app.details.episodes;

import com.symerex.client.connect.core.log.EventLogger;

public final class SeriesErrorHandler
implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final SeriesPresenter presenter;
    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                // The value must be a Throwable; anything else throws ClassCastException before
                // the view is reached.
                final Throwable t = (Throwable)o;
                this.presenter.view.showError(t);
                return;
            }
            default: {
                final Throwable t2 = (Throwable)o;
                this.presenter.getClass();
                EventLogger.getInstance().logError("k", app.callbacks.StringJoiner.concat("Failed to Load Page with exception:", t2));
                this.presenter.view.showError(t2);
                return;
            }
        }
    }

    public SeriesErrorHandler(final SeriesPresenter presenter, final int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }
}
