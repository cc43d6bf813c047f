// Stand-in for the databinding library's own generated mapper
// (androidx.databinding.library.baseAdapters.DataBinderMapperImpl).
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
