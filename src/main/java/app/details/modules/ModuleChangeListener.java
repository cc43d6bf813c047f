package app.details.modules;

/**
 * Receives per-item updates or a whole-data change from a module list.
 */
public interface ModuleChangeListener {
    void onItemUpdated(int position, Object changedObj);
    void onDataChanged();

    /** A module finished binding its views. */
    default void onInfoBound() {
        onDataChanged();
    }

    /** A module's action on an item, under the name the modules' buttons give it. */
    default void onModuleAction(int position, Object changedObj) {
        onItemUpdated(position, changedObj);
    }
}
