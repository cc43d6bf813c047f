package com.symerex.client.connect.tv.settings.recording;

import android.os.Bundle;

import androidx.leanback.widget.m0_2;
import androidx.leanback.widget.q0;

import app.helpers.AppLogger;
import app.tv.details.AssetsOptionsHeaderPresenter;
import app.tv.details.BaseContentRowsFragment;
import app.tv.ui.ContentRow;
import app.tv.ui.SingleContentRow;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.BaseContentModel;
import com.symerex.client.connect.core.models.SharedAssetsLoader;
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler;

/**
 * Shows the record option rows for one asset; the host must set contentData, menuHandler and
 * tvHelper before this fragment is created.
 */
public class RecordingOptionsFragment extends BaseContentRowsFragment {
    public RecordingActionHandler recordingsController;

    @Override
    public final BaseContentModel createContentModel() {
        return new SharedAssetsLoader(this.contentData);
    }

    @Override
    public final m0_2 createAdapterPresenter() {
        androidx.leanback.widget.i_2 presenterSelector = new androidx.leanback.widget.i_2();
        // Only full content rows get the options header presenter; single rows use a plain option
        // presenter.
        q0 optionPresenter = new RecordAssetOptionPresenter(this.menuHandler, this.recordingsController);
        optionPresenter.b = new AssetsOptionsHeaderPresenter();
        presenterSelector.c(ContentRow.class, optionPresenter);
        presenterSelector.c(SingleContentRow.class, new RecordAssetOptionPresenter(this.menuHandler, this.recordingsController));
        return presenterSelector;
    }

    @Override
    public final rx.Observable<ContentData> loadContent() {
        // The fetch uses the model built from contentData in createContentModel.
        return this.contentModel.fetch();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The handler is made in onCreate using the helpers set by the host before the fragment
        // was attached.
        RecordingActionHandler recordingActionHandler = new RecordingActionHandler(getContext(), this.menuHandler, this.tvHelper);
        this.recordingsController = recordingActionHandler;
        // Mode 6 sets how the shared action handler behaves on this options screen.
        recordingActionHandler.mode = 6;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Resuming points the content tracker at this asset so later events refer to it.
        EventLogger.getInstance().contentTracker.updateContentData(this.contentData);
        AppLogger.logScreen("Recording Program Options");
    }
}
