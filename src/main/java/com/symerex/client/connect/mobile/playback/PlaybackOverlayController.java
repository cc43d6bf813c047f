/*
 * Moves the player between an inline position and the overlay. The constructor reads the platform
 * status-bar and navigation-bar heights once. The fragment, player layer, list, frames and parent
 * group are public fields the owner sets later, and the layout and animation methods dereference
 * them. slideInPlayer gives the player its inline height and, after layout, slides it to a quarter
 * of the screen height and offsets the controls. animateIn slides the player to the top and fades
 * in the list, and restoreLayout puts the player frame back in its parent group.
 */
package com.symerex.client.connect.mobile.playback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.recording.RecordingView;

/**
 * Moves the player between its parent group and the playback overlay and animates the transition.
 */
public final class PlaybackOverlayController implements MobilePlaybackFragment.PlaybackHost
{
    public interface OverlayHost
    {
        /** How long the overlay stays up without input, in milliseconds. */
        int getOverlayTimeout();
    }

    public final RecordingView recordingTracker;

    public final Activity activity;

    /**
     * Bar heights in pixels, read at construction and 0 when the platform resource is absent;
     * restoreLayout pads the main layout with them.
     */
    public final int statusBarHeight, navigationBarHeight;

    public final View mainLayout;

    public final OverlayHost host;

    /**
     * The owner sets this after construction. closePlayer tolerates null, but applyLayout
     * dereferences it.
     */
    public MobilePlaybackFragment fragment;

    public ViewGroup playerLayer;

    public RecyclerView recyclerView;

    public FrameLayout overlayFrame, playerFrame;

    public ViewGroup parentGroup;

    public PlaybackOverlayController(Activity activity, OverlayHost host, RecordingView tracker)
    {
        this.activity = activity;
        this.mainLayout = activity.findViewById(R.id.main_layout);
        this.host = host;

        Resources resources = activity.getResources();

        // The system dimension is looked up by name in the android package. getIdentifier returns
        // 0 when it is missing, which becomes a height of 0.
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = statusBarHeightId > 0 ? resources.getDimensionPixelSize(statusBarHeightId) : 0;

        Resources navResources = activity.getResources();

        String navTag = "navigation_bar_height";
        // Tablets read the landscape variant of the navigation bar height; other devices read the
        // default one.
        if( AppManager.isTablet() )
        {
            navTag += "_landscape";
        }

        int navBarHeightId = navResources.getIdentifier(navTag, "dimen", "android");
        navigationBarHeight = navBarHeightId > 0 ? navResources.getDimensionPixelSize(navBarHeightId) : 0;

        recordingTracker = tracker;
    }

    /*
       Positions the playback controls: offset from the top when vertical, centered otherwise.
    */
    public final void applyLayout(boolean vertical)
    {
        DisplayMetrics metrics;

        MobilePlaybackFragment frag = fragment;

        RelativeLayout.LayoutParams params;

        MobilePlaybackControlsView controls = frag.controlsView;

        // Does nothing until the controls view, its holder and the gesture controller all exist.
        if (controls != null && controls.getPlaybackControlsHolder() != null && frag.playbackGestureController != null)
        {
            metrics = new DisplayMetrics();

            frag.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int originY = metrics.heightPixels;

            if( vertical )
            {
                // The top margin is a quarter of screen height plus inline player height: a
                // 1920-pixel screen and a 540-pixel player give (1920 + 540) * 0.25 = 615.
                int paddingTop = (int) ((originY + (int)
                        frag.getResources().getDimension(R.dimen.inline_player_height)) * 0.25);

                params = new RelativeLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);

                params.topMargin = paddingTop;

            }
            else
            {
                params = new RelativeLayout.LayoutParams(-1, -1);

                RelativeLayout holder = (RelativeLayout) frag.controlsView.getPlaybackControlsHolder();

                holder.setGravity(Gravity.CENTER_VERTICAL);
            }

            frag.controlsView.getPlaybackControlsHolder().setLayoutParams(params);
        }
    }

    public final void slideInPlayer()
    {
        DisplayMetrics metrics = new DisplayMetrics();

        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int originY = metrics.heightPixels;

        Resources resources = this.activity.getResources();

        int defHeight = (int) resources.getDimension(R.dimen.inline_player_height);

        // The player gets full width and the inline height; the listener below runs on the layout
        // pass this triggers.
        playerLayer.setLayoutParams(new FrameLayout.LayoutParams(-1, defHeight));

        playerLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public final void onGlobalLayout()
            {
                playerLayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Slides to a quarter of the screen height, for example y = 480 on a 1920-pixel
                // screen, over 250 ms on a hardware layer.
                int paddingTop = (int) (originY * 0.25);

                playerLayer.animate().withLayer().y(paddingTop).setDuration(250L);

                applyLayout(true);
            }
        });
    }

    public final ObjectAnimator createFadeInAnimator()
    {
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0.0F, 1.0F);
        fadeInAnimator.setDuration(250L);
        fadeInAnimator.addListener( new ViewRevealListener( this ) );
        return fadeInAnimator;
    }

    public final boolean closePlayer()
    {
        // The end reason is recorded before the fragment is asked, so it is set even when closing
        // is refused.
        EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.USER, "player_closed");

        MobilePlaybackFragment frag = fragment;

        boolean close = false;

        // Closing happens only when a fragment exists and its onBackRequested returns true; only
        // then are the list's scroll listeners cleared.
        if (frag != null && frag.onBackRequested() )
        {
            RecyclerView view = recyclerView;

            if( view != null )
            {
                view.clearOnScrollListeners();
            }

            close = true;
        }

        return close;
    }

    /**
     * Moves the player frame back into its parent group and restores the main layout padding.
     */
    /**
     * Turns the screen to landscape for the full-screen player.
     */
    public final void rotateToLandscape()
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public final void restoreLayout()
    {
        overlayFrame.removeView(playerFrame);

        overlayFrame.setVisibility(View.GONE);

        // The guard skips the add when the frame already sits in parentGroup, because adding a
        // view that still has a parent throws IllegalStateException.
        if ( playerFrame.getParent() != parentGroup )
        {
            parentGroup.addView(playerFrame);
        }

        int paddingTop = statusBarHeight, paddingBottom = navigationBarHeight;

        // Top and bottom padding equal the bar heights read at construction.
        mainLayout.setPadding(0, paddingTop, 0, paddingBottom);
    }

    /**
     * Slides the player layer to the top and fades in the list, if there is one.
     */
    public final void animateIn()
    {
        // On phones with a main layout, only the status bar height is kept as top padding and
        // bottom padding is set to 0. The height is re-read from resources here.
        if (AppManager.isMobile() && this.mainLayout != null)
        {
            Resources resources = this.activity.getResources();

            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");

            int topPadding = statusBarHeightId > 0 ? resources.getDimensionPixelSize(statusBarHeightId) : 0;

            this.mainLayout.setPadding(0, topPadding, 0, 0);
        }

        ObjectAnimator playerAnimator = ObjectAnimator.ofFloat(playerLayer, "y", 0F);

        AnimatorSet set = new AnimatorSet();

        // Without a list only the slide runs, and the fade animator is created only when the list
        // exists.
        if (recyclerView != null)
        {
            set.playTogether(playerAnimator, createFadeInAnimator());
        }
        else
        {
            set.play(playerAnimator);
        }

        set.start();
    }
}
