package com.symerex.client.connect.mobile.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.detail.DetailContentHolder;
import app.detail.StatusBarLayoutListener;
import app.helpers.AppLogger;
import app.tiles.ContentInfoBinder;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.FullScreenDialog;

import java.lang.ref.WeakReference;

import parental.pin.PinDialogBase;

/**
 * Handles showing and dismissing dialogs.
 */
public final class OverlayDialogManager {
    /**
     * Shared single instance, so only one tracked dialog exists across callers.
     */
    public static final OverlayDialogManager instance = new OverlayDialogManager();
    /**
     * Weak so a dialog that is gone can be collected; a cleared reference is treated as no dialog.
     */
    public WeakReference<Dialog> dialogRef;

    /**
     * Dismiss.
     */
    public final void dismiss() {
        // Nothing tracked or the dialog has been collected: nothing to dismiss.
        if (dialogRef == null || dialogRef.get() == null) {
            return;
        }

        if (dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
        }
    }

    /**
     * Is showing. Only returns true if the currently shown Dialog is a PIN dialog (PinDialogBase).
     *
     * @return the boolean
     */
    public final boolean isShowing() {
        // A showing dialog of any other type still returns false.
        return dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()
                && dialogRef.get() instanceof PinDialogBase;
    }

    public final void show(FullScreenDialog overlay) {
        // Closes the previously tracked dialog first, so at most one tracked overlay shows at a
        // time.
        dismiss();
        dialogRef = new WeakReference<>(overlay);
        overlay.show();
    }

    /**
     * Show content info.
     *
     * @param context     the context
     * @param item        the item
     * @param contentView the content view
     */
    public final void showContentInfo(Context context, ContentData item, View contentView) {
        // A null item shows nothing and leaves the current dialog as it is.
        if (item == null) { //  Content Data may not be present yet
            return;
        }
        FullScreenDialog globalOverlay = new FullScreenDialog(context);
        // attachToRoot is false: the parent only supplies layout params, the view goes into the
        // dialog.
        View contentInfoView = LayoutInflater.from(context).inflate(R.layout.content_info_overlay,
                (ViewGroup) contentView, false);

        DetailContentHolder holder = new DetailContentHolder(contentInfoView);

        globalOverlay.setContentView(contentInfoView);

        // Bound after setContentView but before the listener is added and the dialog shown.
        ContentInfoBinder.INSTANCE.bind(holder, item);
        ViewTreeObserver vto = holder.contentInfoLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new StatusBarLayoutListener(holder, context));

        // Start the overlay
        show(globalOverlay);
        AppLogger.logScreen("Info Overlay");
    }

}
