// Stand-in for the Nielsen App SDK's IAppNotifier: told of each SDK event.
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
