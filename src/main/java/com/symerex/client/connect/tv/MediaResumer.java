/*
 * Starts playback again after an interruption. resumeChannel looks up an EPG channel by id and
 * plays it right away through PlaybackHelper. resumeContent builds a Single that decides how the
 * content resumes and stores its Subscription in the shared subscription field. stopSubscription
 * cancels and clears that field. The menu host, content host and recovery manager are fixed at
 * construction and handed on to PlaybackHelper and to the subscribe callbacks.
 */
package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.dr.DisasterRecoveryManager;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.mobile.playback.CallbackHandler;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import app.di.DependencyComponent;
import app.imageload.PlaybackAuthorizationAction;
import app.playback.ResumeContentMapper;

import rx.Subscription;

import rx.Single;

public final class MediaResumer {
    public static final int NONE = 0;

    public final MenuHost menuHost;
    public final ContentHost contentHost;
    public final DisasterRecoveryManager recoveryManager;
    public Subscription subscription;

    public MediaResumer(MenuHost menuHost, ContentHost playbackOverlay, DisasterRecoveryManager recoveryManager) {
        this.menuHost = menuHost;
        this.contentHost = playbackOverlay;
        this.recoveryManager = recoveryManager;
    }

    public final void stopSubscription() {
        // The null check makes repeated calls harmless, and clearing the field keeps the same
        // Subscription from being unsubscribed twice.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public final void resumeChannel(String channelId) {
        EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(channelId);
        // If the channel lookup returns null for this id, the call does nothing.
        if (channel != null) {
            ContentData data = ContentDataFactory.fromChannel(channel);
            new PlaybackHelper(this.contentHost, this.menuHost).play(data);
        }
    }

    public final void resumeContent(ContentData contentData, UserExperienceModel userExperienceModel) {
        // contentData and its program must be non-null, because channel_id is read before any
        // branch runs.
        final String channelId = contentData.program.channel_id;
        Single resumable;
        // The order of checks matters. Disaster recovery wins over lite mode, and both emit a
        // ready-made ResumableContent at once. Only when neither applies is a blackout check run
        // and mapped through ResumeContentMapper, with -1 for its numeric arguments.
        if (recoveryManager.isRecovering()) {
            ResumableContent resumableContent = new ResumableContent(ResumableContent.Type.OTHER, false);
            resumable = rx.internal.util.ScalarSynchronousSingle.create(resumableContent);
        } else if (((DependencyComponent) AppManager.dependencies).getProfileManager().isLiteUXMode()) {
            ResumableContent resumableContent = new ResumableContent(ResumableContent.Type.LIVE, false);
            resumable = rx.internal.util.ScalarSynchronousSingle.create(resumableContent);
        } else {
            resumable = ContentDataUtils.checkBlackout(contentData).map(new ResumeContentMapper(contentData, -1, -1L, -1L));
        }
        // Success goes to PlaybackAuthorizationAction and errors go to CallbackHandler; both
        // receive this resumer and the program's channel id. The Subscription is kept so that
        // stopSubscription can cancel it.
        subscription = resumable.subscribe(new PlaybackAuthorizationAction(this, userExperienceModel, contentData, channelId, 1), new CallbackHandler(2, this, channelId));
    }
}
