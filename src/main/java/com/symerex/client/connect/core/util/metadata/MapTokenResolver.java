package com.symerex.client.connect.core.util.metadata;

import mapping.RecordingMapper;

import java.util.Map;

/**
 * Token resolver which uses a map of tokens to lookup functions to resolve token strings 
 * against object data at runtime.
 */
public final class MapTokenResolver extends TokenTranslationMaps.TokenResolver {

    /**
     * Raw map from tag name to RecordingMapper; values of any other type fail the cast in call.
     */
    public final Map tokens;

    public final Object contentData;

    public MapTokenResolver(Map tokens, Object contentData) {
        this.tokens = tokens;
        this.contentData = contentData;
    }

    /**
     * Invokes function associated with specified tag within the context of passed in
     * ContentData object.
     *
     * @return replacement string for tag, or <code>null</code> if no replacement is to be done
     */
    @Override
    public final Object call(Object tag){
        // An unknown tag returns null, which resolveTemplate treats like an empty value and drops.
        RecordingMapper replacementOp = (RecordingMapper) tokens.get((String) tag);
        return replacementOp == null ? null : (String)replacementOp.call(contentData) ;
    }
}
