/*
 * Returns the same presenter for every item, so an adapter using this selector has exactly one
 * view type.
 */
package app.details.modules;

import selectors.PresenterSelector;

/**
 * presenter selector that always returns the same presenter
 */
public final class SinglePresenterSelector implements PresenterSelector {
    public final ModulePresenter presenter;

    public SinglePresenterSelector(ModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override public final ModulePresenter getPresenter(Object item) {
        return presenter;
    }
}
