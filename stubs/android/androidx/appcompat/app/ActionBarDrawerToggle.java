// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle (androidx appcompat): ties a
// DrawerLayout to the activity's action bar: its home button shows the drawer's menu icon and
// opens or closes the start drawer, marked open or closed.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    private void setActionBarDescription(int contentDescRes) {
        android.app.ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) actionBar.setHomeActionContentDescription(contentDescRes);
    }

    /** Shows the menu icon as the action bar's home button, marked as the drawer stands. */
    public void syncState() {
        android.app.ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) actionBar.setHomeAsUpIndicator(new MenuIcon(mActivity));
        // Always draws the three-bar icon, unlike androidx, which sets its drawer arrow to the
        // arrow or the bars by whether the drawer is open.
        setActionBarDescription(mDrawerLayout.isDrawerOpen(Gravity.START) ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
    }

    /** The home button opens the start drawer, or closes it when open; true when it took the item. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) return false;
        // Ignores the drawer's lock mode and whether the indicator is enabled, unlike androidx,
        // which won't open a drawer locked closed or close one locked open.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) mDrawerLayout.closeDrawer(Gravity.START);
        else mDrawerLayout.openDrawer(Gravity.START);
        return true;
    }

    /**
     * Empty here; androidx moves its arrow with the slide offset.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setActionBarDescription(mCloseDrawerContentDescRes);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setActionBarDescription(mOpenDrawerContentDescRes);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /** The drawer's menu icon (DrawerArrowDrawable at rest): three bars, 18dp wide, in the theme's control colour. */
    private static final class MenuIcon extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;

        MenuIcon(Activity activity) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
            mPaint.setColor(a.getColor(0, Color.DKGRAY));
            a.recycle();
            mDensity = activity.getResources().getDisplayMetrics().density;
        }

        @Override
        public void draw(Canvas canvas) {
            float left = getBounds().exactCenterX() - 9 * mDensity, top = getBounds().exactCenterY() - 6 * mDensity;
            for (int i = 0; i < 3; i++) {
                canvas.drawRect(left, top + i * 5 * mDensity, left + 18 * mDensity, top + (i * 5 + 2) * mDensity, mPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(24 * mDensity);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(24 * mDensity);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
