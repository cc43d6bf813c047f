/*
 * A Runnable whose behaviour is picked by kind. Kind 0 restores the tile position remembered in a
 * CatchupFragment by selecting lastSelectedPosition in the row at position. Any other kind treats
 * target as a main-menu focus callback. Position 1 then dims the rows fragment's first child to
 * 25% opacity, any other position makes it fully opaque, and focus moves to that container while
 * the menu is visible.
 */
package app.catchup;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRowPresenter;

import com.symerex.client.connect.tv.menu.MainMenuFragment;

public final class DeferredAction implements Runnable {

    public final Object target;
    public final int position;
    public final int kind;

    public DeferredAction(Object target, int position, int k) {
        this.kind = k;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CatchupFragment fragment = ((CatchupFragment.ProgramLoadListener) target).getFragment();
                ListRowPresenter.ViewHolder viewHolder = (CatchupRowPresenter.CatchupViewHolder) fragment.getRowViewHolder(position);
                if (viewHolder != null) {
                    viewHolder.getGridView().setSelectedPosition(fragment.lastSelectedPosition);
                }
                // This is cleared even when the row has no view holder, so a remembered position
                // is tried once only.
                fragment.lastSelectedPosition = -1;
                return;
            }
            default: {
                MainMenuFragment mainMenuFragment = ((MainMenuFragment.RowsFocusCallback) target).getFragment();
                Fragment rowsFragment = mainMenuFragment.rowsFragment;
                if (rowsFragment != null && rowsFragment.isVisible()) {
                    ViewGroup container = mainMenuFragment.rowsFragment.I;
                    if (container != null) {
                        View childAt = container.getChildAt(0);
                        float f = position == 1 ? 0.25f : 1.0f;
                        if (childAt != null) {
                            // Below API 23 the alpha is applied inside a hardware layer (type 2),
                            // and the layer type is then set back to none (0).
                            if (Build.VERSION.SDK_INT < 23) {
                                childAt.setLayerType(2, null);
                                childAt.setAlpha(f);
                                childAt.setLayerType(0, null);
                            } else {
                                childAt.setAlpha(f);
                            }
                        }
                        if (mainMenuFragment.isVisible()) {
                            mainMenuFragment.rowsFragment.I.requestFocus();
                        }
                    }
                }
                return;
            }
        }
    }
}
