// Stand-in for androidx.profileinstaller.ProfileInstaller (androidx profileinstaller, not served as
// a jar): installs the app's ahead-of-time compilation profile. This runtime compiles nothing ahead
// of time, so there is no profile to write and the call ends at once.
package androidx.profileinstaller;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ProfileInstaller {
    private ProfileInstaller() {
    }

    /** Reports on the install; may be null. */
    public interface DiagnosticsCallback {
        void onResultReceived(int code, Object data);
    }

    /** No profile ships with the app. */
    public static final int RESULT_NOT_WRITTEN_NO_PROFILE = 10;

    public static void writeProfile(Context context, Executor executor, DiagnosticsCallback diagnostics) {
        if (diagnostics != null) executor.execute(() -> diagnostics.onResultReceived(RESULT_NOT_WRITTEN_NO_PROFILE, null));
    }
}
