// Stand-in for androidx.lifecycle.ViewModelStoreOwner (androidx lifecycle-viewmodel).
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
