// Stand-in for androidx.fragment.app.strictmode.Violation (androidx fragment library): a fragment
// strict-mode policy breach.
package androidx.fragment.app.strictmode;

import androidx.fragment.app.Fragment;

public abstract class Violation extends RuntimeException {
    public Violation(Fragment fragment, String message) {
        super(message);
    }
}
