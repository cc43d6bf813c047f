// Stand-in for androidx profileinstaller's ProfileInstaller: installs the app's ART baseline profile. This build
// ships no baseline profile, so writing one reports "nothing to install" to the callback.
package androidx.profileinstaller;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ProfileInstaller {
    public static final int RESULT_NOT_WRITABLE = 4;

    private ProfileInstaller() {
    }

    public interface DiagnosticsCallback {
        void onDiagnosticReceived(int code, Object data);

        void onResultReceived(int code, Object data);
    }

    public static void writeProfile(Context context, Executor executor, DiagnosticsCallback callback) {
        if (callback != null) executor.execute(() -> callback.onResultReceived(RESULT_NOT_WRITABLE, null));
    }
}
