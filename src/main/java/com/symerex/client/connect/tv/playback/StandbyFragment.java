/*
 * Overlay screen shown during standby. While it is shown, it pauses the current media session,
 * shows the playing channel's header and starts a timer that closes the app when it runs out.
 * onDestroy then resumes the session, or restarts the previous channel if no session is active. If
 * the screen starts while the app is in the background, it pops itself at once and sets
 * inBackground so onDestroy leaves playback alone. onStart builds the media controller that
 * onResume and onDestroy use, and onStop cancels the header binder's subscription.
 */
package com.symerex.client.connect.tv.playback;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.flags.FeatureFlags2;
import app.playback.MediaSessionManager;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.session.State;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

import rx.schedulers.Schedulers;

import mediasession.PlaybackSession;

public class StandbyFragment extends BaseMenuFragment {
   public static final int DEFAULT_CODE = 0;
   public Button resumeButton;
   /**
    * Timer for the close-app timeout, replaced on every resume and cleared on destroy.
    */
   public Subscription standbySubscription;
   public ContentInfoViewHolder standbyViewHolder;
   public PlaybackHeaderViewBinder headerBinder;
   /**
    * Built in onStart from the current session token; it stays null without a session, and pause
    * and play are then skipped.
    */
   public MediaControllerCompat mediaController;

   /**
    * Set when onStart finds the app in the background; onDestroy then does not touch playback.
    */
   public boolean inBackground = false;

   @Override
   public final String getScreenName() {
      return "Stand by";
   }

   @Override
   public final boolean isOverlayScreen() {
      return true;
   }

   @Override
   public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
      View inflate = layoutInflater.inflate(R.layout.standby_layout, viewGroup, false);
      this.standbyViewHolder = new ContentInfoViewHolder(inflate);
      this.headerBinder = new PlaybackHeaderViewBinder();
      this.resumeButton = (Button) inflate.findViewById(R.id.resumeButton);
      this.resumeButton.setOnClickListener(v -> ((TvUiNavigator) this.menuHost).popAndHideUI());
      return inflate;
   }

   @Override
   public final void onDestroy() {
      // The timer is cancelled first so the app is not closed after this screen is gone.
      if (this.standbySubscription != null) {
         this.standbySubscription.unsubscribe();
         this.standbySubscription = null;
      }
      if (!this.inBackground) {
         PlaybackSession playbackSession = MediaSessionManager.getInstance().currentSession;
         // No session, no state machine or a STOPPED state leaves nothing to resume, so the
         // previous channel is started again; otherwise the paused session is told to play.
         if (!(playbackSession != null && playbackSession.stateMachine != null && playbackSession.stateMachine.state != State.STOPPED)) {
            new PlaybackHelper(this.contentHost, this.menuHost).resumePreviousChannel();
         } else if (this.mediaController != null) {
            this.mediaController.getTransportControls().play();
         }
      }
      super.onDestroy();
   }

   @Override
   public final void onResume() {
      super.onResume();
      EventLogger.getInstance().logDebug("f0", "onResume");
      Boolean bool = Boolean.TRUE;
      FeatureFlags2.requireResource(R.string.pref_standby_screen_overrides_enabled);
      if (bool.equals(null)) {
         FeatureFlags2.requireIntResource(R.string.pref_standby_ui_timeout_sec);
      }
      // Closes the app once the standby timeout has elapsed.
      if (this.standbySubscription != null) {
         // Cancelling the old timer restarts the countdown on every resume, so a 300-second
         // setting counts 300 seconds from the latest resume.
         this.standbySubscription.unsubscribe();
      }
      // The timeout is read from client config in seconds, and the result is delivered on the main
      // thread; toSingle turns the single tick into the success that CloseAppSubscriber acts on.
      this.standbySubscription = rx.Observable.timer(CoreServices.getClientConfig().getInt("standby_ui_timeout_sec"), TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).toSingle().subscribe(new CloseAppSubscriber(this));
      if (this.mediaController != null) {
         // Playback stays paused for as long as the standby screen is shown.
         this.mediaController.getTransportControls().pause();
      }
      // Focus goes to the resume button so one press leaves standby.
      this.resumeButton.requestFocus();
   }

   @Override
   public final void onStart() {
      super.onStart();
      EventLogger.getInstance().logDebug("f0", "onStart");
      // Without a navigator nothing else is set up, and mediaController stays null.
      if (this.menuHost == null) {
         EventLogger.getInstance().logDebug("f0", "mUIFragmentInterface is null.");
         return;
      } else if (AppLifecycle.State.BACKGROUND.equals(AppManager.appLifecycle.state)) {
         // Set before popping so that onDestroy skips resuming playback.
         this.inBackground = true;
         ((TvUiNavigator)this.menuHost).popAndHideUI();
         EventLogger.getInstance().logDebug("f0", "Hide Standby fragment when user foregrounded.");
         return;
      }
      PlaybackSession currentSession = MediaSessionManager.getInstance().currentSession;
      MediaSessionCompat.Token sessionToken = currentSession != null ? currentSession.getMediaSessionToken() : null;
      if (sessionToken != null) {
         try {
            this.mediaController = new MediaControllerCompat(getContext(), sessionToken);
         } catch (Exception exc) {
            // Failing to build the controller is rethrown with its cause instead of leaving a
            // half-initialised screen.
            throw new IllegalStateException("Media session is unavailable!", exc);
         }
      }
      if (this.menuHost != null) {
         playback.PlaybackSession currentPlayer = MediaSessionManager.getInstance().getCurrentPlayer();
         if (currentPlayer != null) {
            ContentData contentData = currentPlayer.content;
            // The header is bound only when both content and program content are present;
            // otherwise a debug alert is logged and the header stays unbound.
            if (contentData == null) {
               EventLogger.getInstance().logDebug("f0", "Alert: Current playing contentData is null");
            } else if (currentPlayer.programContent == null) {
               EventLogger.getInstance().logDebug("f0", "Alert: Current playing program is null");
            } else {
               this.headerBinder.bindContent(contentData, this.standbyViewHolder);
               this.headerBinder.bindHeader(this.standbyViewHolder);
            }
         }
      }
   }

   @Override
   public final void onStop() {
      super.onStop();
      PlaybackHeaderViewBinder playbackHeaderViewBinder = this.headerBinder;
      // The header binder's subscription is cancelled and forgotten so the next start binds from
      // scratch.
      Subscription subscription = playbackHeaderViewBinder.headerSubscription;
      if (subscription != null) {
         subscription.unsubscribe();
      }
      playbackHeaderViewBinder.headerSubscription = null;
   }
}
