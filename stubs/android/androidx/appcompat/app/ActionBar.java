// Stand-in for androidx.appcompat.app.ActionBar (androidx appcompat): the support action bar,
// passing each call to the platform action bar it wraps.
package androidx.appcompat.app;

/**
 * Concrete and only wraps the platform bar, unlike androidx, where ActionBar is abstract and has
 * many more members.
 */
public class ActionBar {
    final android.app.ActionBar mPlatform;

    ActionBar(android.app.ActionBar platform) {
        mPlatform = platform;
    }

    public void show() {
        mPlatform.show();
    }

    public void hide() {
        mPlatform.hide();
    }

    public void setTitle(CharSequence title) {
        mPlatform.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mPlatform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mPlatform.setDisplayShowHomeEnabled(showHome);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        mPlatform.setHomeButtonEnabled(enabled);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mPlatform.setDisplayShowTitleEnabled(showTitle);
    }

    public void setHomeActionContentDescription(CharSequence description) {
        mPlatform.setHomeActionContentDescription(description);
    }

    public void setHomeActionContentDescription(int resId) {
        mPlatform.setHomeActionContentDescription(resId);
    }
}
