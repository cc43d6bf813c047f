/*
 * Startup-sequence listener that starts the activity's first content load after a deep link has
 * changed the reference id.
 */
package app.details2;

import com.symerex.client.connect.core.UpdateListener;

public final class DetailsPendingCallback implements UpdateListener {
    public final DetailsBaseActivity activity;

    public DetailsPendingCallback(DetailsBaseActivity detailsBaseActivity) {
        this.activity = detailsBaseActivity;
    }

    @Override // com.symerex.client.connect.core.UpdateListener
    public final void onUpdate() {
        DetailsBaseActivity detailsBaseActivity = this.activity;
        // Both flags are flipped before reloadContent runs, so a repeated update cannot start a
        // second load.
        if (!detailsBaseActivity.started && detailsBaseActivity.refChanged) {
            detailsBaseActivity.started = true;
            detailsBaseActivity.refChanged = false;
            detailsBaseActivity.reloadContent();
        }
    }
}
