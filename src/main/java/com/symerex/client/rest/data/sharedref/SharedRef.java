/*
 * A shared title extends SharedRefBaseObject with its member assets, each one a
 * SharedRefMemberAsset.
 */
package com.symerex.client.rest.data.sharedref;

import java.util.ArrayList;
import java.util.List;

/**
 * A title shared by several assets (airings, on-demand copies), with those assets.
 */
@SuppressWarnings("ALL")
public class SharedRef extends SharedRefBaseObject {
    public List<SharedRefMemberAsset> assets = new ArrayList<>();
}
