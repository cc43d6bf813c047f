// Stand-in for androidx.tvprovider.media.tv.WatchNextProgram (androidx tvprovider, not served as a
// jar): one row of the platform watch-next table, read from a cursor or built to be written.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract.WatchNextPrograms;
import android.net.Uri;

/**
 * Only the accessors below exist here; the real class offers getters and builder setters for many
 * more watch-next columns.
 */
public final class WatchNextProgram {
    private final ContentValues mValues;

    WatchNextProgram(ContentValues values) {
        mValues = values;
    }

    public static WatchNextProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new WatchNextProgram(values);
    }

    /** The row id, or -1 when this program has none yet. */
    public long getId() {
        Long id = mValues.getAsLong(WatchNextPrograms._ID);
        return id == null ? -1 : id;
    }

    public boolean isBrowsable() {
        Integer browsable = mValues.getAsInteger(WatchNextPrograms.COLUMN_BROWSABLE);
        return browsable == null || browsable == 1;
    }

    public int getLastPlaybackPositionMillis() {
        Integer position = mValues.getAsInteger(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS);
        return position == null ? -1 : position;
    }

    /** The values to write, without the row id. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(mValues);
        values.remove(WatchNextPrograms._ID);
        return values;
    }

    public static final class Builder {
        private final ContentValues mValues;

        public Builder() {
            mValues = new ContentValues();
        }

        public Builder(WatchNextProgram other) {
            mValues = new ContentValues(other.mValues);
        }

        public Builder setTitle(String title) {
            mValues.put(WatchNextPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mValues.put(WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setType(int type) {
            mValues.put(WatchNextPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setWatchNextType(int watchNextType) {
            mValues.put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setDurationMillis(int durationMillis) {
            mValues.put(WatchNextPrograms.COLUMN_DURATION_MILLIS, durationMillis);
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int position) {
            mValues.put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long time) {
            mValues.put(WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, time);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            mValues.put(WatchNextPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            mValues.put(WatchNextPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setInternalProviderId(String id) {
            mValues.put(WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(new ContentValues(mValues));
        }
    }
}
