/*
 * Runtime exception that pairs an integer error code with the ContentData it concerns; both are
 * set in the constructor and are only read afterwards.
 */
package com.symerex.client.connect.core.media.playflow;

import com.symerex.client.connect.core.datasources.ContentData;

public class PlaybackResolverException extends RuntimeException
{
    private static final long serialVersionUID = 7572402785971646657L;
    private ContentData mContent;
    private final int mErrorCode;

    public final ContentData getContent()
    {
        return mContent;
    }

    public final int getErrorCode()
    {
        return mErrorCode;
    }

    /**
     * The content is stored as given, so getContent returns null if null was passed.
     */
    public PlaybackResolverException(int errorCode, ContentData content)
    {
        mErrorCode = errorCode;
        mContent = content;
    }
}
