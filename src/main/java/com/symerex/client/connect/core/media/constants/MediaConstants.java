/*
 * Groups the playback enums under a holder that cannot be instantiated, because its constructor is
 * private. Each nested enum names one choice: media type and class, player, view, decoder, start
 * and finish reason, and log level. MEDIA_CLASS and MEDIA_PLAYER_VIEW_TYPE carry lowercase text,
 * returned by toString and getViewName respectively.
 */
package com.symerex.client.connect.core.media.constants;

/**
 * Playback constants, one enum each.
 */
public final class MediaConstants {

    /**
     * Media types LIVE, VOD, RECORDING and CATCHUP.
     */
    public enum MEDIA_TYPE {
        LIVE, 
        VOD, 
        RECORDING,
        CATCHUP;

    }

    /**
     * Media classes whose text is "tv", "vod" or "recording".
     */
    public enum MEDIA_CLASS {
        TV("tv"), 
        VOD("vod"), 
        RECORDING("recording");

        private final String text;

        private MEDIA_CLASS(String text) {
            this.text = text;
        }

        /**
         * Returns the lowercase text, such as "tv", not the constant name.
         */
        @Override
        public final String toString() {
            // String concatenation and logging therefore give "tv", while valueOf still needs the
            // constant name "TV".
            return text;
        }
    }

    /**
     * Player implementation choices, NATIVE or MOBI.
     */
    public enum MEDIA_PLAYER {
        NATIVE, 
        MOBI;

        private MEDIA_PLAYER() {
        }
    }

    /**
     * Pairs each player view with a short name. Only getViewName returns it, since toString is not
     * overridden, so printing the constant gives MAIN_PLAYER.
     */
    public enum MEDIA_PLAYER_VIEW_TYPE {
        MAIN_PLAYER("main"), 
        INLINE_PLAYER("pip");

        private final String name;

        private MEDIA_PLAYER_VIEW_TYPE(String name) {
            this.name = name;
        }

        /**
         * Returns "main" or "pip", not the constant name.
         */
        public final String getViewName() {
            return name;
        }
    }

    /**
     * Decoder choices, NATIVE or VISUALON.
     */
    public enum MEDIA_DECODER {
        NATIVE, 
        VISUALON;

    }

    /**
     * Why playback was started: normal, retry, or a bitrate shift down or up.
     */
    public enum MEDIA_START_TYPE {
        NORMAL, 
        RETRY, 
        DOWNSHIFT, 
        UPSHIFT;

    }

    /**
     * Why playback finished: end of media, user action or error.
     */
    public enum MEDIA_FINISH_TYPE {
        EOM, 
        USER, 
        ERROR;

        private MEDIA_FINISH_TYPE() {
        }
    }

    /**
     * Log levels listed in this order, so ordinal comparisons follow ERROR, CORE, INFO, DEBUG.
     */
    public enum LOG_LEVEL {
        /**
         * Reordering these constants changes ordinal() and compareTo, so every level comparison
         * would shift.
         */
        ERROR, 
        CORE, 
        INFO, 
        DEBUG;

        private LOG_LEVEL() {
        }
    }

    private MediaConstants() {
    }
}
