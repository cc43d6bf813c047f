/*
 * Error-alert callback for a LoginFragment: the kind set at construction chooses which static
 * fragment handler receives the reported ErrorType.
 */
package com.symerex.client.connect.mobile.login;

import com.symerex.client.connect.core.ui.alert.ErrorType;

import alert.ErrorAlert;

public final class LoginErrorListener implements ErrorAlert.ErrorTypeCallback
{
    public final int kind;
    public final LoginFragment fragment;

    public LoginErrorListener(LoginFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onError(ErrorType type)
    {
        int kind = this.kind;
        LoginFragment fragment = this.fragment;

        // Kind 0 treats the alert as a cancelled login; any other kind goes to the general error
        // handler.
        switch (kind)
        {
        case 0:
            LoginFragment.handleCancelledLogin(fragment, type);
            break;
        default:
            LoginFragment.handleError(fragment, type);
        }
    }
}
