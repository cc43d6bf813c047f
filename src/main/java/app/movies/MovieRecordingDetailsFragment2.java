/*
 * Shows a recorded movie's details screen with play, info and record buttons. onViewCreated shows
 * a loading indicator, then either fetches the program details for the recording's program id on
 * an io thread or emits the contentData already set, and delivers the result on the main thread to
 * RecordingRefreshObserver, which calls bindButtons. bindButtons sets visibility, click handlers
 * and accessibility descriptions, picks a default focus target and then restores focus. A
 * recording-update stream rebinds the buttons while the view exists; onStop remembers the focused
 * view's id, and onDestroy releases both subscriptions.
 */
package app.movies;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callbacks.DispatchRunnable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.ListenerAdapter;
import app.di.DependencyComponent;
import app.playback.PlaybackAccess;
import app.tv.details.ContentInfoFragment;
import app.tv.playback.PlaybackLauncher;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.AnimatedButton;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor;
import com.symerex.client.util.StringUtils;

import listeners.FocusListener;

import rx.Subscription;

import rx.Single;
import rx.schedulers.Schedulers;

import strings.StringProvider;

public class MovieRecordingDetailsFragment2 extends BaseMenuFragment {
    public static final int defaultIndex;
    public AnimatedButton infoButton;
    public String pageName;
    /**
     * When false, onViewCreated skips the server fetch and hands the contentData already set
     * straight to the observer.
     */
    public boolean fetchFromServer = true;
    public ContentData contentData;
    public rx.functions.Action0 exitAction;
    public TextView discontinuityText;
    public AnimatedButton playButton;
    public Subscription recordingSubscription;
    public AnimatedButton recordButton;
    public Subscription refreshSubscription;
    /**
     * -1 means nothing remembered yet; bindButtons then picks play or record, and onStop replaces
     * it with the id of whichever view held focus.
     */
    public int focusedViewId = -1;
    /**
     * RecordingRefreshObserver clears this after its first result, so only a missing recording on
     * that first result shows the alert; later missing results pop the screen instead.
     */
    public boolean showNotFoundAlert = true;
    public final StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();

    static {
        defaultIndex = 0;
    }

    /**
     * Needs a created view and non-null contentData. It runs after every refresh and every
     * recording update, so repeated calls must be harmless: listeners are replaced and views are
     * only ever made visible here.
     */
    public static void bindButtons(final MovieRecordingDetailsFragment2 movieRecordingDetailsFragment) {
        if (PlaybackAccess.canPlayInCurrentLocation(movieRecordingDetailsFragment.contentData)) {
            movieRecordingDetailsFragment.playButton.setVisibility(View.VISIBLE);
            // A remembered id is kept, so focus saved in onStop survives a rebind; only a fresh
            // screen defaults to play.
            if (movieRecordingDetailsFragment.focusedViewId == -1) {
                movieRecordingDetailsFragment.focusedViewId = movieRecordingDetailsFragment.playButton.getId();
            }
            if (RecordingUtils.isDiscontinued(movieRecordingDetailsFragment.contentData.recording)) {
                movieRecordingDetailsFragment.discontinuityText.setVisibility(View.VISIBLE);
            }
            AnimatedButton animatedButton = movieRecordingDetailsFragment.playButton;
            animatedButton.setContentDescription(StringUtils.buildContentDescription(animatedButton.getText(), movieRecordingDetailsFragment.contentData.title, movieRecordingDetailsFragment.stringProvider.getString(R.string.accessibility_recording)));
            movieRecordingDetailsFragment.playButton.setOnFocusChangeListener(new FocusListener(movieRecordingDetailsFragment, 1));
        }
        // The play click listener is attached even when playback is not allowed here, in which
        // case the button keeps the visibility the layout gave it.
        movieRecordingDetailsFragment.playButton.setOnClickListener(view -> PlaybackLauncher.startPlayback(movieRecordingDetailsFragment.contentData,
                movieRecordingDetailsFragment.menuHost, movieRecordingDetailsFragment.contentHost, false));
        movieRecordingDetailsFragment.infoButton.setVisibility(View.VISIBLE);
        AnimatedButton animatedButton2 = movieRecordingDetailsFragment.infoButton;
        animatedButton2.setContentDescription(StringUtils.buildContentDescription(animatedButton2.getText(), movieRecordingDetailsFragment.contentData.title, movieRecordingDetailsFragment.stringProvider.getString(R.string.accessibility_recording)));
        movieRecordingDetailsFragment.infoButton.setOnClickListener(view -> {
            ContentInfoFragment infoFragment = new ContentInfoFragment();
            infoFragment.contentData = movieRecordingDetailsFragment.contentData;
            ((TvUiNavigator) movieRecordingDetailsFragment.menuHost).pushUIFragment(infoFragment, true);
        });
        RecordingKeyInterceptor recordingKeyInterceptor = new RecordingKeyInterceptor(movieRecordingDetailsFragment.contentHost, movieRecordingDetailsFragment.menuHost);
        recordingKeyInterceptor.bind(movieRecordingDetailsFragment.recordButton, movieRecordingDetailsFragment.contentData, 3, new ListenerAdapter(movieRecordingDetailsFragment, 0));
        // isShown is false if the button or any ancestor is not visible, so record becomes the
        // default focus when play stays hidden and no id is remembered.
        if (!movieRecordingDetailsFragment.playButton.isShown() && movieRecordingDetailsFragment.focusedViewId == -1) {
            movieRecordingDetailsFragment.focusedViewId = movieRecordingDetailsFragment.recordButton.getId();
        }
        AnimatedButton animatedButton3 = movieRecordingDetailsFragment.recordButton;
        animatedButton3.setContentDescription(StringUtils.buildContentDescription(animatedButton3.getText(), movieRecordingDetailsFragment.contentData.title, movieRecordingDetailsFragment.stringProvider.getString(R.string.accessibility_recording)));
        // With accessibility active the focus step is posted to run after the current pass on the
        // view's queue; otherwise focus is restored at once.
        if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive()) {
            movieRecordingDetailsFragment.getView().post(new DispatchRunnable(movieRecordingDetailsFragment, 25));
        } else {
            movieRecordingDetailsFragment.restoreFocus();
        }
    }

    @Override
    public final String getPageName() {
        return this.pageName;
    }

    @Override
    public final void onBrowseResume() {
        // Runs the optional exit action first, then always pops this screen.
        rx.functions.Action0 action = this.exitAction;
        if (action != null) {
            action.call();
        }
        ((TvUiNavigator) this.menuHost).doPop(true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Subscribed in onCreate and released in onDestroy, so it outlives view recreation.
        // A recording change rebinds the buttons of a screen that is showing.
        this.recordingSubscription = RecordingManager.observeRecordingUpdates().subscribe(update -> {
            if (getView() != null && contentData != null) {
                bindButtons(this);
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.tv_movies_recording_details, viewGroup, false);
        // Only on Fire TV with accessibility on does the root itself become focusable, giving
        // restoreFocus's fallback request a target that can hold focus.
        if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive() && AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            viewInflate.setFocusable(true);
        }
        return viewInflate;
    }

    @Override
    public final void onDestroy() {
        Subscription recordingSub = this.recordingSubscription;
        if (recordingSub != null) {
            recordingSub.unsubscribe();
        }
        Subscription refreshSub = this.refreshSubscription;
        if (refreshSub != null) {
            refreshSub.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        // Content data is passed to the event logger before the base class starts the fragment.
        EventLogger.getInstance().contentInfo.updateContentData(this.contentData);
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Assumes the view still exists in onStop; the saved id is what restoreFocus looks for
        // when the view is rebuilt.
        View viewFindFocus = getView().findFocus();
        if (viewFindFocus != null) {
            this.focusedViewId = viewFindFocus.getId();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recordButton = (AnimatedButton) view.findViewById(R.id.movie_recording_details_record_button);
        this.playButton = (AnimatedButton) view.findViewById(R.id.movie_recording_details_play_button);
        this.discontinuityText = (TextView) view.findViewById(R.id.discontinuity_recording_text);
        this.infoButton = (AnimatedButton) view.findViewById(R.id.movie_recording_details_info_button);
        ((TvMainFragment) this.contentHost).showLoading();
        // Cancels a refresh left over from an earlier view so two results never reach the observer
        // for one screen.
        Subscription refreshSub = this.refreshSubscription;
        if (refreshSub != null) {
            refreshSub.unsubscribe();
        }
        // With fetchFromServer true, contentData and its recording must be non-null to read
        // program_id; with it false, a Single emits the current contentData, possibly null, which
        // the observer treats as not found.
        Single program = this.fetchFromServer ? RecordingManager.fetchProgramDetailsWithIndividualRecording(this.contentData.recording.program_id).doOnSuccess(new ActionHandler(this, 16)) : rx.internal.util.ScalarSynchronousSingle.create(this.contentData);
        // The request runs on an io thread, while the result arrives on the main thread, where the
        // observer touches views.
        this.refreshSubscription = program.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new RecordingRefreshObserver(this));
    }

    public final void restoreFocus() {
        if (getView() == null) {
            return;
        }
        // With focusedViewId still -1 (View.NO_ID) the lookup returns null and the root view is
        // focused instead.
        View viewFindViewById = getView().findViewById(this.focusedViewId);
        // 0 is View.VISIBLE, so a remembered view that is now invisible or gone also falls back to
        // the root.
        if (viewFindViewById == null || viewFindViewById.getVisibility() != 0) {
            getView().requestFocus();
        } else {
            viewFindViewById.requestFocus();
        }
    }

    @Override
    public final boolean interceptKeyUp(KeyEvent keyEvent) {
        // On BACK, the fragment below, tagged by its back stack index, is made
        // important for accessibility again before this one leaves.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                // Fragments below are looked up by their back stack position as a tag; with three
                // entries the tag searched is "2".
                Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(fragmentManager.getBackStackEntryCount() - 1));
                if (fragment != null) {
                    fragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }
        return super.interceptKeyUp(keyEvent);
    }
}
