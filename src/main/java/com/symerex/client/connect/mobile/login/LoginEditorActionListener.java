/*
 * Passes each IME action, with the holder and LoginActions it was built with, to
 * LoginView.handleLoginEditorAction. It returns that method's result, which tells the TextView
 * whether the action was consumed.
 */
package com.symerex.client.connect.mobile.login;

import android.view.KeyEvent;
import android.widget.TextView;

import com.symerex.client.connect.core.login.LoginActions;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    public final LoginActions actions;

    public final LoginView.LoginViewHolder holder;

    public LoginEditorActionListener(LoginView.LoginViewHolder holder, LoginActions actions) {

        this.actions = actions;
        this.holder = holder;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        return LoginView.handleLoginEditorAction(actions, holder, view, actionId, event);
    }
}
