/*
 * Maps a list item to the ModulePresenter that draws it.
 */
package selectors;

import app.details.modules.ModulePresenter;

/**
 * Picks the presenter that shows a module list's item.
 */
public interface PresenterSelector {
    ModulePresenter getPresenter(Object item);
}
