// Stand-in for androidx.databinding.DataBinderMapper (androidx databinding runtime, not served as
// a jar): the generated mapper of a module, and the mappers of the modules it depends on. No
// layout of the project uses data binding, so mappers map nothing.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
