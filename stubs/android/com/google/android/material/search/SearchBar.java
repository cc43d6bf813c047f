// Stand-in for com.google.android.material.search.SearchBar (Material components, not served as a
// jar): the toolbar that opens a SearchView.
package com.google.android.material.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class SearchBar extends Toolbar {
    public SearchBar(Context context, AttributeSet attrs) {
        // Unlike the library's, adds no text or hint.
        super(context, attrs);
    }
}
