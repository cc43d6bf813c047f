/*
 * Seek whose request name is the raw source id and whose item list is built locally from the time
 * window. initialize requires a context and runs the base initialization. It then fills seekItems
 * according to mediaClass (live, recordings or vod), seeks to the current clock time and starts
 * loading. Finally it reports an initial page-loaded event whose count is itemsPerPage. Thumbnail
 * file names are odd numbers followed by .jpeg.
 */
package com.symerex.talsara;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import core.SeekItem;
import core.SeekProgressListener;
import kotlin.Pair;

public final class TimelineSeek extends MobiTalsaRa {


    @Override
    public final String getMediaSourceName() {
        return sourceId;
    }


    @Override
    public final void initialize() {
        if (this.context == null) {
            // Without a context, initialization stops after a page-loaded event with a false flag.
            progressListener.onPageLoaded(null, 0, false);
            return;
        }
        super.initialize();
        // totalCount starts as the window in milliseconds; the vod branch resets it to seconds.
        totalCount = windowMs;

        // Fill seek item list
        if("live".equalsIgnoreCase(mediaClass)) {
            boolean recording = MobiTalsaRaProvider.VS_MEDIA_TYPE.RECORDING == mediaType;
            int pageCount = imageWidth / itemsPerPage;
            int start = (int) (startTimeMs / 1000L);
            int end = (windowMs / 1000) + (int) (startTimeMs / 1000L);
            // A recording starts at the window start; otherwise the start is the current clock
            // second.
            int sec = recording ? start : (int) (clock.now() / 1000L);
            Pair<Integer, Integer> range = new Pair<>(sec, end);
            int from = range.getFirst();
            int to = range.getSecond();
            // Steps from forward by itemsPerPage, at most pageCount times, until it reaches the
            // window start, then builds one list from there. If it never reaches the start, no
            // items are added.
            for (int i = 0; i < pageCount; i++) {
                if (from >= start) {
                    seekItems.addAll(buildThumbnailList(from, to));
                    break;
                }
                from += itemsPerPage;
            }
        } else if("recordings".equalsIgnoreCase(mediaClass)) {
            int start = (int) (startTimeMs / 1000L);
            int end = (windowMs / 1000) + (int) (startTimeMs / 1000L);
            Pair<Integer,Integer> range = new Pair<>(start, end);
            seekItems.addAll(buildThumbnailList(range.getFirst(), range.getSecond()));
            updatePageCount();
        } else if("vod".equalsIgnoreCase(mediaClass)) {
            // One item per itemsPerPage seconds, named 1.jpeg, 3.jpeg, 5.jpeg and so on. For
            // example, a 60 s window with itemsPerPage 10 gives six items at 0, 10, ..., 50.
            totalCount = windowMs / 1000;
            List<SeekItem> items = new ArrayList<>();
            int file_id = 1;
            for (int i = 0; i < totalCount; i += itemsPerPage) {
                items.add(new SeekItem(i, file_id+".jpeg"));
                file_id += 2;
            }
            seekItems.addAll(items);
            updatePageCount();
        }
        // Position at the current time
        seekToTime(clock.now());
        startLoading();


        // Dispatch initial item loaded
        if (progressListener != null) {
            // The count passed is itemsPerPage, not the number of items built.
            progressListener.onPageLoaded(null, itemsPerPage, false);
        }
    }


    public final ArrayList<SeekItem> buildThumbnailList(int from, int to) {
        ArrayList<SeekItem> thumbList = new ArrayList<>();
        // Rounds from down to a multiple of 6, then steps by itemsPerPage. The file number is
        // time/6 raised to the next odd value, and an item is kept only while that number times 6
        // stays within to. For example, from 13, to 30 and itemsPerPage 6 give times 12, 18, 24,
        // 30 with numbers 3, 3, 5, 5, and all four are kept.
        int nextPage = (int) Math.floor(from / 6.0) * 6;
        for (int time = nextPage; time <= to; time += itemsPerPage) {
            int position = time / 6;
            if(position % 2 != 1) {
                position += 1;
            }
            if(position * 6 <= to) {
                thumbList.add(new SeekItem(time, position + ".jpeg"));
            }
        }
        return thumbList;
    }



    public TimelineSeek(Context context, Object config, Pair urls, String urlTemplate,
            SeekProgressListener listener, int startTime, int duration,
            MobiTalsaRaProvider.VS_MEDIA_TYPE mediaType, int tsDuration) {
        super(context, config, urls, urlTemplate, listener, startTime, duration, mediaType, tsDuration);
    }

    protected TimelineSeek() {
        super(null, null, null, null, null, 0, 0, null, 0);
    }
}
