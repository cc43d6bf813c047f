/*
 * Stateless editor-action listener that passes every IME action straight to
 * LoginView.handleEditorAction and returns whether it was consumed.
 */
package com.symerex.client.connect.mobile.login;

import android.view.KeyEvent;
import android.widget.TextView;

public final class LoginEditorDelegate implements TextView.OnEditorActionListener {

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)  {
        return LoginView.handleEditorAction(view, actionId, event);
    }
}
