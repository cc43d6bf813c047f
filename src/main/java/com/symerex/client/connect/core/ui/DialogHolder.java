/*
 * Holds one dialog and the showing flag that the show and dismiss listeners update.
 */
package com.symerex.client.connect.core.ui;

import android.app.Dialog;

public final class DialogHolder {
    public Dialog dialog;
    public boolean showing;
}
