/*
 * Holds one lazily made TextView that it moves into whatever container show is given, plus the
 * item shown and whether it is showing. show and hide change visibility and report to the
 * listener; refresh and clear only change the text.
 */
package browse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * The details of the selected item (its name and summary), shown in the space its row keeps under
 * the cards. Showing it expands the row and hiding it collapses the row; the owner is told of both.
 */
public final class InfoPanel {

    /** Told when the panel opens (the row expands) and closes (the row collapses). */
    public interface Listener {
        void onPanelShown(ContentData data);

        void onPanelHidden();
    }

    public final Listener listener;
    public TextView view;
    public ContentData content;
    public boolean showing;

    public InfoPanel(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /** The panel can show an item when it shows nothing or another item. */
    public boolean canShow(ContentData data) {
        // Items are compared by identity, so an equal but separate ContentData still counts as
        // another item.
        return data != null && (!showing || data != content);
    }

    /** Shows the item's details in the container; anchor is the item's card. */
    public void show(ViewGroup container, ContentData data, View anchor) {
        // A null container or item makes show do nothing: no view, no state change, no listener
        // call.
        if (container == null || data == null) {
            return;
        }
        // Made once, with the first container's context, and reused for every later show.
        if (view == null) {
            view = new TextView(container.getContext());
            // setPadding takes pixels, not dp.
            view.setPadding(48, 16, 48, 16);
        }
        // A view can have only one parent, so it leaves its old container before joining a new
        // one; in the same container it stays put.
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        content = data;
        bind();
        view.setVisibility(View.VISIBLE);
        showing = true;
        // Reported on every show, even when another item was showing: going from item A straight
        // to item B reports shown twice and hidden never.
        listener.onPanelShown(data);
    }

    /** Shows the current item's details again (its state may have changed). */
    public void refresh() {
        // Does nothing while hidden.
        if (showing) {
            bind();
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // The view is hidden either way, but the listener hears onPanelHidden only on a change
        // from showing, so repeated hides report once.
        if (showing) {
            showing = false;
            listener.onPanelHidden();
        }
    }

    /** Hides the panel so another item's details can show. */
    public void collapse() {
        hide();
    }

    /** Forgets the item the panel showed. */
    public void clear() {
        // Showing and visibility stay as they are, so a showing panel goes blank but still counts
        // as open.
        content = null;
        if (view != null) {
            view.setText(null);
        }
    }

    private void bind() {
        String summary = content.getSummary();
        // A null or empty summary shows the title alone; otherwise the title and the summary go on
        // two lines.
        view.setText(summary == null || summary.isEmpty() ? content.title : content.title + "\n" + summary);
    }
}
