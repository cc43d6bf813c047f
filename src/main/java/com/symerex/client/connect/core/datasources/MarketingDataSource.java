/*
 * Supplies marketing tiles by loading the tile list named marketing-tiles from the tile
 * repository, expanding it through TileTransform and mapping each result with
 * PlaybackSourceMapper. It takes no query: the params class is null, fetch ignores its argument,
 * and paging is never offered.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.di.DependencyComponent;
import strings.StringProvider;
import app.tiles3.TileTransform;

/**
 * Data source to provide marketing tiles.
 */
public final class MarketingDataSource extends ContentDataSource {

    public final StringProvider stringProvider;

    public MarketingDataSource(StringProvider stringProvider) {
        super(Type.MARKETING, null);
        this.stringProvider = stringProvider;
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable<ContentData> fetch(Object args) {
        return ((DependencyComponent) AppManager.dependencies).
                    getTileRepository().
                        getTileList("marketing-tiles").
                            flatMap((rx.functions.Func1) new TileTransform(this, 3)).
                                map(new PlaybackSourceMapper(3));
    }

}
