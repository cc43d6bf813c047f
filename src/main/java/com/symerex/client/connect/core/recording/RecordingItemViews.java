/*
 * Exposes the root layout, image and text views of one recording item so callers can bind it
 * without knowing its layout.
 */
package com.symerex.client.connect.core.recording;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface RecordingItemViews {
    RelativeLayout getRootLayout();

    TextView getDurationView();

    TextView getDescriptionView();

    TextView getSubtitleView();

    ImageView getImageView();

    TextView title();
}
