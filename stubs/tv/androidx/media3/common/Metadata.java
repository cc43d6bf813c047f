// Stand-in for media3's Metadata: timed metadata entries of a stream (ID3, emsg ...).
package androidx.media3.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public final class Metadata implements Parcelable {
    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            Object[] read = in.readArray(Metadata.class.getClassLoader());
            Entry[] entries = new Entry[read.length];
            for (int i = 0; i < read.length; i++) entries[i] = (Entry) read[i];
            return new Metadata(entries);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public Metadata(List<? extends Entry> entries) {
        this.entries = entries.toArray(new Entry[0]);
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Entries are written with Parcel.writeValue, so each must be Parcelable or Serializable. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(entries);
    }

    @Override
    public String toString() {
        return "entries=" + Arrays.toString(entries);
    }
}
