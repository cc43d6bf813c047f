/*
 * Declares a source that asynchronously yields one loaded value of type T.
 */
package com.symerex.client.connect.core.modules.models;

import rx.Single;

public interface ModuleListProvider<T>
{
    Single<T> load();
}
