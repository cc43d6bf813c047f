/*
 * Passes the list and presenter to PresenterItem and also keeps the list as a typed public field,
 * so callers need no cast.
 */
package app.modules;

import app.details.modules.ModulePresenter;
import app.details.modules.PresenterItem;
import app.tiles2.NamedTileList;

/**
 * A tile list shown as one module of a screen, with the presenter of its layout.
 */
public final class ModuleItem extends PresenterItem {
    public final NamedTileList data;

    public ModuleItem(NamedTileList data, ModulePresenter presenter) {
        super(data, presenter);
        this.data = data;
    }
}
