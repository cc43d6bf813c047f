/*
 * Holds the single AsyncPlayer that alert sounds play on, tagged EasAlertPlayer.
 */
package app.eas.alert;

import android.media.AsyncPlayer;

/**
 * Plays an emergency alert's sound file; the alert screen stops it once the file's length has
 * passed or when the screen goes away.
 */
public final class AlertPlayer {
    public final AsyncPlayer asyncPlayer = new AsyncPlayer("EasAlertPlayer");
}
