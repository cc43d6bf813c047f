/*
 * Predicate that ignores its argument. It passes only while the session cache holds no true value
 * under quickChannelChangeInfoShown, so a missing entry or false lets items through.
 */
package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.lifecycle.SessionManager;

import io.reactivex.rxjava3.functions.Predicate;

public final class QuickChangeInfoFilter implements Predicate {

    public final Object owner;

    public QuickChangeInfoFilter(Object quickChannelChangeHandler) {
        this.owner = quickChannelChangeHandler;
    }

    @Override
    public final boolean test(Object obj) {
        Object session_cache = SessionManager.getInstance().sessionCache.get("quickChannelChangeInfoShown");
        return !(session_cache != null && (Boolean) session_cache);
    }
}
