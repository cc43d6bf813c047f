/*
 * Watches the search text and shows view v only while the text is not empty.
 */
package app.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.search.SearchView;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchView searchView;

    public SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // 0 is View.VISIBLE and 8 is View.GONE, so v takes no layout space while the field is
        // empty.
        this.searchView.v.setVisibility(charSequence.length() > 0 ? 0 : 8);
    }
}
