/*
 * The constructor keeps the two map references without copying them, so entries added or removed
 * before call runs are what the merge receives. Each call hands the same maps over again, so
 * calling twice repeats the merge with their current contents.
 */
package com.symerex.client.connect.core.login;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func0;

/**
 * Deferred merge: call passes the stored settings and overrides to ProfileManager.setProfileSettingsLambda.
 */
public final class ProfileMergeTask
implements Func0 {
    public final ProfileManager profileManager;
    public final Map settings;
    public final Map overrides;

    public ProfileMergeTask(ProfileManager profileManager, Map map, HashMap hashMap) {
        this.profileManager = profileManager;
        this.settings = map;
        this.overrides = hashMap;
    }

    @Override
    public final Object call() {
        Map map = this.settings;
        Map map2 = this.overrides;
        ProfileManager profileManager = this.profileManager;
        return profileManager.setProfileSettingsLambda(map, map2);
    }
}
