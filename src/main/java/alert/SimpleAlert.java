package alert;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * An alert with no extra behaviour that always passes its queue test.
 */
public final class SimpleAlert extends AlertBase {
    public SimpleAlert(@NonNull SimpleAlertBuilder simpleAlertBuilder) {
        super(simpleAlertBuilder);
    }

    @Override
    public final boolean test() {
        // Always true, so a queued simple alert is delivered whenever the pending queue is
        // drained.
        return true;
    }

    @Override
    public final void initTag() {
        AlertBase.TAG = SimpleAlert.class.getSimpleName();
    }

    public static final class SimpleAlertBuilder extends AlertBuilder {
        @Override
        public final AlertBase build() {
            return new SimpleAlert(this);
        }

        public final void setButtonTexts(@StringRes int positiveButtonTextId, @StringRes int neutralButtonTextId, @StringRes int negativeButtonTextId) {
            this.positiveButtonTextId = positiveButtonTextId;
            this.neutralButtonTextId = neutralButtonTextId;
            this.negativeButtonTextId = negativeButtonTextId;
        }

        /**
         * Clears both cancelable and the close button, then returns the builder so calls can be
         * chained.
         */
        @NonNull
        public final AlertBuilder nonDismissible() {
            this.cancelable = false;
            this.showCloseButton = false;
            return this;
        }

        public final void disableCancel() {
            this.cancelable = false;
            this.showCloseButton = false;
        }
    }
}
