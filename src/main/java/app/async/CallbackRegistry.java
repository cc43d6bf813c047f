package app.async;

import java.util.concurrent.Executor;

import app.session.ContentDataMapper;

/**
 * Registers a callback, either a mapper or a callback run on a given executor.
 */
public interface CallbackRegistry {
	void setCallback(ContentDataMapper callback);
	void setCallbackOn(Executor executor, Callback callback);
}
