// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx appcompat, not served as a jar):
// a FragmentActivity with a support action bar, here the platform's own action bar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    /** The activity's action bar (its window's own, or the toolbar set as one); null when it has none. */
    public ActionBar getSupportActionBar() {
        // Reads the platform bar, unlike androidx, which answers through its AppCompatDelegate and
        // its own bar implementation.
        android.app.ActionBar platform = getActionBar();
        if (platform == null) return null;
        if (mActionBar == null || mActionBar.mPlatform != platform) mActionBar = new ActionBar(platform);
        return mActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
