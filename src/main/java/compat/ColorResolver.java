package compat;

import androidx.core.content.ContextCompat;

/**
 * The name the Java callers import androidx's ContextCompat under (Java has no import alias); its
 * statics (getColor, device-protected storage) are ContextCompat's own.
 */
public final class ColorResolver extends ContextCompat {
    private ColorResolver() {
    }
}
