/*
 * Binds recording buttons for TV by supplying a RecordingActionHandler factory and a key
 * interceptor for tile views. The interceptor turns a release of the remote's record key into a
 * recording action for the given content. The callback is wrapped in a ListenerAdapter with code
 * 3.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.content.Context;
import android.view.KeyEvent;

import app.callbacks.ListenerAdapter;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingButtonBinder;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;
import tiles.KeyEventView;

public final class RecordingKeyInterceptor extends RecordingButtonBinder {

    public final MenuHost navigator;

    public final ContentHost actionListener;

    /**
     * Created on the first record key press and then shared by every view this instance has
     * attached.
     */
    public TVRemoteRecordingActionHandler actionHandler;

    public RecordingKeyInterceptor(ContentHost actionListener, MenuHost navigator) {
        super();
        this.navigator = navigator;
        this.actionListener = actionListener;
    }

    @Override
    public final RecordingActionHandler createDataSource(Context context) {
        return new RecordingActionHandler(context, navigator, actionListener);
    }

    public final void attachKeyInterceptor(KeyEventView view, ContentData data,
            RecordingCallback callback) {
        view.setKeyEventInterceptor(new RecordingKeyHandler() {
            @Override
            public final boolean interceptKeyEvent(KeyEvent event) {
                boolean handled = false;
                // Only the key-up of MEDIA_RECORD counts, so one press acts once; a null event, a
                // key-down or any other key returns false so it passes on.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP &&
                        event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD) {
                    handled = true;
                    if (actionHandler == null) {
                        // Built from the application context of the navigator's activity, so the
                        // navigator must be a TvUiNavigator.
                        actionHandler = new TVRemoteRecordingActionHandler(
                                ((TvUiNavigator) navigator).activity.getApplicationContext(),
                                navigator, actionListener);
                    }
                    actionHandler.resolveAndHandleRecordingAction(data,
                            new ListenerAdapter(callback, 3));
                }
                return handled;
            }
        });
    }
}
