/*
 * Pairs the alert's display text with its audio file; the file may be null when no audio is
 * available.
 */
package app.eas.alert;

import java.io.File;

public final class AlertSound {
    public final String name;
    public final File file;

    public AlertSound(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
