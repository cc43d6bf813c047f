/*
 * Declares a loader that streams named tile lists for the given module names.
 */
package com.symerex.client.connect.core.modules.models;

import app.tiles2.NamedTileList;

import rx.Observable;

public interface ModuleLoader
{
    Observable<NamedTileList> loadModules(final String... moduleNames);
}
