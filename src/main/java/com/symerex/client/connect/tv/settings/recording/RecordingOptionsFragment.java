/*
 * Rows fragment that lists recording options for one content item. The base class takes its model
 * from createContentModel, its content stream from loadContent, and its row presenters from
 * createAdapterPresenter. onCreate builds one action handler, and both option presenters receive
 * it, so it has to exist before presenters are created. menuHandler, tvHelper and contentData come
 * from the hosting overlay.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.os.Bundle;

import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;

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

public class RecordingOptionsFragment extends BaseContentRowsFragment {
    public RecordingActionHandler recordingsController;

    @Override
    public final BaseContentModel createContentModel() {
        // The model is built from contentData, which the host sets before committing this
        // fragment.
        return new SharedAssetsLoader(this.contentData);
    }

    @Override
    public final PresenterSelector createAdapterPresenter() {
        androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
        // The ContentRow presenter gets the assets-options header, while the SingleContentRow
        // presenter keeps its default header. Both read recordingsController at this point, which
        // requires onCreate to have run first.
        RowPresenter optionPresenter = new RecordAssetOptionPresenter(this.menuHandler, this.recordingsController);
        optionPresenter.setHeaderPresenter(new AssetsOptionsHeaderPresenter());
        presenterSelector.addClassPresenter(ContentRow.class, optionPresenter);
        presenterSelector.addClassPresenter(SingleContentRow.class, new RecordAssetOptionPresenter(this.menuHandler, this.recordingsController));
        return presenterSelector;
    }

    @Override
    public final rx.Observable<ContentData> loadContent() {
        return this.contentModel.fetch();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // menuHandler and tvHelper are set by the host before the fragment is committed, so the
        // handler receives them here.
        RecordingActionHandler recordingActionHandler = new RecordingActionHandler(getContext(), this.menuHandler, this.tvHelper);
        this.recordingsController = recordingActionHandler;
        // The mode is set right after construction, before any presenter can use the handler.
        recordingActionHandler.mode = 6;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // The logger's current content is updated on every resume, then the screen name is logged.
        EventLogger.getInstance().contentInfo.updateContentData(this.contentData);
        AppLogger.logScreen("Recording Program Options");
    }
}
