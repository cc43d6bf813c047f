/*
 * The titles asked for come back in shared_refs, which is empty when there are none.
 */
package com.symerex.client.rest.data.sharedref;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared references asked for by id.
 */
@SuppressWarnings("ALL")
public class SharedRefDetailsResponse {
    public List<SharedRef> shared_refs = new ArrayList<>();
}
