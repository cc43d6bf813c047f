/*
 * Hands each click to the static LoginView.handleLoginClick, together with the view holder and
 * LoginActions captured at construction; it keeps no other state.
 */
package com.symerex.client.connect.mobile.login;

import android.view.View;

import com.symerex.client.connect.core.login.LoginActions;

public final class LoginButtonListener implements View.OnClickListener {

    public final LoginActions actions;

    public final LoginView.LoginViewHolder holder;

    public LoginButtonListener(LoginView.LoginViewHolder holder, LoginActions actions) {

        this.actions = actions;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view)
    {
        LoginView.handleLoginClick(actions, holder, view);
    }
}
