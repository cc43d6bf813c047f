/*
 * Builds the guide's region list from the configured default regions plus either the active
 * profile's home region or the last stored device DMA, and filters channels and content against
 * it. toggle and checkDmaState compare the device DMA with the home region, record the direction
 * in dmaSwitch and raise switching; setEpgState then rebuilds the cached channel id set the next
 * time the guide becomes Active. Only serviceIds is cached: region lists are recomputed from
 * config, preferences and the loaded channels on every call.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ServiceContainer;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.location.IpLocationManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Decides which regions (DMAs) the guide shows: the home lineup of the profile's region, or the
 * local lineup of the DMA the device is in now, each with the configured default regions. It also
 * tells when the device moves in or out of its home market.
 */
public final class EpgDmaManager {

    public enum EpgState {
        Active, BackStack, Inactive
    }

    public enum EpgDmaMode {
        Default, HomeLineUp, LocalLineUp
    }

    /** A move of the device: ordinal 1 out of home, 2 out of market, 3 back in market. */
    public enum EpgDmaSwitch {
        NONE, IH_TO_OOH, IM_TO_OOM, OOM_TO_IM
    }

    public static final String LAST_KNOWN_USER_DMA = "LAST_KNOWN_USER_DMA";

    public final IpLocationManager ipLocationManager;
    public final ProfileManager profileManager;
    public final PreferencesManager preferencesManager;

    public EpgDmaMode mode = EpgDmaMode.Default;
    /**
     * Kept from the last toggle; checkDmaState returns it unchanged when the market state has not
     * flipped, so an earlier IM_TO_OOM can be returned again.
     */
    public EpgDmaSwitch dmaSwitch = EpgDmaSwitch.NONE;
    /**
     * Set by toggle when the market state flips and cleared by refresh, so a flip while the guide
     * is off screen is applied on its next Active.
     */
    public boolean switching;
    private EpgState epgState = EpgState.Inactive;
    /**
     * Starts true, so the first move away from the home region gives IM_TO_OOM; OOM_TO_IM needs an
     * earlier flip.
     */
    private boolean inMarket = true;
    private final Set<String> serviceIds = new HashSet<>();

    public EpgDmaManager(IpLocationManager ipLocationManager, ProfileManager profileManager, PreferencesManager preferencesManager) {
        this.ipLocationManager = ipLocationManager;
        this.profileManager = profileManager;
        this.preferencesManager = preferencesManager;
    }

    public EpgDmaMode getDmaMode() {
        return mode;
    }

    public EpgDmaSwitch getEnabled() {
        return dmaSwitch;
    }

    public EpgState getEpgState() {
        return epgState;
    }

    /** A guide coming back to the screen after a DMA change reloads its lineup. */
    public void setEpgState(EpgState state) {
        epgState = state;
        if (state == EpgState.Active && switching) {
            refresh();
        }
    }

    public void setState(EpgState state) {
        setEpgState(state);
    }

    /** The DMA the device was last seen in. */
    public String getLocalDma() {
        // The stored preference wins; the IP location cache is consulted only when nothing
        // non-empty was stored, and the result may still be empty.
        String dma = preferencesManager.preferences.getString(LAST_KNOWN_USER_DMA, "");
        if (isEmpty(dma) && ipLocationManager.getDmaCache() != null) {
            dma = ipLocationManager.getDmaCache().value;
        }
        return dma;
    }

    /** The DMA of the lineup in use: the local one in local mode, else the profile's home region. */
    public String getRegion() {
        return mode == EpgDmaMode.LocalLineUp ? getLocalDma() : profileManager.getActiveProfileRegion();
    }

    public String profileId() {
        return profileManager.getActiveProfileId();
    }

    public String getDmaId() {
        return getRegion();
    }

    public List<String> getValidRegions() {
        return getValidRegions(mode);
    }

    /** The configured default regions, then the DMA of the lineup of the given mode. */
    public List<String> getValidRegions(EpgDmaMode lineupMode) {
        List<String> regions = new ArrayList<>();
        ClientConfig config = ServiceContainer.getClientConfig();
        String defaults = config == null ? null : config.getString("default_regions");
        if (!isEmpty(defaults)) {
            // Entries are split on commas, trimmed, blanks skipped and repeats dropped: " 501,
            // 502,,501" gives [501, 502]; with a local DMA of 503 in LocalLineUp the result is
            // [501, 502, 503], while a home region of 502 adds nothing.
            for (String region : defaults.split(",")) {
                if (!region.trim().isEmpty() && !regions.contains(region.trim())) {
                    regions.add(region.trim());
                }
            }
        }
        String region = lineupMode == EpgDmaMode.LocalLineUp ? getLocalDma() : profileManager.getActiveProfileRegion();
        // The lineup region goes last and only if not among the defaults; this match is
        // case-sensitive, unlike the market check.
        if (!isEmpty(region) && !regions.contains(region)) {
            regions.add(region);
        }
        return regions;
    }

    public String getRegions() {
        return String.join(",", getValidRegions());
    }

    /** A local lineup besides the home one exists only while the device is outside its home market. */
    public boolean isDmaModeSupported() {
        return !inMarket;
    }

    public Set<String> getServiceIds() {
        // An empty set counts as not built, so while the lineup truly has no channels every call
        // rescans the loaded channels.
        if (serviceIds.isEmpty()) {
            updateDmaIds();
        }
        return serviceIds;
    }

    /** Collects the ids of the loaded channels that belong to the lineup's regions. */
    public void updateDmaIds() {
        serviceIds.clear();
        List<String> regions = getValidRegions();
        for (EpgChannel channel : loadedChannels()) {
            if (regions.contains(channel.getRegion())) {
                serviceIds.add(channel.getChannelId());
            }
        }
    }

    /** True when the channel is in the lineup's regions; an unknown channel is not. */
    public boolean isDmaChannel(ClientConfig clientConfig, String channelId) {
        // Recomputes the region list and scans the loaded channels on each call instead of using
        // serviceIds, so a mode change is seen at once.
        List<String> regions = getValidRegions();
        for (EpgChannel channel : loadedChannels()) {
            if (channel.getChannelId().equals(channelId) && regions.contains(channel.getRegion())) {
                return true;
            }
        }
        return false;
    }

    /** Re-reads where the device is against the home region and keeps the resulting switch. */
    public EpgDmaSwitch checkDmaState() {
        String dma = preferencesManager.preferences.getString(LAST_KNOWN_USER_DMA, "");
        String home = profileManager.getActiveProfileRegion();
        // Nothing happens when the stored DMA or the home region is empty.
        if (!isEmpty(dma) && !isEmpty(home)) {
            boolean nowInMarket = dma.equalsIgnoreCase(home);
            // toggle is reached only on a flip, which it then records. Example: home 501, stored
            // 503, inMarket true gives IM_TO_OOM.
            if (nowInMarket != inMarket) {
                toggle(dma);
            }
        }
        return dmaSwitch;
    }

    /**
     * Takes the DMA the device is in now. Leaving the home region gives IM_TO_OOM, coming back
     * gives OOM_TO_IM, anything else NONE.
     */
    public EpgDmaSwitch toggle(String dma) {
        String home = profileManager.getActiveProfileRegion();
        // An unknown DMA or home region counts as in market, so with inMarket false, toggle("")
        // gives OOM_TO_IM.
        boolean nowInMarket = isEmpty(dma) || isEmpty(home) || dma.equalsIgnoreCase(home);
        if (inMarket && !nowInMarket) {
            dmaSwitch = EpgDmaSwitch.IM_TO_OOM;
        } else if (!inMarket && nowInMarket) {
            dmaSwitch = EpgDmaSwitch.OOM_TO_IM;
        } else {
            dmaSwitch = EpgDmaSwitch.NONE;
        }
        // State and switching change only on a flip; calling again with the same DMA sets
        // dmaSwitch to NONE and leaves switching as it was.
        if (nowInMarket != inMarket) {
            inMarket = nowInMarket;
            switching = true;
        }
        return dmaSwitch;
    }

    /** Rebuilds the lineup's channel ids; the change is done. */
    public void refresh() {
        updateDmaIds();
        switching = false;
    }

    public void update() {
        refresh();
    }

    /**
     * Leaves inMarket and epgState alone, so market tracking goes on across a reset; the emptied
     * cache is rebuilt on the next getServiceIds.
     */
    public void reset() {
        mode = EpgDmaMode.Default;
        dmaSwitch = EpgDmaSwitch.NONE;
        switching = false;
        serviceIds.clear();
    }

    /**
     * Keeps content that the lineup may show and that was not seen before; seen is filled as it
     * goes, so a repeat of an episode on another channel is dropped.
     */
    public boolean accept(ContentData content, Set<String> seen) {
        // Short-circuit: ineligible content is never added to seen, so it cannot block a later
        // eligible item with the same id.
        return isEligible(this, content) && seen.add(content.id);
    }

    /**
     * Whether the content airs in one of the given regions: content whose program names no region
     * (or the national one) airs everywhere.
     */
    public boolean isInDma(ContentData content, Collection<String> regions) {
        List<String> contentRegions = content.program != null ? content.program.regions : null;
        // A null or empty program region list, or one holding the exact string national, counts as
        // everywhere; otherwise one shared region is enough, and a null regions collection matches
        // nothing.
        if (contentRegions == null || contentRegions.isEmpty() || contentRegions.contains("national")) {
            return true;
        }
        for (String region : contentRegions) {
            if (regions != null && regions.contains(region)) {
                return true;
            }
        }
        return false;
    }

    /** Content on a channel must be on one of the lineup's channels; other content always is. */
    public static boolean isEligible(EpgDmaManager manager, ContentData content) {
        String channelId = content.getChannelId();
        // Each call with a channel id does a full channel scan through isDmaChannel, so filtering
        // n items costs n scans.
        return isEmpty(channelId) || manager.isDmaChannel(null, channelId);
    }

    private static List<EpgChannel> loadedChannels() {
        ServiceContainer services = AppManager.sessionHelper;
        // Without a session helper the list is empty, so every channel check is false and all
        // channel-bound content is rejected.
        List<EpgChannel> channels = services == null ? null : services.getEpgService().getChannels();
        return channels == null ? new ArrayList<>() : channels;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
