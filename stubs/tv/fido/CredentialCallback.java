// Stand-in for Play services' FIDO2 internal result callback (an obfuscated class of the SDK, named here by the
// app's import): the FIDO2 service answers through it, and it completes the caller's task.
package fido;

import com.google.android.gms.tasks.TaskCompletionSource;

public class CredentialCallback {
    private final TaskCompletionSource<Void> taskSource;

    public CredentialCallback(TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    public void onResult(Exception error) {
        if (error == null) taskSource.setResult(null);
        else taskSource.setException(error);
    }
}
