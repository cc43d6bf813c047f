// Stand-in for androidx core's AccessibilityManagerCompat: only its accessibility and touch-exploration
// listener types.
package androidx.core.view.accessibility;

public final class AccessibilityManagerCompat {
    private AccessibilityManagerCompat() {
    }

    public interface AccessibilityStateChangeListener {
        void onAccessibilityStateChanged(boolean enabled);
    }

    public interface TouchExplorationStateChangeListener {
        void onTouchExplorationStateChanged(boolean enabled);
    }
}
