// Stand-in for androidx.fragment.app.FragmentContainerView (androidx fragment library, not served
// as a jar): a FrameLayout that holds fragments. Inflated with android:name, it adds a fragment of
// that class (tagged android:tag) to the FragmentManager of the activity or fragment inflating it.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FragmentContainerView extends FrameLayout {
    private static final int[] ATTRS = {android.R.attr.name, android.R.attr.tag};

    public FragmentContainerView(Context context) {
        super(context);
    }

    public FragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    FragmentContainerView(Context context, AttributeSet attrs, FragmentManager fm) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        String name = a.getString(0);
        String tag = a.getString(1);
        a.recycle();
        int id = getId();
        if (name == null || fm.findFragmentById(id) != null) return;
        if (id == View.NO_ID) {
            throw new IllegalStateException("FragmentContainerView must have an android:id to add Fragment " + name);
        }
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(name, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + name, e);
        }
        fm.beginTransaction().add(id, fragment, tag).commitNowAllowingStateLoss();
    }

    /** Makes a FragmentContainerView for an inflater when the tag names one, else null. */
    static View create(String name, Context context, AttributeSet attrs, FragmentManager fm) {
        return FragmentContainerView.class.getName().equals(name) ? new FragmentContainerView(context, attrs, fm) : null;
    }
}
