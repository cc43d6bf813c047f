/*
 * Wires a leanback rows panel into a menu screen in a fixed order: onViewCreated prepares the
 * adapter and makes a new controller, the first onStart after it sets the presenters and puts the
 * panel into the container, and every onResume asks the controller to refresh. Subclasses supply
 * the presenters, the controller, the item-to-content mapping and the info panel refresh; opening
 * content and the panel's opening and closing all end as calls on the controller.
 */
package browse;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.Navigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.modules.RowsModule;

import rowevents.RowEvent;

/**
 * A TV screen of rows (a RowsPanel in the layout's details container) with a details panel for
 * the selected item. The screen gives the rows' presenters and the controller that opens content;
 * the cards' clicks open content through this screen, which first lets the screen resolve it.
 */
public abstract class BaseRowsFragment extends BaseMenuFragment
        implements BaseOnItemViewClickedListener<Object>, BaseOnItemViewSelectedListener<Object>, Navigator, InfoPanel.Listener {
    /**
     * Both panels live as long as this fragment, across re-creations of its view; InfoPanel
     * reports its opening and closing back to this screen.
     */
    public final RowsPanel rowsPanel = new RowsPanel();
    public final InfoPanel infoPanel = new InfoPanel(this);
    public ObjectAdapter objectAdapter;
    public RowsModule.Controller rowsController;
    public Navigator navigator;
    public BaseOnItemViewClickedListener itemClickListener;
    public ContentData selectedContent;
    public ListRow selectedRow;
    /**
     * Reset in onViewCreated and set by the first onStart after it, so each new view gets the
     * panel exactly once.
     */
    public boolean panelAttached;

    /**
     * Called in onStart, after onViewCreated, so it may use anything the subclass set up in
     * between.
     */
    public abstract PresenterSelector createPresenterSelector();

    /**
     * Called in every onViewCreated, so each new view gets a new controller.
     */
    public abstract RowsModule.Controller createRowsController();

    /** The content to open for an item (the item itself, or what it stands for). */
    public abstract ContentData resolveContent(ContentData data);

    public abstract void refreshInfoPanel();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigator = this;
        // A subclass may set objectAdapter beforehand; only when none is set does the screen make
        // an empty ArrayObjectAdapter.
        if (objectAdapter == null) {
            objectAdapter = new ArrayObjectAdapter();
        }
        rowsController = createRowsController();
        panelAttached = false;
    }

    /** The rows' presenters and the panel come in once the screen has set up what they use. */
    @Override
    public void onStart() {
        super.onStart();
        if (!panelAttached) {
            panelAttached = true;
            // The selector goes on the adapter before the adapter reaches the panel, so the first
            // rows are built with it; commitNow adds the panel at once rather than on a later
            // pass.
            objectAdapter.setPresenterSelector(createPresenterSelector());
            rowsPanel.setAdapter(objectAdapter);
            // This screen hears every click and selection in the rows.
            rowsPanel.setOnItemViewClickedListener(this);
            rowsPanel.setOnItemViewSelectedListener(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.vod_details_fragment_container, rowsPanel).commitNow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rowsController != null) {
            // Every resume, the first included, asks for a refresh; the check covers a
            // createRowsController that returned null.
            rowsController.onRefreshRequested();
        }
    }

    @Override
    public void openContent(ContentData data) {
        // The controller opens what resolveContent returns, not the item itself; rowsController
        // must be set.
        rowsController.onContentSelected(resolveContent(data));
    }

    @Override
    public void onPanelShown(ContentData data) {
        // The event pairs selectedRow with the position RowsPanel last recorded, 0-based, so the
        // third row gives 2.
        rowsController.onRowExpanded(new RowEvent(selectedRow, rowsPanel.selectedIndex));
    }

    @Override
    public void onPanelHidden() {
        rowsController.onRowCollapsed(new RowEvent(selectedRow, rowsPanel.selectedIndex));
    }

    /** Tells the user that the rows could not be shown (the network error alert). */
    public void showError(String message) {
        showNetworkErrorDialog(message);
    }
}
