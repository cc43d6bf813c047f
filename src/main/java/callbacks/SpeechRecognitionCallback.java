/*
 * Implements both listener interfaces in one final class whose fields are fixed in the
 * constructor: owner and kind as passed, and seek derived from owner. It declares no methods of
 * its own, so users read these fields to tell the two uses apart.
 */
package callbacks;

import app.eas.alert.EasAlertFragment;

import com.symerex.talsara.MobiTalsaRa;
import com.symerex.talsara.SeekPreloader;

/**
 * One callback object for two owners, the kind telling which: the EAS alert screen's listener
 * over the alert's emitter (kind 20), and a visual-seek preloader's callback over the seek it
 * preloads pages for.
 */
public final class SpeechRecognitionCallback implements EasAlertFragment.Listener2, SeekPreloader.PreloadCallback {
    public final Object owner;
    public final int kind;
    /** The visual seek this callback preloads for; null for the alert's. */
    public final MobiTalsaRa seek;

    public SpeechRecognitionCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        // seek is null whenever owner is not a MobiTalsaRa, including a null owner.
        this.seek = owner instanceof MobiTalsaRa ? (MobiTalsaRa) owner : null;
    }
}
