/*
 * A data binding mapper with no layout mappings of its own. Through collectDependencies it defers
 * to the base adapters mapper of the data binding library.
 */
package com.symerex.client.connect.mobile;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

    static {
        new SparseIntArray(0);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public final List<androidx.databinding.DataBinderMapper> collectDependencies() {
       List<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
