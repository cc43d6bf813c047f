// Stand-in for androidx core's InputContentInfoCompat: the platform InputContentInfo (content an input method
// commits: its URI, description and link, with a temporary read permission).
package androidx.core.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    private final InputContentInfo mInfo;

    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        // Needs API 25's InputContentInfo, unlike androidx, which keeps the values itself on older
        // versions.
        mInfo = new InputContentInfo(contentUri, description, linkUri);
    }

    private InputContentInfoCompat(InputContentInfo info) {
        mInfo = info;
    }

    public static InputContentInfoCompat wrap(Object inputContentInfo) {
        return inputContentInfo == null ? null : new InputContentInfoCompat((InputContentInfo) inputContentInfo);
    }

    public Uri getContentUri() {
        return mInfo.getContentUri();
    }

    public ClipDescription getDescription() {
        return mInfo.getDescription();
    }

    public Uri getLinkUri() {
        return mInfo.getLinkUri();
    }

    public Object unwrap() {
        return mInfo;
    }

    public void requestPermission() {
        mInfo.requestPermission();
    }

    public void releasePermission() {
        mInfo.releasePermission();
    }
}
