/*
 * The base reference of ref_type and ref_id, which HintedAssetRef extends.
 */
package com.symerex.client.rest.data.sharedref;

/**
 * Reference to an asset by kind and id.
 */
@SuppressWarnings("ALL")
public class AssetRef {
    public String ref_type = "";
    public String ref_id = "";
}
