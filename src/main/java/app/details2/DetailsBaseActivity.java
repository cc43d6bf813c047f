/*
 * Base screen for detail pages opened from deep links. onCreate and onNewIntent read refType and
 * refId from the link path, and set refChanged when the id differs from the previous one. onResume
 * hands a DetailsPendingCallback to the startup sequence, and that callback calls the subclass's
 * reloadContent once the id has changed and loading has not started yet. As a RecordingView, the
 * activity switches the progress bar and the window's focusability for the loading, empty and
 * error states. It creates the in-home status subscription and the recording options helper in
 * onCreate and releases both in onDestroy.
 */
package app.details2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.media3.exoplayer.KindCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.google.android.material.appbar.AppBarLayout;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreActivity;
import com.symerex.client.connect.core.DispatchingCallback;
import com.symerex.client.connect.core.recording.RecordingButtonBinder;
import com.symerex.client.connect.core.recording.RecordingView;
import com.symerex.client.connect.core.ui.TrackedDialogFragment;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.mobile.BaseActivity;
import com.symerex.client.connect.mobile.recordings.RecordingOptionsFactory;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;

import java.util.List;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import app.config.AppConfig;

import app.helpers.CommonUtils;

import alert.ErrorAlert;

public abstract class DetailsBaseActivity extends BaseActivity implements RecordingView {
    public static final int NO_FLAGS = 0;
    /**
     * Set by parseDeepLink when the parsed id differs, ignoring case, from the previous refId. It
     * is cleared by DetailsPendingCallback or DetailsPlaybackActivity.onNewIntent when they
     * reload.
     */
    public boolean refChanged;
    public String refId;
    public String refType;
    public ProgressBar progressBar;
    public RecordingOptionsFactory recordingsManager;
    public RecyclerView recyclerView;
    /**
     * Set once by DetailsPendingCallback before the first reload. This class never resets it, so
     * later onResume calls do not reload through that callback again.
     */
    public boolean started = false;
    public Subscription startupSubscription;

    public void setUpActionBar(String str) {
        setupToolbar();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("");
        }
    }

    /**
     * Takes the last two path segments of the intent's data URI as refType and refId. For example,
     * the path /x/movie/42 gives refType movie and refId 42. With only one segment it logs an
     * error and leaves all three fields untouched. A null intent, a null URI or an empty segment
     * list is ignored without logging.
     */
    public final void parseDeepLink(Intent intent) {
        if (intent != null) {
            EventLogger.getInstance().logDebug(CoreActivity.TAG, "DetailsBaseActivity, parseUri(). Intent=[{}]", intent);
            Uri data = intent.getData();
            if (data != null) {
                List segments = StringUtils.safeList(data.getPathSegments());
                if (!StringUtils.isEmpty(segments)) {
                    if (segments.size() >= 2) {
                        String str = this.refId;
                        // The comparison ignores case, so a link that differs only in letter case
                        // keeps refChanged false. When there is no previous id, the link always
                        // counts as changed.
                        boolean changed = true;
                        if (str != null && str.equalsIgnoreCase((String) segments.get(segments.size() - 1))) {
                            changed = false;
                        }
                        this.refChanged = changed;
                        this.refId = (String) segments.get(segments.size() - 1);
                        this.refType = (String) segments.get(segments.size() - 2);
                        return;
                    }
                    EventLogger.getInstance().logError(CoreActivity.TAG, "Expected refType in path, but deeplink has only " + segments.size() + "arguments.");
                }
            }
        }
    }

    public final void scrollToTop() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.smoothScrollToPosition(0);
        }
    }

    /**
     * progressBar must already be assigned, for example by DetailsPlaybackActivity.initViews, or
     * this throws a NullPointerException. The spinner is shown while loading and hidden otherwise.
     */
    public final void setLoading(boolean loading) {
        this.progressBar.setVisibility(loading ? 0 : 8);
    }

    @Override
    public final void showProgress() {
        setLoading(true);
    }

    @Override
    public final void hideProgress() {
        setLoading(false);
    }

    @Override
    public final void showError() {
        // Clears the FLAG_NOT_FOCUSABLE that showEmpty sets, so the window takes input again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setLoading(false);
    }

    @Override
    public ErrorAlert.ErrorTypeCallback getOnErrorListener() {
        return new KindCallback(this, 14);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        parseDeepLink(getIntent());
        this.defaultBehaviorEnabled = false;
        this.recordingsManager = new RecordingOptionsFactory(this, this);
        // Drops any earlier subscription before replacing it, so only one in-home status listener
        // stays live.
        Subscription subscription2 = this.startupSubscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
            this.startupSubscription = null;
        }
        // Status changes are delivered on the main thread, so the callback can touch views.
        this.startupSubscription = ((DependencyComponent) AppManager.dependencies).getProfileManager().getInHomeStatusChangedPublisher().observeOn(AndroidSchedulers.mainThread()).subscribe(new DispatchingCallback(this, 6));
    }

    @Override
    public void onDestroy() {
        // The recording helper and the in-home subscription are released before the superclass
        // teardown runs.
        RecordingButtonBinder recordingButtonBinder = this.recordingsManager;
        if (recordingButtonBinder != null) {
            recordingButtonBinder.release();
        }
        Subscription subscription2 = this.startupSubscription;
        if (subscription2 != null) {
            subscription2.unsubscribe();
            this.startupSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so that later getIntent calls see the new link. The link is then
        // parsed again, which may set refChanged.
        setIntent(intent);
        parseDeepLink(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Both the search item and the home/up button relaunch with FLAG_ACTIVITY_CLEAR_TOP, which
        // reuses an existing instance of the target and clears the activities above it. Any other
        // item returns false so that other handlers can take it.
        if (itemId == R.id.action_search) {
            int[] flags = {Intent.FLAG_ACTIVITY_CLEAR_TOP};
            CommonUtils.launchActivityWithFlags(this, AppConfig.searchRoute(), flags);
            return true;
        } else if (itemId != android.R.id.home) {
            return false;
        } else {
            int[] homeFlags = {Intent.FLAG_ACTIVITY_CLEAR_TOP};
            CommonUtils.launchActivityWithFlags(this, AppConfig.mainActivityClass(), homeFlags);
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume enters the startup sequence again. The callback reloads only while
        // refChanged is set and started is still false.
        subscribeToStartupSequence(new DetailsPendingCallback(this));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // On recreation, for example after a rotation, DetailsPlaybackActivity.onCreate reads this
        // flag into intentConsumed.
        bundle.putBoolean("hasConfigChanged", true);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void showEmpty() {
        // Makes the window non-focusable and keeps the spinner visible. In this class only
        // showError clears the flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setLoading(true);
    }

    @Override
    public final void bindAdapter(TrackedDialogFragment trackedDialogFragment) {
        // The fragment is shown through the support fragment manager under the tag
        // dialog_fragment.
        trackedDialogFragment.show(getSupportFragmentManager(), "dialog_fragment");
    }

    @Override
    public final int getIconColor() {
        return R.color.search_details_icon_color;
    }

    public abstract void reloadContent();
}
