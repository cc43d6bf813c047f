// Stand-in for media3's DrmInitData: the DRM scheme type of a stream with the scheme data (per DRM system UUID).
package androidx.media3.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public final class DrmInitData implements Parcelable {
    public static final Creator<DrmInitData> CREATOR = new Creator<DrmInitData>() {
        @Override
        public DrmInitData createFromParcel(Parcel in) {
            String schemeType = in.readString();
            int count = in.readInt();
            SchemeData[] data = new SchemeData[count];
            for (int i = 0; i < count; i++) {
                data[i] = new SchemeData(UUID.fromString(in.readString()), in.readString(), in.createByteArray());
            }
            return new DrmInitData(schemeType, data);
        }

        @Override
        public DrmInitData[] newArray(int size) {
            return new DrmInitData[size];
        }
    };

    public final String schemeType;
    private final SchemeData[] schemeDatas;

    public DrmInitData(String schemeType, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        // Keeps the array as given and in the given order; media3 copies the scheme datas and
        // sorts them by UUID, so get(index) can return a different entry there.
        this.schemeDatas = schemeDatas;
    }

    public int getSchemeDataCount() {
        return schemeDatas.length;
    }

    public SchemeData get(int index) {
        return schemeDatas[index];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeType);
        dest.writeInt(schemeDatas.length);
        for (SchemeData d : schemeDatas) {
            dest.writeString(d.uuid.toString());
            dest.writeString(d.mimeType);
            dest.writeByteArray(d.data);
        }
    }

    public static final class SchemeData {
        public final UUID uuid;
        public final String mimeType;
        public final byte[] data;

        public SchemeData(UUID uuid, String mimeType, byte[] data) {
            this.uuid = uuid;
            this.mimeType = mimeType;
            this.data = data;
        }
    }
}
