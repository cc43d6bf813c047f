/*
 * Predicate that is true for media items from any provider other than the one given. Each tested
 * object must be a MediaData whose providerId is non-null.
 */
package com.symerex.client.connect.core;

import com.symerex.client.rest.data.MediaData;

import java.util.function.Predicate;

public final class ProviderFilter implements Predicate {

    public final String providerId;

    public ProviderFilter(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public final boolean test(Object obj) {
        return !((MediaData) obj).providerId.equals(providerId);
    }
}
