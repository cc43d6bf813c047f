/*
 * Holds LocalProfileData entries in a public LinkedList that starts empty.
 */
package com.symerex.client.connect.core.profile;

import java.util.LinkedList;

public class LocalProfiles {

    public LinkedList<LocalProfileData> local_profiles = new LinkedList<>();
}
