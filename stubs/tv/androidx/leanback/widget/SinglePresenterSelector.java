// Stand-in for leanback's SinglePresenterSelector: one presenter for every item.
package androidx.leanback.widget;

public final class SinglePresenterSelector extends PresenterSelector {
    private final Presenter presenter;

    public SinglePresenterSelector(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Presenter getPresenter(Object item) {
        return presenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{presenter};
    }
}
