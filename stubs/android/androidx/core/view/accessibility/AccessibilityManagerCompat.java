// Stand-in for androidx core's AccessibilityManagerCompat: only its touch-exploration listener type.
package androidx.core.view.accessibility;

public final class AccessibilityManagerCompat {
    private AccessibilityManagerCompat() {
    }

    public interface TouchExplorationStateChangeListener {
        void onTouchExplorationStateChanged(boolean enabled);
    }
}
