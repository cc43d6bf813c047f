/*
 * Returns a DetailsPlaybackActivity from inline playback to its detail view. It shows the poster,
 * hides the player container, writes the final progress to the info bar and drops the overlay
 * controller. It then finishes the screen when it should close after playback and was not opened
 * for immediate playback.
 */
package app.details2;

import android.view.View;
import android.widget.ImageView;

public final class ProgressUpdater implements Runnable {
    public final DetailsPlaybackActivity activity;
    public final long progress;
    public final long max;

    public ProgressUpdater(DetailsPlaybackActivity detailsPlaybackActivity, long progress, long max) {
        this.activity = detailsPlaybackActivity;
        this.progress = progress;
        this.max = max;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DetailsPlaybackActivity detailsPlaybackActivity = this.activity;
        ImageView imageView = detailsPlaybackActivity.primaryImage;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        View playbackContainer = detailsPlaybackActivity.playbackContainer;
        if (playbackContainer != null) {
            playbackContainer.setVisibility(View.GONE);
        }
        // Both values are narrowed to int for the ProgressBar call. updateProgress then hides the
        // bar for unstarted or nearly finished content.
        detailsPlaybackActivity.updateProgress((int) this.progress, (int) this.max);
        // With no holder, updateResumeProgress falls back to the stored resume position and
        // onBackPressed uses the default handling.
        detailsPlaybackActivity.playbackHolder = null;
        PlaybackDetailsViewModel state = detailsPlaybackActivity.state;
        if (state.closeDetailsOnPlaybackEnded && !state.shouldStartPlaybackImmediately) {
            detailsPlaybackActivity.finish();
        }
    }
}
