// Stand-in for Google Play services' ResolvableApiException: a failure the user can fix on a screen it opens.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    public static final int RESOLUTION_REQUIRED = 6;

    private final PendingIntent resolution;

    /**
     * Takes the PendingIntent directly; the real constructor takes a Status carrying it.
     */
    public ResolvableApiException(PendingIntent resolution, String message) {
        super(RESOLUTION_REQUIRED, message);
        this.resolution = resolution;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
