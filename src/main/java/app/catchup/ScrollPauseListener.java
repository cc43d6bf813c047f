/*
 * Pauses Fresco's image pipeline for any nonzero scroll state and resumes it on state 0.
 */
package app.catchup;

import com.facebook.drawee.backends.pipeline.Fresco;

import widgets.ScrollStateListener;

public final class ScrollPauseListener extends ScrollStateListener {

    @Override // paging.ScrollStateListener
    public final void onScrollStateChanged(int state) {
        if (state != 0) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
