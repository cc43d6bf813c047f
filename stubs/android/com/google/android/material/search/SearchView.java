// Stand-in for com.google.android.material.search.SearchView (Material components, not served as a
// jar): a full-screen search field with a toolbar, shown and hidden at once (no animation). The
// project's screens search with the platform and leanback search views; this one backs the
// library-internal listeners that sit in the tree.
package com.google.android.material.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

public class SearchView extends FrameLayout {
    public enum TransitionState { HIDING, HIDDEN, SHOWING, SHOWN }

    private final Toolbar mToolbar;
    private final EditText mEditText;
    private TransitionState mState = TransitionState.HIDDEN;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a toolbar over an edit text; the library inflates a fuller layout with a clear
        // button, divider and content container.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(context, null);
        mEditText = new EditText(context);
        column.addView(mToolbar);
        column.addView(mEditText);
        addView(column);
        setVisibility(GONE);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TransitionState getCurrentTransitionState() {
        return mState;
    }

    /**
     * The library's show returns when already showing or shown, but a repeat call here runs again
     * and asks for the keyboard again.
     */
    public void show() {
        setVisibility(VISIBLE);
        mState = TransitionState.SHOWN;
        requestFocusAndShowKeyboard();
    }

    public void hide() {
        clearFocusAndHideKeyboard();
        setVisibility(GONE);
        mState = TransitionState.HIDDEN;
    }

    /** Whether the window leaves its layout alone when the keyboard shows. */
    public boolean isAdjustNothingSoftInputMode() {
        android.app.Activity activity = getContext() instanceof android.app.Activity ? (android.app.Activity) getContext() : null;
        return activity != null && (activity.getWindow().getAttributes().softInputMode
                & android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void requestFocusAndShowKeyboard() {
        mEditText.requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.showSoftInput(mEditText, 0);
    }

    public void clearFocusAndHideKeyboard() {
        mEditText.clearFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
