/*
 * Pauses Fresco image loading whenever the reported scroll state is nonzero and resumes it when
 * the state returns to 0.
 */
package app.browse;

import com.facebook.drawee.backends.pipeline.Fresco;

import widgets.ScrollStateListener;

public final class ScrollPauseListener extends ScrollStateListener {

    @Override
    public final void onScrollStateChanged(int state) {
        if (state != 0) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
