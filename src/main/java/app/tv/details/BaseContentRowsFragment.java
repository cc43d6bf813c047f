/*
 * Base for Leanback rows screens. Subclasses supply the content model, the presenter selector and
 * an Observable of content; when the view is created, this class builds the rows adapter and waits
 * for the content load to finish. addRowsToGrid turns a list of content into rows and gives the
 * first item a row with a header.
 */
package app.tv.details;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.HeaderItem;

import app.tv.ui.ContentRow;
import app.tv.ui.SingleContentRow;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgActionDispatcher;
import com.symerex.client.connect.core.location.DispatchRunnable;
import com.symerex.client.connect.core.models.BaseContentModel;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class BaseContentRowsFragment extends androidx.leanback.app.RowsSupportFragment {
    /**
     * Used as the id of every header this class creates, so all headed rows share it.
     */
    public static final int DEFAULT_POSITION = 0;
    public ContentData contentData;
    public BaseContentModel contentModel;
    public ContentHost tvHelper;
    public MenuHost menuHandler;
    public androidx.leanback.widget.ArrayObjectAdapter rowsAdapter;

    public abstract BaseContentModel createContentModel();

    public abstract PresenterSelector createAdapterPresenter();

    public abstract Observable<ContentData> loadContent();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentModel = createContentModel();
        rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(createAdapterPresenter());
        setAdapter(rowsAdapter);
        // Completable.fromObservable drops the emitted items and reacts only to completion or
        // error. The load runs on the io scheduler, and both handlers run on the main thread.
        rx.Completable.fromObservable(loadContent()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DispatchRunnable(this, 11), new EpgActionDispatcher(10));
    }

    /**
     * Items equal to the list's first element get a ContentRow with the header, and all others get
     * a SingleContentRow; [A, B, A] yields ContentRow(A), SingleContentRow(B), ContentRow(A). An
     * empty list adds nothing, and a null first element fails on equals.
     */
    public final void addRowsToGrid(String title, ArrayList relatedSeries, String type) {
        for (ContentData content : (ArrayList<ContentData>) relatedSeries) {
            if (((ContentData) relatedSeries.get(0)).equals(content)) {
                HeaderItem headerItem = new HeaderItem(DEFAULT_POSITION, title);
                if (StringUtils.isNotEmpty(type)) {
                    headerItem.setDescription(type);
                }
                rowsAdapter.add(new ContentRow(content, headerItem));
            } else {
                rowsAdapter.add(new SingleContentRow(content));
            }
        }
    }
}
