package app.details.modules;

/**
 * Receives per-item updates or a whole-data change from a module list.
 */
public interface ModuleChangeListener {
    void onItemUpdated(int position, Object changedObj);
    void onDataChanged();
}
