/*
 * Maps a Profile through ProfileManager's reload step, using the add variant when kind is 0 and
 * the update variant for any other kind; input that is not a Profile throws ClassCastException.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.rest.data.Profile;

import rx.functions.Func1;

public final class ProfileMapper
implements Func1 {
    public final int kind;
    public final ProfileManager profileManager;

    public ProfileMapper(ProfileManager profileManager, int n) {
        this.kind = n;
        this.profileManager = profileManager;
    }

    @Override
    public final Object call(Object object) {
        switch (this.kind) {
            case 0: {
                return this.profileManager.addProfileReloadLambda((Profile)object);
            }
            default: {
                return this.profileManager.updateProfileReloadLambda((Profile)object);
            }
        }
    }
}
