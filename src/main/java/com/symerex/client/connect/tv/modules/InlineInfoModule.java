/*
 * Shows an inline info panel next to a focused card. scheduleShow stores the panel, content, load
 * parameters and anchor card, then posts showTask, which loads a PlaybackContent model and hands
 * it to attachInlineView on the main thread. attachInlineView injects the panel through the
 * ContentActionHandler, wires up and down navigation and makes the panel visible. hideInfo removes
 * the panel and cancels any load in flight, and onFocusChanged calls it after dropping pending
 * work. The fields written by scheduleShow are read by every later step, so it has to run before
 * showTask, hideTask or bindCard.
 */
package com.symerex.client.connect.tv.modules;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.callbacks.DispatchRunnable;
import app.callbacks.ListenerAdapter;
import app.content.ContentLoader;
import app.content.GuideOverlay;
import app.content.OverlayListener;
import app.content.PlaybackContent;
import app.content.StringFlagHolder;
import focus.InlineAwareView;
import app.helpers.ConfigDecryptor;
import app.tv.ui.ContentCardPresenter;
import app.playback5.ActionRunnable;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.ValueSupplier;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import listeners.ContentActionHandler;

public final class InlineInfoModule {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Receives the injectInlineView and removeInlineView calls that put the panel into the layout
     * and take it out again.
     */
    public final ContentActionHandler inlineBinder;
    public View anchorView;
    public String currentItemId;
    public ContentData contentData;
    /**
     * Last model passed to attachInlineView; hideTask attaches it again.
     */
    public PlaybackContent inlineModel;
    public final OverlayListener overlayListener;
    public boolean isPending;
    public StringFlagHolder inlineParams;
    /**
     * Observer for the current model load; disposing it stops a result that has not yet arrived
     * from reaching attachInlineView.
     */
    public Disposable pendingSubscription;
    /**
     * Show and hide tasks are posted here, so they run on the UI thread one after another in post
     * order.
     */
    public final Handler mainHandler;
    public GuideOverlay infoView;
    /** Set once showing the panel changed the grid's window alignment. */
    public boolean alignmentChanged;
    public final ValueSupplier<RowsSupportFragment> fragmentHost;

    public InlineInfoModule(ContentActionHandler viewBinder, OverlayListener overlayListener, ValueSupplier valueSupplier) {
        this.inlineBinder = viewBinder;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.overlayListener = overlayListener;
        this.fragmentHost = valueSupplier;
    }

    public final void onFocusChanged() {
        EventLogger.getInstance().logDebug("h", "Focus on item is changed");
        // Disposing the load and removing showTask together cancel both a load already running and
        // a show that has not started yet.
        if (this.pendingSubscription != null) {
            this.pendingSubscription.dispose();
        }
        this.mainHandler.removeCallbacks(this.showTask);
        hideInfo();
    }

    public final void showInfo(SimpleInlineContainer simpleInlineContainer, ContentData contentData, View view) {
        scheduleShow(simpleInlineContainer, contentData, view, new StringFlagHolder(null));
    }

    public final void scheduleShow(SimpleInlineContainer simpleInlineContainer, ContentData contentData, View view, StringFlagHolder stringFlagHolder) {
        EventLogger.getInstance().logDebug("h", "Item selected for Inline Module.");
        // Hidden from accessibility while the info shows; hideInfo sets it back to auto.
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // When the panel is already visible, nothing is rescheduled; focus moves to the panel
        // unless it is waiting on an update.
        if (!isInfoVisible()) {
            EventLogger.getInstance().logDebug("h", "Schedule Show Inline Info Module");
            this.mainHandler.removeCallbacks(this.showTask);
            // Even with a delay of 0, the task runs in a later message, after the fields below are
            // assigned; removing the task first keeps at most one show pending.
            this.mainHandler.postDelayed(this.showTask, 0L);
        } else if (!simpleInlineContainer.pendingUpdate) {
            simpleInlineContainer.requestFocus();
        }
        // These are stored after posting, and showTask reads them only when it runs, so it sees
        // the values from the most recent call.
        this.infoView = simpleInlineContainer;
        this.contentData = contentData;
        this.inlineParams = stringFlagHolder;
        this.anchorView = view;
    }

    /**
     * Gets the presenter for the anchor view from the row adapter's selector; if it is a
     * ContentCardPresenter, the badge on the anchor card is refreshed, which needs the anchor to
     * be a DraweeCardView or the cast throws.
     */
    public final void bindCard(ListRow viewHolder) {
        ObjectAdapter adapter = viewHolder.getAdapter();
        PresenterSelector presenterSelector = adapter.getPresenterSelector();
        if (presenterSelector == null) {
            // A row whose adapter has no presenter selector is treated as a programming error.
            throw new IllegalStateException("Presenter selector must not be null");
        }
        Presenter cardPresenter = presenterSelector.getPresenter(this.anchorView);
        if (cardPresenter instanceof ContentCardPresenter) {
            ((ContentCardPresenter) cardPresenter).updateBadge(this.contentData, (DraweeCardView) this.anchorView);
        }
    }

    /**
     * Used as the panel's navigate-down listener to send focus back to the card that opened it;
     * does nothing before an anchor has been stored.
     */
    public final void focusAnchor() {
        if (this.anchorView != null) {
            this.anchorView.requestFocus();
        }
    }

    /**
     * Posts hideTask, which hides the current panel and attaches the stored model again; removing
     * the task first collapses repeated calls into one.
     */
    public final void scheduleHide() {
        this.mainHandler.removeCallbacks(this.hideTask);
        this.mainHandler.postDelayed(this.hideTask, 0L);
    }

    public final boolean isCurrentItem(ContentData contentData) {
        // Returns false while currentItemId is null, and throws NullPointerException if the
        // argument's id is null.
        return contentData.id.equals(this.currentItemId);
    }

    /**
     * Apart from restoring the anchor's accessibility flag, does nothing unless the info view is
     * visible, so repeated calls are harmless.
     */
    public final void hideInfo() {
        EventLogger.getInstance().logDebug("h", "Hiding Inline Info Module");
        if (this.anchorView != null) {
            this.anchorView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        if (!isInfoVisible()) {
            return;
        }
        // The anchor is told the panel is going away before the panel is removed.
        if (this.anchorView instanceof InlineAwareView) {
            ((InlineAwareView) this.anchorView).onInlineHidden();
        }
        // Cancels a load that is still running so it cannot attach the panel after it has been
        // hidden.
        if (this.pendingSubscription != null && !this.pendingSubscription.isDisposed()) {
            this.pendingSubscription.dispose();
        }
        this.infoView.setPendingUpdate(false);
        this.inlineBinder.removeInlineView(this.infoView);
        GuideOverlay guideOverlay = this.infoView;
        // The final step is posted with the panel captured now, so a later scheduleShow that
        // replaces infoView does not change which panel it acts on.
        this.mainHandler.post(new ActionRunnable(5, this, guideOverlay));
    }

    public final boolean isInfoVisible() {
        // False until scheduleShow has stored a panel.
        return this.infoView != null && this.infoView.isVisible();
    }

    /**
     * Called on the main thread with the model from showTask's load, and again by hideTask.
     * infoView and anchorView are dereferenced without checks, so scheduleShow must have set both.
     */
    public static void attachInlineView(InlineInfoModule module, PlaybackContent playbackContent) {
        EventLogger.getInstance().logDebug("h", "Injecting Inline View");
        module.inlineModel = playbackContent;
        // Moving focus up from the panel lands on the anchor card.
        module.infoView.setFocusUpView(module.anchorView);
        module.inlineBinder.injectInlineView(module.infoView, playbackContent);
        module.infoView.setPendingUpdate(false);
        module.infoView.dismiss();
        module.infoView.setOnNavigateUpListener(new DispatchRunnable(module, 24));
        module.infoView.setOnNavigateDownListener(module::focusAnchor);
        GuideOverlay guideOverlay = module.infoView;
        // As in hideInfo, the panel is captured before posting so the posted work targets this
        // panel.
        module.mainHandler.post(new app.ui.DispatchRunnable(11, module, guideOverlay));
        // The panel is shown and the anchor made clickable only after its listeners are in place.
        module.infoView.getView().setVisibility(View.VISIBLE);
        module.anchorView.setClickable(true);
        if (module.anchorView instanceof InlineAwareView) {
            ((InlineAwareView) module.anchorView).onInlineShown();
        }
    }

    // Loads the inline info model for the selected item and keeps the subscription for cancelling.
    public final class InjectRunnable implements Runnable {
        public final InlineInfoModule module = InlineInfoModule.this;
        @Override // java.lang.Runnable
        public final void run() {
            // Does nothing until scheduleShow has stored both a panel and content.
            if (infoView != null && contentData != null) {
                Single modelSingle = ConfigDecryptor.toSingle(ContentLoader.loadContent(contentData, inlineParams));
                // A null Single means there is nothing to load, so no panel is attached and no
                // subscription is kept.
                if (modelSingle == null) {
                    return;
                }
                EventLogger.getInstance().logDebug("h", "Creating & Loading Inline Info Model");
                // Results are delivered on the main thread because attachInlineView changes views.
                Single observedSingle = modelSingle.observeOn(AndroidSchedulers.mainThread());
                ConsumerSingleObserver observer = new ConsumerSingleObserver<>(model -> attachInlineView(InlineInfoModule.this, (PlaybackContent) model), new ListenerAdapter(this, 7));
                observedSingle.subscribe(observer);
                // This runs on the main handler, and the result arrives in a later main-thread
                // message, so the observer is stored before attachInlineView can run and stays
                // available for disposal.
                pendingSubscription = observer;
            }
        }
    }

    /**
     * A single instance per module, so removeCallbacks with it cancels any earlier post.
     */
    public final Runnable showTask = new InjectRunnable();
    // Hides the current info view and injects the already loaded model again.
    public final Runnable hideTask = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            if (infoView != null) {
                hideInfo();
                // Re-attaches with inlineModel, the model the previous attach received.
                attachInlineView(InlineInfoModule.this, inlineModel);
            }
        }
    };
}
