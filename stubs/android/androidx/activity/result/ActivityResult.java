// Stand-in for androidx.activity.result.ActivityResult (androidx activity, not served as a jar):
// the result code and data an activity finished with.
package androidx.activity.result;

import android.content.Intent;

/**
 * Unlike androidx, no getters or parcelling are provided.
 */
public final class ActivityResult {
    private final int mResultCode;
    private final Intent mData;

    public ActivityResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mData = data;
    }
}
