package app.tv.ui;

/**
 * Presenter built with a null argument to the base class.
 */
public final class NullPresenter extends androidx.leanback.widget.a0_2 {
    protected NullPresenter() {
        super(null);
    }
}
