package com.symerex.client.connect.core.modules.models;

import rx.p_2;

public interface ModuleListProvider<T>
{
    /**
     * Each call yields a single loaded value of T.
     */
    p_2<T> load();
}
