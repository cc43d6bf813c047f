package com.symerex.client.rest;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides methods for building commonly used REST endpoint URLs.
 */
public class MobiRestURL {

    private static final String EXCEPTION_MSG = "failed to create URL with exception ";
    private static final int    DEFAULT_WIDTH   = 256;
    private static final int    DEFAULT_HEIGHT  = 256;
    private static final String DARK            = "dark";
    private static final String LIGHT           = "light";
    private static final String PNG             = "png";

    private static final String TAG = MobiRestURL.class.getName();

    private MobiRestSettings mSettings;
    private  Boolean uses52Api = Boolean.FALSE;

    private static final String GUIDE_V5_THUMBNAIL_PREFIX   = "/guide/v5/thumbnail/";
    private static final String GUIDE_V5_2_THUMBNAIL_PREFIX = "/guide/v5.2/thumbnail/";

    /**
     * Base constructor used to make MobiRestUrl objects.
     * @param aSettings [R]  MobiRestSettings object with the host and carrierproductversion info.
     */
    public MobiRestURL(MobiRestSettings aSettings) {
        mSettings = aSettings;
    }

    /**
     * Gets the path prefix for the v5 or v5.2 thumbnail API.
     * @return The appropriate path prefix (without size or background) of the API depending on target.
     */
    private String getPathPrefix() {
        // The v5 prefix carries the carrier product version and a default segment; the v5.2 prefix
        // has neither.
        StringBuilder sb = new StringBuilder(GUIDE_V5_THUMBNAIL_PREFIX);
        sb.append(mSettings.getCarrierProductVersion()).append("/default/");

        String prefix = sb.toString();
        // Auto-unboxes the flag, so passing null to setUses52Api makes this line throw a
        // NullPointerException.
        if (uses52Api) {
            prefix = GUIDE_V5_2_THUMBNAIL_PREFIX;
        }

        return prefix;
    }

    /**
     * Builds a URL based on a pattern whose '{}'-wrapped sections will be replaced with the values passed in.
     * @param aFormat [R]  A String format where text wrapped in '{}' will be replaced with the value passed in.
     * @param aFindAndReplaceValues [R]  This argument is assumed to be a list of 'key' and 'value' pairs to be
     *                                   replaced; a trailing unpaired value is ignored.
     * @return  A string that is the aFormat passed in with any tokens replaced with the related value if that
     *          'key' was passed in.
     */
    private String replaceTokens(String aFormat, String... aFindAndReplaceValues) {
        String result = null;
        Pattern p = Pattern.compile("\\{(.+?)\\}");
        // The caller's pairs are added after host and carrierproductversion, so a caller key with
        // either name overrides the settings value.
        Map<String, String> map = new HashMap<>();
        map.put("host", mSettings.getHost());
        map.put("carrierproductversion", mSettings.getCarrierProductVersion());

        // Stops at length - 1 so an odd trailing value never indexes past the end; with no pairs
        // the loop does not run.
        for(int index = 0; index < aFindAndReplaceValues.length -1; index += 2) {
            map.put(aFindAndReplaceValues[index], aFindAndReplaceValues[index +1]);
        }

        Matcher m = p.matcher(aFormat);
        StringBuffer sb = new StringBuffer();
        while(m.find()) {
            String token = m.group(1);
            String mapValue = map.get(token);
            // A token with no entry is left as literal braces in the output, so a missing key
            // shows up in the URL rather than failing.
            if (mapValue != null) {
                // Appends an empty replacement and then the raw value, so '$' or '\' in the value
                // is not read as a group reference.
                m.appendReplacement(sb, "");
                sb.append(mapValue);
            }
        }
        m.appendTail(sb);
        result = sb.toString();

        return result;
    }

    /**
     * Creates a drm LM server address
     * @return A url for communication with a DRM server
     */
    public URL getDrmLMServerURL31() {
        URL result = null;

        // This format has no tokens, so the path comes back unchanged.
        String urlPath = replaceTokens("/core/v5/drm2");
        try {
            // Any failure is logged and null is returned, so callers must check for null.
            result = new URL(mSettings.getProtocol(), mSettings.getHost(), mSettings.getPort(), urlPath);
        }
        catch (java.net.MalformedURLException mue) {
            Log.e(TAG, EXCEPTION_MSG + mue.getMessage());
        }
        return result;
    }

    /**
     * Creates a drm RM server address
     * @return a url for communication to a DRM server.
     */
    public URL getDrmRMServerURL() {
        URL result = null;

        String urlPath = replaceTokens("/services/roap/");
        try {
            result = new URL(mSettings.getProtocol(), mSettings.getHost(), mSettings.getPort(), urlPath);
        }
        catch (java.net.MalformedURLException mue) {
            Log.e(TAG, EXCEPTION_MSG + mue.getMessage());
        }
        return result;
    }

    /**
     * Constructs a thumbnail path from the config resources for a network logo
     * @param aBackgroundType [R] background type used to determine which config resources to use
     * @param aNwId [R] primary key identifying the network this channel is associated with
     * @param aLogoName [R] file name of the logo for the network
     * @return A URL for the resource specified by aLogoName
     */
    @Deprecated
    public URL getNetworkThumbnailURL(String aBackgroundType, String aNwId,
                                      String aLogoName ) {
        URL result = null;

        // Only carrierproductversion is a token in this format; the network_code and logo_filename
        // pairs match nothing, so aNwId and aLogoName never reach the path. A null aBackgroundType
        // throws here.
        String urlPath = replaceTokens("/core/v5/resource/client_config/{carrierproductversion}/"
                                           + aBackgroundType.toLowerCase(),
                                       "network_code", aNwId, "logo_filename", aLogoName);
        try {
            result = new URL(mSettings.getProtocol(), mSettings.getHost(), mSettings.getPort(), urlPath);
        }
        catch (java.net.MalformedURLException mue) {
            Log.e(TAG, EXCEPTION_MSG + mue.getMessage());
        }
        return result;
    }

    /**
     * Constructs a thumbnail URL from the SymeRex thumbnail API.
     * @param aId [R] primary key identifying the resource to be fetched
     * @param aWidth [R] desired width of the requested resource
     * @param aHeight [R] desired height of the requested resource
     * @param aIsBackgroundTypeDark true if the resource should contain a dark background
     * @param aExtension [R] file extension of the requested resource, defaults to PNG
     * @return A URL for the resource specified by aId
     */
    @SuppressWarnings("SameParameterValue")
    public URL getThumbnailURL(String aId, int aWidth, int aHeight,
                               boolean aIsBackgroundTypeDark, String aExtension) {
        URL result = null;

        // A null id gives null with no log entry; a null extension falls back to PNG.
        if (aId == null) {
            return result;
        }

        int width = DEFAULT_WIDTH;
        int height = DEFAULT_HEIGHT;

        // Both sizes must be positive or both defaults are used; a 0x300 request becomes 256x256.
        if (aWidth > 0 && aHeight > 0) {
            width = aWidth;
            height = aHeight;
        }

        StringBuilder sb = new StringBuilder(getPathPrefix());
        // For example, with v5.2, id "abc", size 100x50, dark and no extension:
        // /guide/v5.2/thumbnail/abc/100x50.dark.png.
        sb.append(aId).append('/').append(width).append('x').append(height).append('.');
        sb.append(aIsBackgroundTypeDark ? DARK : LIGHT).append('.');
        sb.append(null == aExtension ? PNG : aExtension);

        String urlPath = sb.toString();
        try {
            result = new URL(mSettings.getProtocol(), mSettings.getHost(), mSettings.getPort(), urlPath);
        }
        catch (java.net.MalformedURLException mue) {
            Log.e(TAG, EXCEPTION_MSG + mue.getMessage());
        }
        return result;
    }

    /**
     * Sets the flag that determines whether the v5.2 thumbnail endpoint is used or the v5 thumbnail endpoint,
     * defaulting to false.
     * @param uses52Api should be true if the v5.2 thumbnail endpoint should be used
     */
    public void setUses52Api(Boolean uses52Api) {
        this.uses52Api = uses52Api;
    }
}
