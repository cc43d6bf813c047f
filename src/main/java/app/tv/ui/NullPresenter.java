package app.tv.ui;

/**
 * A row of poster cards; CarouselPresenterSelector tells it apart by its type.
 */
public final class NullPresenter extends androidx.leanback.widget.ListRow {
    public NullPresenter(androidx.leanback.widget.HeaderItem header, androidx.leanback.widget.ObjectAdapter adapter) {
        super(header, adapter);
    }
}
