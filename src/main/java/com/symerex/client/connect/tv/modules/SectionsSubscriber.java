package com.symerex.client.connect.tv.modules;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingManager;

import app.helpers.AirDateCalculator;
import rx.Subscriber;
import tasks.RowSelectionTask;
import app.tiles2.NamedTileList;
import app.tiles2.TileList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Subscriber that applies loaded sections to a sections fragment
 */
public final class SectionsSubscriber extends Subscriber {
    public final SectionsFragment fragment;

    public SectionsSubscriber(SectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
        // The section log message is cleared once all sections have arrived.
        fragment.sectionLogger.delegate.setMessage("");

        fragment.showProgress(false);
    }

    @Override
    public final void onError(Throwable e) {
        fragment.showProgress(false);
        EventLogger.getInstance().logError("d", "Error occurs on loadSections() : {}", e);
    }

    @Override
    public final void onNext(Object tile) {
        NamedTileList module = (NamedTileList) tile;
        ServiceContainer serviceContainer = fragment.serviceContainer;

        // Closes the open container if its recording was deleted during this refresh.
        if ((serviceContainer.content != null) && (serviceContainer.content.recording != null)) {
            final String recordingId = serviceContainer.content.recording.id;
            if (RecordingManager.getRecordingById(recordingId) == null) {
                // close the service container, the recording no longer exists
                serviceContainer.close();
            }
        }

        // Check if module already exists in our collection (search by key)
        ArrayList<NamedTileList> list = fragment.sectionList;
        TileList existing = null;
        int existingIndex = -1;
        Iterator<NamedTileList> i = list.iterator();
        while (i.hasNext()) {
            NamedTileList section = i.next();
            if (section.sectionId.equals(module.sectionId)) {
                existing = section;
                // indexOf finds the first element equal to this section, which fits the
                // first-match break only while section ids are unique.
                existingIndex = list.indexOf(section);
                break;
            }
        }

        // A module not yet shown is inserted only if it has tiles and a pending placeholder;
        // otherwise it is dropped.
        if (existing == null) {
            // This is a new module, insert it at its placeholder position if it has tiles
            if (module.hasTiles()) {
                ArrayList<NamedTileList> placeholderList = fragment.pendingSections;
                i = placeholderList.iterator();
                int placeholderIndex = -1;
                while (i.hasNext()) {
                    NamedTileList section = i.next();
                    if (section.sectionId.equals(module.sectionId)) {
                        placeholderIndex = placeholderList.indexOf(section);
                        break;
                    }
                }

                if (placeholderIndex == -1) {
                    return;
                }

                // get the currently focused row
                int currentRowIndex = fragment.gridView.rowsFragment.getSelectedPosition();
                // Holder for the focused row, taken before insertion shifts the row indices.
                ArrayObjectAdapter holder = fragment.getSectionHolder(currentRowIndex);

                // add the module to the list at the placeholder position
                list.add(placeholderIndex, module);
                // special and carousel modules get no row here
                boolean specialModule = fragment.isSpecialModule(module);
                boolean carousel = fragment.isCarousel(module);
                if (!specialModule && !carousel) {
                    int rowIndex = placeholderIndex;
                    fragment.sectionAdapter.e(rowIndex, fragment.sectionFactory.createRow(module, fragment.sectionName));
                }

                // Insertion above the focused row moves it down one, e.g. focus 3 with an insert
                // at 1 becomes 4.
                if (currentRowIndex > placeholderIndex) {
                    currentRowIndex++;
                }

                // delay when the focused row is the inserted one
                int delayMillis = 0;
                if (currentRowIndex == placeholderIndex) {
                    // Gives the new row time to bind before focus is restored to it.
                    delayMillis = 100;
                }
                fragment.mainHandler.postDelayed(new RowSelectionTask(fragment, currentRowIndex, holder), delayMillis);
            }
            return;
        }

        // module has changed.
        if (module.hasTiles()) {
            // replaceAll swaps by equality, and the row is refreshed only when a replacement
            // happened.
            if (Collections.replaceAll(list, existing, module)) {
                // Update the row items
                ArrayObjectAdapter holder = fragment.getSectionHolder(existingIndex);
                if (holder != null) {
                    AirDateCalculator calculator = new AirDateCalculator();
                    holder.l(module.tiles, calculator);
                }
            }
        } else {
            // if list is empty, remove from aggregator parent and notify adapter
            int focusedRow = fragment.gridView.rowsFragment.getSelectedPosition();
            ArrayObjectAdapter holder = fragment.getSectionHolder(focusedRow);
            list.remove(existingIndex);
            ArrayObjectAdapter adapter = fragment.sectionAdapter;
            Object root = adapter.get(existingIndex);
            adapter.remove(root);

            // keep the focus on the same row after the removal
            if (existingIndex != focusedRow) {
                int position = focusedRow;
                // Removing a row above the focus moves the focus up one, e.g. focus 5 with a
                // removal at 2 becomes 4.
                if (focusedRow > existingIndex) {
                    position = focusedRow - 1;
                }
                fragment.gridView.rowsFragment.setSelectedPosition(position, false);

                // The container closes only when the focus was on a row other than the removed one
                // and that row hosts the service container.
                if (fragment.isServiceContainerRow(holder)) {
                    fragment.serviceContainer.close();
                    fragment.serviceContainer.reset();
                }
            }
        }
    }
}
