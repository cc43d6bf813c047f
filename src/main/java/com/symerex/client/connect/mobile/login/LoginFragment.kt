package com.symerex.client.connect.mobile.login

private const val TAG = "LoginFragment"

/**
 * Action strings are matched against the prompter's filter; changing one without the other stops
 * the waiting caller from ever being released.
 */
const val EXTRA_AUTH_INFO = "symerex.intent.extra.AUTH_INFO"
const val ACTION_USER_CREDENTIALS_VALIDATED = "symerex.intent.action.CREDENTIALS_VALIDATED"
const val ACTION_LOGIN_SCREEN_DISMISSED = "symerex.intent.action.LOGIN_SCREEN_CANCELLED"
