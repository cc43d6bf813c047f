/*
 * Reacts to the outcome of a movie page load. Completion and subscription do nothing. An error is
 * logged, then shown to the user on the movie details activity as an OK-only alert that carries a
 * diagnostic label when the error provides a code, and dismissing the alert goes through a
 * DismissDispatcher.
 */
package app.movieinfo;

import app.error.NetworkErrorAlert.ErrorAlertBuilder;

import com.symerex.client.connect.core.device.DismissDispatcher;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.mobile.details.MovieDetailsActivity;
import com.symerex.client.rest.RestUtil;

import app.error2.ErrorLabel;

import rx.CompletableSubscriber;
import rx.Subscription;

public final class MovieInfoSubscriber implements CompletableSubscriber {
    public final MovieInfoState state;

    public MovieInfoSubscriber(MovieInfoState movieInfoState) {
        this.state = movieInfoState;
    }

    @Override // reactive.Observer
    public final void onCompleted() {
    }

    @Override // reactive.Observer
    public final void onError(Throwable th) {
        EventLogger.getInstance().logError("g", app.callbacks.StringJoiner.concat("Failed to Load Page with exception:", th));
        int i = MovieInfoState.DEFAULT_CODE;
        // state.activity must be a MovieDetailsActivity; a null activity fails at getClass and
        // another type fails at the cast, in either case before any alert is built.
        MovieDetailsActivity movieDetailsActivity = (MovieDetailsActivity) this.state.activity;
        movieDetailsActivity.getClass();
        Integer diagnosticCode = RestUtil.diagnosticCode(th);
        // Stays empty when the error has no diagnostic code, so the alert is then shown with an
        // empty code.
        String str = "";
        if (diagnosticCode != null) {
            // The label combines the "NET" prefix, the diagnostic code as its index, and details
            // taken from the throwable.
            ErrorLabel errorLabel = new ErrorLabel("NET");
            errorLabel.index = diagnosticCode;
            errorLabel.applyError(th);
            str = errorLabel.label();
        }
        ErrorAlertBuilder errorAlertBuilder = new ErrorAlertBuilder(app.callbacks.StringJoiner.concat("Failed to load page with error: ", th));
        errorAlertBuilder.setCode(str);
        errorAlertBuilder.setOkOnly();
        errorAlertBuilder.checkNetwork(movieDetailsActivity);
        errorAlertBuilder.dismissListener = new DismissDispatcher(movieDetailsActivity, 2);
        errorAlertBuilder.show();
    }

    @Override // reactive.Observer
    public final void onSubscribe(Subscription subscription2) {
    }
}
