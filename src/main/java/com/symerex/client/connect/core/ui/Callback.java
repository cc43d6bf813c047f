/*
 * Declares a single no-argument hook, onTrigger, that implementers run when signalled.
 */
package com.symerex.client.connect.core.ui;

public interface Callback {
    void onTrigger();
}
