/*
 * Builds an InlineInfoModule whose content action handler forwards content and row selection to
 * one BaseCallbacks. The same callbacks object is also passed twice more, as overlay listener and
 * rows-fragment supplier. BaseCallbacks gives no-op defaults for every method except
 * onContentSelected.
 */
package com.symerex.client.connect.tv.modules;

import androidx.leanback.app.RowsSupportFragment;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.ValueSupplier;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.MenuHost;

import listeners.ContentActionHandler;
import app.content.GuideOverlay;
import app.content.OverlayListener;

/**
 * Factory for service containers that forward their events to the given callbacks
 */
public final class PresenterFactory {
    public static InlineInfoModule createPresenter(MenuHost menu, ContentHost content, final BaseCallbacks callbacks) {
        // The anonymous handler overrides only the two selection methods; everything else comes
        // from ContentActionHandler built on the given content and menu hosts.
        return new InlineInfoModule(new ContentActionHandler(content, menu) {
            @Override
            public final void onContentSelected(ContentData data) {
                callbacks.onContentSelected(data);
            }

            @Override
            public final void onRowSelected() {
                callbacks.onRowSelected();
            }
        }, callbacks, callbacks);
    }

    /**
     * Subclasses must implement only onContentSelected; the row, overlay and supplier methods
     * default to doing nothing.
     */
    public abstract static class BaseCallbacks implements OverlayListener, ValueSupplier<RowsSupportFragment> {

        public abstract void onContentSelected(ContentData content);

        public void onRowSelected() {
        }

        @Override
        public void onOverlayHidden(GuideOverlay guide) {
        }

        @Override
        public void onOverlayShown(GuideOverlay guide) {
        }

        @Override
        public RowsSupportFragment get() {
            // With this default the module is supplied no rows fragment; ContentCallbacks
            // overrides it.
            return null;
        }
    }
}
