package com.symerex.client.connect.core.media.constants;

public enum MediaSessionType {
    MAIN("main"), PIP("preview"), RECENT("recent");

    /**
     * The type of this session
     */
    private final String mSessionType;

    /**
     * default ctor
     * 
     * @param sessionType a session's type;
     */
    private MediaSessionType(String sessionType) {
        mSessionType = sessionType;
    }

    /**
     * whether this session is secondary (non-main)
     * 
     * @return true if this is PIP or RECENT; false otherwise
     */
    public final boolean isSecondary() {
        // Compares the session text, so PIP ("preview") and RECENT ("recent") are secondary and
        // MAIN is not.
        return mSessionType.equals(PIP.mSessionType)
                || mSessionType.equals(RECENT.mSessionType);
    }

    @Override
    public final String toString() {
        // Returns "main", "preview" or "recent", not the constant name.
        return mSessionType;
    }

}
