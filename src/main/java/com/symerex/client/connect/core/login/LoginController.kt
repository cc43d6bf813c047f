package com.symerex.client.connect.core.login

/**
 * File-level tag for login logging, separate from the per-class TAG constants.
 */
private const val TAG = "Login"
