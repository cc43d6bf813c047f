// Stand-in for androidx.core.view.ContentInfoCompat (androidx core): the platform ContentInfo.
package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Built on the platform ContentInfo, so it needs API 31, unlike androidx, which also works below
 * it.
 */
public final class ContentInfoCompat {
    private final ContentInfo mInfo;

    private ContentInfoCompat(ContentInfo info) {
        mInfo = info;
    }

    static ContentInfoCompat toContentInfoCompat(ContentInfo info) {
        return new ContentInfoCompat(info);
    }

    ContentInfo toContentInfo() {
        return mInfo;
    }

    public static final class Builder {
        private final ContentInfo.Builder mBuilder;

        public Builder(ClipData clip, int source) {
            mBuilder = new ContentInfo.Builder(clip, source);
        }

        public Builder setLinkUri(Uri linkUri) {
            mBuilder.setLinkUri(linkUri);
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mBuilder.setExtras(extras);
            return this;
        }

        public ContentInfoCompat build() {
            return new ContentInfoCompat(mBuilder.build());
        }
    }
}
