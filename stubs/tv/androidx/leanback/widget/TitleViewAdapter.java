// Stand-in for leanback's TitleViewAdapter: lets a branded fragment drive whatever view shows its title.
package androidx.leanback.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class TitleViewAdapter {
    public static final int BRANDING_VIEW_VISIBLE = 0x02;
    public static final int SEARCH_VIEW_VISIBLE = 0x04;
    public static final int FULL_VIEW_VISIBLE = 0x06;

    public interface Provider {
        TitleViewAdapter getTitleViewAdapter();
    }

    public void setTitle(CharSequence titleText) {
    }

    public CharSequence getTitle() {
        return null;
    }

    public void setBadgeDrawable(Drawable drawable) {
    }

    public Drawable getBadgeDrawable() {
        return null;
    }

    public abstract View getSearchAffordanceView();

    public void setOnSearchClickedListener(View.OnClickListener listener) {
        View view = getSearchAffordanceView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setAnimationEnabled(boolean enable) {
    }

    public void updateComponentsVisibility(int flags) {
    }
}
