package app.playback;

import app.functions.ActionRunnable;

public final class TemplateLoadedAction implements ActionRunnable {
    @Override
    public final void run() {
        // Runs when template loading completes, and only logs.
        PlaybackUrlBuilder.log("Finished loading Dynamic Media URL Templates");
    }
}
