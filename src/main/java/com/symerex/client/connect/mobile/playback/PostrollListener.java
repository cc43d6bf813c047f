/*
 * Handles the two post-roll choices for the fragment's playback session. Viewing all episodes
 * hides the player, closes a series recording list by local broadcast when the session's content
 * is a recording, and posts the follow-up step to the main looper. Playing next runs the full
 * resolvePlayback flow for the next content, with a callback that hides the player on
 * PlaybackException.
 */
package com.symerex.client.connect.mobile.playback;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import playback.PlaybackSession;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.postroll.PostRollActions;

public final class PostrollListener implements PostRollActions {
    public final PlaybackSession playbackConfig;
    public final MobilePlaybackFragment fragment;

    public PostrollListener(MobilePlaybackFragment fragment, PlaybackSession pbConfig) {
        this.fragment = fragment;
        playbackConfig = pbConfig;
    }

    @Override
    public void onViewAllEpisodes(ContentData postrollContentData) {
        fragment.hidePlayer();
        // Only recording content triggers the broadcast; other types go straight to the posted
        // step.
        if (playbackConfig.content.refTypeName.equals("recording")) {
            Intent intent = new Intent("com.symerex.mobiconnect.CLOSE_SERIES_RECORDING_LIST");
            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
        }

        // Posted rather than run inline, so it runs on the main thread after this call has
        // returned.
        new Handler(Looper.getMainLooper()).post(new app.callbacks.DispatchRunnable(postrollContentData, 22));
    }

    @Override
    public void onPlayNext(ContentData postrollContentData) {
        // Success is ignored, and errors other than PlaybackException leave the player showing;
        // ContentResolveSubscriber has already displayed and logged the error before this callback
        // runs.
        MobilePlaybackFlow.PlaybackCallback callback = new MobilePlaybackFlow.PlaybackCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof PlaybackException) {
                    fragment.hidePlayer();
                }
            }

        };

        // false means the details screen is not closed when this next item ends.
        MobilePlaybackFlow.resolvePlayback(fragment.getActivity(), postrollContentData, callback, false);
    }
}
