/*
 * One click listener class serves two LoginView actions: the kind fixed at construction picks the
 * handler, and the LoginActions are passed through.
 */
package com.symerex.client.connect.mobile.login;

import android.view.View;

import com.symerex.client.connect.core.login.LoginActions;

public final class LoginClickListener implements View.OnClickListener {

    public final int kind;
    public final LoginActions actions;

    public LoginClickListener(LoginActions actions, int kind)
    {
        this.kind = kind;
        this.actions = actions;
    }

    @Override
    public final void onClick(View view)
    {
        int kind = this.kind;
        LoginActions actions = this.actions;

        // Kind 0 goes to the primary-action handler; every other value, negative ones included,
        // goes to the secondary handler.
        switch (kind)
        {
            case 0:
                LoginView.handlePrimaryActionClick(actions, view);
                break;
            default:
                LoginView.handleSecondaryActionClick(actions, view);
                break;
        }
    }
}
