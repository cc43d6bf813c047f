// Stand-in for androidx core's AccessibilityViewCommand: what a view does for an accessibility action.
package androidx.core.view.accessibility;

import android.os.Bundle;
import android.view.View;

public interface AccessibilityViewCommand {
    boolean perform(View view, CommandArguments arguments);

    /** The action's arguments, as the Bundle the platform hands over. */
    abstract class CommandArguments {
        public Bundle mBundle;

        public void setBundle(Bundle bundle) {
            mBundle = bundle;
        }
    }
}
