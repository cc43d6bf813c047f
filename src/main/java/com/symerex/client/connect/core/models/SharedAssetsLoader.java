/*
 * Turns a content item's child assets into a stream. Children that can be recorded and have no
 * scheduled recording are sorted by program start time and flattened back into single items. Each
 * item then passes a TileTransform filter and goes to a DispatchingCallback as it is emitted. The
 * constructor rejects content without children.
 */
package com.symerex.client.connect.core.models;

import app.tiles3.TileTransform;
import com.symerex.client.connect.core.DispatchingCallback;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import rx.internal.util.ScalarSynchronousObservable;
import rx.internal.util.UtilityFunctions;

public final class SharedAssetsLoader extends BaseContentModel {
    public static final int DEFAULT_INDEX = 0;
    public final ContentData content;
    public final HashMap<String, List<ProgramData>> programsByKey = new HashMap<>();

    public SharedAssetsLoader(ContentData content) {
        // Null content, or content whose children StringUtils.isEmpty flags, fails at construction
        // with IllegalArgumentException.
        if (content == null || StringUtils.isEmpty(content.getChildren())) {
            throw new IllegalArgumentException("ContentData must contain shared assets.");
        }
        this.content = content;
    }

    @Override
    public final rx.Observable<ContentData> fetch() {
        rx.Observable sortedList = rx.Observable.from(content.getChildren())
                .filter(new RecordableFilter())
                .toSortedList(new StartTimeComparator());
        rx.functions.Func1 identity = UtilityFunctions.identity();
        int bufferSize = rx.internal.util.RxRingBuffer.SIZE;
        rx.Observable items;
        // Flatten the sorted list back into single items
        if (sortedList instanceof ScalarSynchronousObservable) {
            ScalarSynchronousObservable scalar = (ScalarSynchronousObservable) sortedList;
            items = scalar.flatMapIterable(identity);
        } else {
            items = sortedList.flatMapIterable(identity, bufferSize);
        }
        return items
                .filter(new TileTransform(this, 10))
                .doOnNext(new DispatchingCallback(this, 2));
    }

}
