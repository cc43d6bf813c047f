package com.symerex.client.connect.mobile;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the base adapters' data-binding mapper as the only dependency of this mapper.
 */
public class DataBinderMapperImpl extends androidx.databinding.a_2 {

    static {
        new SparseIntArray(0);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public final List<androidx.databinding.a_2> a() {
       List<androidx.databinding.a_2> result = new ArrayList<androidx.databinding.a_2>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
