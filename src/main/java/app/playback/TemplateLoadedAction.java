/*
 * Logs through PlaybackUrlBuilder that the dynamic media URL templates finished loading.
 */
package app.playback;


public final class TemplateLoadedAction implements Runnable {
    @Override
    public final void run() {
        PlaybackUrlBuilder.log("Finished loading Dynamic Media URL Templates");
    }
}
