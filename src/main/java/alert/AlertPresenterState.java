/*
 * Volatile fields shared by AlertPresenter, which updates them while holding this class's lock.
 */
package alert;

/** What the alert presenter shows now: at most one alert at a time. */
public final class AlertPresenterState {
    public static volatile boolean showing = false;
    public static volatile AlertBase current = null;

    private AlertPresenterState() {
    }
}
