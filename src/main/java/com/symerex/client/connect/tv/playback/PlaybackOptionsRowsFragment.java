/*
 * Supplies the rows screen of playback options: a presenter selector that draws both ContentRow
 * and SingleContentRow items with PlaybackOptionRowPresenter, and a content model that is the
 * start-over option when one was given or a detail model of the content otherwise. Loading content
 * is the model's fetch, and each resume updates the logged content info and tracks the screen.
 */
package com.symerex.client.connect.tv.playback;

import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.BaseContentModel;
import com.symerex.client.connect.core.models.ContentDetailModel;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;

import app.helpers.AppLogger;
import app.tv.details.AssetsOptionsHeaderPresenter;
import app.tv.details.BaseContentRowsFragment;
import app.tv.ui.ContentRow;
import app.tv.ui.SingleContentRow;
import rx.Observable;

public class PlaybackOptionsRowsFragment extends BaseContentRowsFragment
{
    public StartOverPlaybackOptionModel startOverOption;

    @Override
    public PresenterSelector createAdapterPresenter()
    {
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();

        // Start-over mode for the presenters follows from whether a start-over option was set, so
        // it must be assigned before the adapter presenter is created.
        RowPresenter rowsPresenter = new PlaybackOptionRowPresenter(menuHandler, tvHelper, startOverOption != null);
        rowsPresenter.setHeaderPresenter(new AssetsOptionsHeaderPresenter());

        presenterSelector.addClassPresenter(ContentRow.class, rowsPresenter);

        // The SingleContentRow presenter is a separate instance and gets no header presenter.
        presenterSelector.addClassPresenter(SingleContentRow.class, new PlaybackOptionRowPresenter(menuHandler, tvHelper, startOverOption != null));
        return presenterSelector;
    }

    @Override
    public BaseContentModel createContentModel()
    {
        if (startOverOption != null) {
            return startOverOption;
        } else {
            return new ContentDetailModel(contentData);
        }
    }

    @Override
    public Observable<ContentData> loadContent()
    {
        return contentModel.fetch();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        EventLogger.getInstance().contentInfo.updateContentData(contentData);
        AppLogger.trackScreen("Play Options");
    }
}
