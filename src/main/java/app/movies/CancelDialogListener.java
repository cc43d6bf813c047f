/*
 * Cancel listener used by the movie recording not-found alert: cancelling the dialog pops the
 * recording details screen through its fragment's menu host.
 */
package app.movies;

import android.content.DialogInterface;

import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final MovieRecordingDetailsFragment2 fragment;

    public CancelDialogListener(MovieRecordingDetailsFragment2 movieRecordingDetailsFragment) {
        this.fragment = movieRecordingDetailsFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int index = MovieRecordingDetailsFragment2.defaultIndex;
        MenuHost menuHost = this.fragment.menuHost;
        // Without a menu host nothing is popped, and the dialog simply closes.
        if (menuHost != null) {
            ((TvUiNavigator) menuHost).doPop(true);
        }
    }
}
