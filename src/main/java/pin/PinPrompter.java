/*
 * A one-method contract that hands the caller an untyped RxJava 1 Single to subscribe to for the
 * PIN check.
 */
package pin;

import android.app.Activity;

import rx.Single;

/**
 * Asks the user for the parental PIN with a message; the single tells whether the right PIN was
 * entered.
 */
public interface PinPrompter {
    Single prompt(Activity activity, String message);
}
