/*
 * Runnable for a search view whose mode picks the job: mode 0 moves focus off the text field and
 * hides the soft keyboard, and any other mode calls the view's d method.
 */
package app.search;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.core.content.ContextCompat;

import com.google.android.material.search.SearchView;

public final class HideKeyboardRunnable implements Runnable {
    public final int mode;
    public final SearchView searchView;

    public HideKeyboardRunnable(SearchView searchView, int i) {
        this.mode = i;

        this.searchView = searchView;
    }

    @Override
    public final void run() {
        int i = this.mode;
        SearchView searchView = this.searchView;

        switch (i) {
            case 0:
                // Focus is cleared from edit text u first, then requested on view C when that is
                // set, so focus does not stay in the text field.
                EditText editText = searchView.u;
                editText.clearFocus();
                View view = searchView.C;
                if (view != null) {
                    view.requestFocus();
                }
                // The insets controller is tried only when flag H is set; a successful hide
                // through it returns at once, and otherwise the code falls through to the input
                // method manager.
                if (searchView.H) {
                    WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(editText);
                    if (controller != null) {
                        controller.hide(WindowInsetsCompat.Type.ime());
                        return;
                    }
                }
                // Fall back to the input method manager when no insets controller is available
                InputMethodManager inputMethodManager = ContextCompat.getSystemService(editText.getContext(), InputMethodManager.class);
                // When no input method manager is available, nothing is hidden and the method just
                // returns.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return;
                }
                return;
            default:
                searchView.d();
                return;
        }
    }
}
