/*
 * A plain alert with no extra behaviour; both of its builders create it, and it sets the shared
 * TAG to its own class name.
 */
package alert;

import androidx.annotation.NonNull;

public final class SimpleAlert extends AlertBase {
    public SimpleAlert(@NonNull AlertBuilder builder) {
        super(builder);
    }

    @Override
    public final boolean test() {
        // This is always true, so a queued simple alert is always delivered.
        return true;
    }

    @Override
    public final void initTag() {
        AlertBase.TAG = SimpleAlert.class.getSimpleName();
    }

    /** Builds a SimpleAlert. */
    public static class Builder extends AlertBuilder {
        @Override
        public final AlertBase build() {
            return new SimpleAlert(this);
        }
    }

    /** The same builder under its other name. */
    public static final class SimpleAlertBuilder extends Builder {
    }
}
