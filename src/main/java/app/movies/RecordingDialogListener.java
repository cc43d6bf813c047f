/*
 * Retry listener for a network error alert on the movie details screen: cancel pops the screen,
 * while retry asks the view model to load the movie details again.
 */
package app.movies;

import app.error.NetworkErrorAlert;

import com.symerex.client.connect.tv.TvUiNavigator;

public final class RecordingDialogListener implements NetworkErrorAlert.RetryListener {
    public final MovieDetailsFragment fragment;

    public RecordingDialogListener(MovieDetailsFragment movieDetailsFragment) {
        this.fragment = movieDetailsFragment;
    }

    @Override
    public final void onCancel() {
        int initialIndex = MovieDetailsFragment.INITIAL_INDEX;
        ((TvUiNavigator) this.fragment.menuHost).doPop(true);
    }

    @Override
    public final void onRetry() {
        MovieDetailsFragment movieDetailsFragment = this.fragment;
        // The fragment's same arguments bundle is passed again, so a retry repeats the original
        // request.
        movieDetailsFragment.viewModel.loadMovieDetails(movieDetailsFragment.getArguments());
    }
}
