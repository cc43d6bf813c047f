package app.async;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Registers a completion callback, run directly or on a given executor.
 */
public interface CallbackRegistry {
	void setCallback(OnCompleteListener callback);
	void setCallbackOn(Executor executor, OnCompleteListener callback);
}
