/*
 * Passes a stream of sections to FeaturedFragment's static handlers: each NamedTileList goes to
 * applyItemUpdate to be merged in place, and completion and errors go to onLoadComplete and
 * onLoadError.
 */
package com.symerex.client.connect.mobile.tablet;

import app.tiles2.NamedTileList;

import rx.Subscriber;

public final class FeaturedObserver extends Subscriber
{
    public final FeaturedFragment fragment;

    public FeaturedObserver(FeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
        FeaturedFragment.onLoadComplete(fragment);
    }

    @Override
    public final void onError(Throwable e) {
        FeaturedFragment.onLoadError(fragment, e);
    }

    @Override
    public final void onNext(Object o) {
        NamedTileList section = (NamedTileList) o;
        FeaturedFragment.applyItemUpdate(fragment, section);
    }
}
