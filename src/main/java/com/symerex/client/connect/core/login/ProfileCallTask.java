/*
 * Defers one ProfileManager profile operation until call runs, chosen by kind: 0 adds, 1 updates,
 * and any other value removes. The argument must be an AddProfilePostData, a Profile or a String
 * to match, or the cast throws ClassCastException.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.Profile;

import java.util.concurrent.Callable;

public final class ProfileCallTask
implements Callable {
    public final int kind;
    public final Object argument;
    public final ProfileManager profileManager;

    public ProfileCallTask(ProfileManager profileManager, Object object, int n) {
        this.kind = n;
        this.profileManager = profileManager;
        this.argument = object;
    }

    @Override
    public final Object call() {
        ProfileManager profileManager = this.profileManager;
        Object c = this.argument;
        switch (this.kind) {
            case 0: {
                return profileManager.addProfileLambda((AddProfilePostData)c);
            }
            case 1: {
                return profileManager.updateProfileLambda((Profile)c);
            }
            // Covers every kind other than 0 and 1, such as 2 or -1.
            default: {
                return profileManager.removeProfileLambda((String)c);
            }
        }
    }
}
