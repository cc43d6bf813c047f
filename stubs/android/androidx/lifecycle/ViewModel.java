// Stand-in for androidx.lifecycle.ViewModel (androidx lifecycle-viewmodel, not served as a jar):
// screen state kept in a ViewModelStore and cleared with it.
package androidx.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
