/*
 * Detail screen that can play content inline. PlaybackDetailsViewModel reads the launch intent to
 * decide whether playback starts at once; if it does, initViews creates a
 * PlaybackOverlayController and swaps the poster image for the player container.
 * scheduleContentDisplay posts a PlaybackTask for the content to play, and onNewIntent reloads
 * when a different item arrives. onBackPressed closes an open player before it leaves the screen.
 * Resume progress comes from the attached player, or, when no overlay exists, from the position
 * stored in the recents data store; it is drawn on the info progress bar, which is assigned only
 * on mobile.
 */
package app.details2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.media.playback.ui.MediaPlaybackController;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.connect.mobile.playback.PlaybackLayoutListener;
import com.symerex.client.connect.mobile.playback.PlaybackOverlayController;

import alert.ErrorAlert;

import app.callbacks.ListenerAdapter;
import app.playback4.PlaybackTask;

import recents.RecentsModel;

import playback.PlaybackSession;

public abstract class DetailsPlaybackActivity extends DetailsBaseActivity implements PlaybackOverlayController.OverlayHost {
    public static final int INITIAL_FLAG = 0;
    /**
     * The loaded item, null until it is set. onNewIntent resets it to null when a different item
     * is requested.
     */
    public ContentData currentContent;

    /** The content the screen shows (subclasses may answer with what they resolved it to). */
    public Object getCurrentContent() {
        return currentContent;
    }
    public ImageView primaryImage;
    public FrameLayout playbackContainer;
    public ProgressBar infoProgressBar;
    public PlaybackOverlayController playbackHolder;
    /**
     * Launch options for this instance, read by initViews, scheduleContentDisplay, onBackPressed
     * and ProgressUpdater.
     */
    public final PlaybackDetailsViewModel state = new PlaybackDetailsViewModel();

    /**
     * Must run after onCreate has passed the launch intent to state, because
     * shouldStartPlaybackImmediately decides here whether the overlay is created. It also assigns
     * progressBar, which setLoading needs.
     */
    public void initViews() {
        setUpActionBar("");
        this.recyclerView = (RecyclerView) findViewById(R.id.details_recycler_view);
        this.progressBar = (ProgressBar) findViewById(R.id.details_spinner);
        if (AppManager.isMobile()) {
            this.primaryImage = (ImageView) findViewById(R.id.primary_detail_image);
            this.infoProgressBar = (ProgressBar) findViewById(R.id.info_module_progressbar);
        }
        this.playbackContainer = (FrameLayout) findViewById(R.id.playback_fragment_container);
        PlaybackDetailsViewModel playbackDetailsViewModel = this.state;
        if (playbackDetailsViewModel.shouldStartPlaybackImmediately) {
            this.playbackHolder = new PlaybackOverlayController(this, this, this);
            ImageView imageView = this.primaryImage;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            ProgressBar progressBar = this.infoProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            FrameLayout frameLayout = this.playbackContainer;
            if (frameLayout != null) {
                frameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void scheduleContentDisplay() {
        PlaybackDetailsViewModel playbackDetailsViewModel = this.state;
        // Nothing is played while the activity is paused or when there is no content to play. The
        // task is posted to the current thread's Handler, so it runs after the current callback
        // returns.
        if (playbackDetailsViewModel.shouldStartPlaybackImmediately && !isPaused) {
            ContentData contentData = playbackDetailsViewModel.getContentToPlay();
            if (contentData == null) {
                return;
            }
            new Handler().post(new PlaybackTask(10, this, contentData));
        }
    }

    public final void updateProgress(int progress, int max) {
        if (this.infoProgressBar != null) {
            ContentData contentData = this.currentContent;
            // The bar is hidden for missing, live, unstarted, nearly finished or unavailable
            // content. Otherwise it shows progress out of max, for example 30 of 120.
            if (contentData == null || contentData.isLive() || progress <= 0 || ContentUtils.isNearlyComplete(max, progress) || !ContentDataUtils.isAvailable(this.currentContent)) {
                this.infoProgressBar.setVisibility(View.GONE);
                return;
            }
            this.infoProgressBar.setVisibility(View.VISIBLE);
            this.infoProgressBar.setMax(max);
            this.infoProgressBar.setProgress(progress);
        }
    }

    /**
     * First works out a player position. It is 0 when no overlay exists, and -1 when the fragment
     * or session is missing or the session plays an item other than refId. Otherwise it is the
     * player position divided by 1000, so a player under one second in also gives 0. Only a value
     * of 0 reaches the stored-position update.
     */
    public final void updateResumeProgress(long duration) {
        long playerPosition;
        PlaybackOverlayController playbackOverlayController = this.playbackHolder;
        if (playbackOverlayController != null) {
            String str = this.refId;
            MobilePlaybackFragment mobilePlaybackFragment = playbackOverlayController.fragment;
            if (mobilePlaybackFragment != null) {
                PlaybackSession session = mobilePlaybackFragment.currentSession();
                ContentData contentData = session != null ? session.programContent : null;
                if (str == null || session == null || contentData == null || !str.equals(contentData.id)) {
                    playerPosition = -1;
                } else {
                    MediaPlaybackController mediaPlaybackController = mobilePlaybackFragment.playbackGestureController;
                    playerPosition = mediaPlaybackController != null ? mediaPlaybackController.getCurrentPosition() / 1000 : -1;
                }
            } else {
                playerPosition = -1;
            }
        } else {
            playerPosition = 0;
        }
        // The saved resume position is only shown when no player is attached.
        if (playerPosition == 0) {
            RecentsModel recents = AppManager.sessionHelper.getDataStore();
            // With no data store or no refId the stored position counts as 0.
            long position = (recents == null || this.refId == null) ? 0 : recents.getResumePosition(this.refId);
            ProgressBar bar = this.infoProgressBar;
            if (bar != null) {
                // The stored position becomes a percentage of duration. For position 30 and
                // duration 120 the bar gets 25. A position of 0, or one at or past duration, gives
                // 0, and a duration of 0 fails the range check before any division.
                bar.setProgress(0L < position && position < duration ? (int) (position * 100L / duration) : 0);
            }
        }
    }

    @Override
    public final ErrorAlert.ErrorTypeCallback getOnErrorListener() {
        return new ListenerAdapter(this, 15);
    }

    @Override
    public final void onBackPressed() {
        PlaybackOverlayController playbackOverlayController = this.playbackHolder;
        // When closePlayer returns true, the back press is consumed. The screen also finishes only
        // if it should close when playback ends and was not opened for immediate playback.
        // Otherwise the default back handling runs.
        if (playbackOverlayController != null && playbackOverlayController.closePlayer()) {
            PlaybackDetailsViewModel playbackDetailsViewModel = this.state;
            if ((playbackDetailsViewModel.closeDetailsOnPlaybackEnded && !playbackDetailsViewModel.shouldStartPlaybackImmediately ? 1 : 0) != 0) {
                finish();
                return;
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        PlaybackOverlayController playbackOverlayController = this.playbackHolder;
        // Acts only on mobile with a full-screen player fragment. Portrait slides the player back
        // in. Landscape stretches the player layer to fill its parent and waits for the next
        // layout pass through PlaybackLayoutListener.
        if (!(playbackOverlayController == null || !AppManager.isMobile() || playbackOverlayController.fragment == null)) {
            MobilePlaybackFragment mobilePlaybackFragment = playbackOverlayController.fragment;
            if ((mobilePlaybackFragment != null ? mobilePlaybackFragment.playbackMode : MobilePlaybackFragment.PlaybackMode.IDLE) == MobilePlaybackFragment.PlaybackMode.FULL_SCREEN) {
                int i = configuration.orientation;
                if (i == 1) {
                    playbackOverlayController.slideInPlayer();
                } else if (i == 2) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    playbackOverlayController.playerLayer.setLayoutParams(layoutParams);
                    playbackOverlayController.playerLayer.getViewTreeObserver().addOnGlobalLayoutListener(new PlaybackLayoutListener(playbackOverlayController));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PlaybackDetailsViewModel playbackDetailsViewModel = this.state;
        // On recreation, the flag saved by DetailsBaseActivity.onSaveInstanceState is copied into
        // intentConsumed before the intent goes to handleLaunchIntent.
        if (bundle != null) {
            playbackDetailsViewModel.intentConsumed = bundle.getBoolean("hasConfigChanged", false);
        }
        playbackDetailsViewModel.handleLaunchIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // super.onNewIntent has already parsed the new link, so refId and refChanged describe the
        // new item from here on.
        super.onNewIntent(intent);
        PlaybackDetailsViewModel playbackDetailsViewModel = this.state;
        playbackDetailsViewModel.handleLaunchIntent(intent);
        ContentData contentData = this.currentContent;
        // Reloads only for a different, changed item that is not meant to start playing at once.
        // Clearing refChanged here keeps DetailsPendingCallback from starting a second reload on
        // the next resume.
        if (contentData != null && !contentData.id.equals(this.refId) && this.refChanged && !playbackDetailsViewModel.shouldStartPlaybackImmediately) {
            this.currentContent = null;
            this.refChanged = false;
            ImageView imageView = this.primaryImage;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            setLoading(true);
            scrollToTop();
            reloadContent();
        }
        PlaybackOverlayController playbackOverlayController = this.playbackHolder;
        if (playbackOverlayController != null) {
            MobilePlaybackFragment mobilePlaybackFragment = playbackOverlayController.fragment;
            if (mobilePlaybackFragment != null) {
                // An existing player is switched to full screen for the new intent.
                mobilePlaybackFragment.setFullScreen();
            }
        }
        // Runs after any reload, so immediate playback uses the state updated from the new intent.
        scheduleContentDisplay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only for a known refId. Without loaded content, duration 0 makes the
        // stored-position branch set the bar to 0.
        if (this.refId != null) {
            ContentData contentData = this.currentContent;
            if (contentData != null) {
                // The content's duration is passed in for the resume percentage.
                updateResumeProgress(ContentDataUtils.getDuration(contentData));
            } else {
                updateResumeProgress(0);
            }
        }
    }

    @Override
    public void refreshUI(String str) {
        ContentData contentData = this.currentContent;
        // Resume progress is refreshed only once content has been loaded.
        if (contentData != null) {
            updateResumeProgress(ContentDataUtils.getDuration(contentData));
        }
    }

    @Override
    public final int getOverlayTimeout() {
        return 10000;
    }
}
