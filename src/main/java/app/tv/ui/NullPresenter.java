package app.tv.ui;

/**
 * Presenter built with a null argument to the base class.
 */
public final class NullPresenter extends androidx.leanback.widget.ListRow {
    protected NullPresenter() {
        super(null);
    }
}
