package com.symerex.client.connect.core.datasources;

import access.ContentAccessChecker;
import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.blackout.BlackoutChecker;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.NetworkConfig;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import app.di.DependencyComponent;
import interop.RxInterop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A set of utility methods for {@link ContentData}.
 */
public final class ContentDataUtils {

    /**
     * @param content the content data
     * @return the channel packaged with the content, the channel looked up for a program, or null
     */
    public static EpgChannel resolveProgram(ContentData content) {
        // A channel already attached to the content takes priority over a lookup by channel id.
        if (content.epgChannel != null) {
            return content.epgChannel;

        } else if ("program".equals(content.refTypeName)) {
            String channelId = content.getChannelId();
            return ((DependencyComponent) AppManager.dependencies).getEpgDataLoader().getChannel(channelId);
        }
        return null;
    }

    /**
     * Returns Long.MIN_VALUE for null content but 0 when no duration can be found, so callers can
     * tell the two cases apart.
     */
    public static long getDuration(ContentData content) {
        if (content == null) {
            return Long.MIN_VALUE;
        } else if (content.type == ContentData.Type.SHARED_REF) {
            // For a shared ref the value is the first child's duration, and is 0 when there are
            // no children.
            List<ContentData> metadata = content.getChildren();
            return StringUtils.isNotEmpty(metadata) ? getDuration(metadata.get(0)) : 0L;
        } else if (content.type == ContentData.Type.SHARED_REF_SEARCH_HIT) {
            List<HintedAssetRef> hintedAssets= content.getHintedAssets();

            if (StringUtils.isNotEmpty(hintedAssets)) {
                // Only the first hinted asset whose ref_type is "program" counts; others are
                // skipped, and 0 is returned if none matches.
                for (HintedAssetRef hintedAsset : hintedAssets) {
                    if (hintedAsset.ref_type.equals("program")) {
                        // The difference is in the units of the asset times, e.g. start 1000 and
                        // end 4600 give 3600.
                        return hintedAsset.end_time - hintedAsset.start_time;
                    }

                }
            }
        }
        // A film's or an episode's own length.
        if (content.vod != null) return content.vod.duration;

        return 0L;
    }

    /**
     * Retrieve the episode number.
     *
     * @param program the program data
     * @return the episode number text or an empty string if unavailable
     */
    public static String getEpisodeNumber(ContentData program) {
        String episodeNumber = "";

        if (program != null) {
            // A positive VOD episode number overrides the text value; a VOD value of 0 leaves an
            // empty string, because the VOD branch sets no text.
            int epnum = 0;

            // VOD data is checked before the content type, so a program that carries VOD data
            // reports the VOD number.
            if (program.vod != null) {
                try {
                    epnum = Integer.parseInt(program.vod.episode_number);
                } catch (NumberFormatException e) {
                    epnum = 0;
                }

            } else if (program.type == ContentData.Type.PROGRAM || program.type == ContentData.Type.INDIVIDUAL_RECORDING ) {
                ProgramData pd = program.program;
                if (pd != null) {
                    // The text may be null when the program data has no episode number.
                    episodeNumber = pd.episode_number;
                }

            } else if ("shared_ref".equalsIgnoreCase(program.refTypeName) && program.sharedRef != null) {
                episodeNumber = program.sharedRef.episode_number;
            }

            if (epnum > 0) {
                episodeNumber = Integer.toString(epnum);
            }
        }

        return episodeNumber;
    }

    /**
     * Build a list of exclusive networks for the content
     *
     * @param program  the content program
     * @param config the clientConfig with the exclusive network settings
     * @return a CSV list of exclusive networks
     */
    public static String getExclusiveNetworks(ContentData program, ClientConfig config) {
        if (program == null) {
            return "";
        }

        List<String> networks = program.keywords;
        if (StringUtils.isNotEmpty(networks)) {
            // retrieve the exclusive recommendation map
            HashMap<String, NetworkConfig> exclusivesMap = (HashMap<String, NetworkConfig>) config.parse("network_restrictions", new TypeToken<HashMap<String, NetworkConfig>>() {}.getType());
            if (exclusivesMap == null) {
                return "";
            }

            // build a list of local exclusive networks
            List<String> localExclusives = new ArrayList<>();

            for (String networkName : networks) {
                NetworkConfig exclusive = exclusivesMap.get(networkName);
                // A keyword counts only when it has a config entry with exclusive_recommendations
                // set; unknown networks are ignored.
                if (exclusive != null && exclusive.exclusive_recommendations) {
                    localExclusives.add(networkName);
                }
            }

            // join the collection into a single CSV string
            return StringUtils.join(localExclusives);
        }

        return "";
    }

    /**
     * Get the original air date for possibly strange and mixed content types, e.g., shared_ref and tiles.
     *
     * @param content the content data
     * @return the original air date or Long.MIN_VALUE
     */
    public static long getOriginalAirDate(ContentData content) {
        if (content == null) {
            return Long.MIN_VALUE;
        }

        long originalAirDate;

        // Programs and recordings use only their program data, never the shared ref, VOD or tile
        // fallbacks.
        if (content.type == ContentData.Type.PROGRAM || content.type == ContentData.Type.INDIVIDUAL_RECORDING) {
            originalAirDate = content.program != null ? content.program.original_air_date : Long.MIN_VALUE;

        } else if (content.sharedRef != null) {
            originalAirDate = content.sharedRef.original_air_date;

        } else if (content.vod != null) {
            originalAirDate = content.vod.original_air_date;

        } else if (content.sharedRef != null) {
            originalAirDate = content.sharedRef.original_air_date;

        } else if (content.tile != null && StringUtils.hasText(content.tile.original_air_date)) {
            // Tile dates arrive as text, so a value that cannot be parsed is logged and treated as
            // missing.
            try {
                originalAirDate = Long.valueOf(content.tile.original_air_date);
            } catch (NumberFormatException ex) {
                originalAirDate = Long.MIN_VALUE;
                EventLogger.getInstance().logError("ContentUtils", "Expected original_air_date as long in Tile but received: " + content.tile.original_air_date);
            }
        } else {
            originalAirDate = Long.MIN_VALUE;
        }

        // Zero or negative dates are normalised to Long.MIN_VALUE, the single "no date" marker.
        return originalAirDate > 0 ? originalAirDate : Long.MIN_VALUE;
    }

    /**
     * Retrieve the season number.
     *
     * @param program the program data
     * @return the season number text or an empty string if unavailable
     */
    public static String getSeasonNumber(ContentData program) {
        String seasonNumber = "";

        if (program != null) {
            // Same precedence as getEpisodeNumber: a positive VOD number wins, otherwise program
            // or shared-ref text.
            int seasonnum = 0;

            if (program.vod != null) {
                try {
                    seasonnum = Integer.parseInt(program.vod.season_number);
                } catch (NumberFormatException e) {
                    seasonnum = 0;
                }

            } else if (program.type == ContentData.Type.PROGRAM || program.type == ContentData.Type.INDIVIDUAL_RECORDING) {
                ProgramData pd = program.program;
                if (pd != null) {
                    seasonNumber = pd.season_number;
                }

            } else if ("shared_ref".equalsIgnoreCase(program.refTypeName) && program.sharedRef != null) {
                seasonNumber = program.sharedRef.season_number;
            }

            if (seasonnum > 0) {
                seasonNumber = Integer.toString(seasonnum);
            }
        }

        return seasonNumber;
    }

    /**
     * Determines the content type from a collection of genre keywords.
     *
     * @param genreKeywords a collection of genres
     * @return MOVIE if the "movies" genre is present, else EPISODE
     */
    public static ContentData.ContentType getContentType(List<String> genreKeywords) {
        // Matching is exact and case-sensitive; a null list falls back to EPISODE.
        boolean isMovie = genreKeywords != null && genreKeywords.contains("movies");
        return isMovie ? ContentData.ContentType.MOVIE : ContentData.ContentType.EPISODE;
    }

    /**
     * Get the first value of the specified metadata key.
     *
     * @param key the metadata key
     * @param metaDataList the metadata list to search
     * @return the first value or null if not found
     */
    public static String getMetaDataValue(String key, List<ExtendedMetaData> metaDataList) {
        List<String> values = findMetaDataValues(key, metaDataList);
        return StringUtils.isNotEmpty(values) ? values.get(0) : null;
    }

    /**
     * Retrieve the values from the specified metadata key.
     *
     * @param key the metadata key
     * @param metaDataList the metadata list to search
     * @return a list of values or null if not found
     */
    public static List<String> findMetaDataValues(String key, List<ExtendedMetaData> metaDataList) {
        if (metaDataList != null) {
            for (ExtendedMetaData emd : metaDataList) {
                // Entries with the key but an empty value are skipped, so a later entry with the
                // same key can still match.
                if (emd.fieldName.equals(key) && StringUtils.isNotEmpty(emd.fieldValue)) {
                    return emd.fieldValue;
                }
            }
        }

        return null;
    }

    /**
     * Check if content on a blackout channel is blacked out, as returned by the BlackoutChecker.
     *
     * @param program the program to check
     * @return Single that will emit true or false
     */
    public static rx.Single<Boolean> checkBlackout(ContentData program) {
        if (program == null) {
            return rx.internal.util.ScalarSynchronousSingle.create(Boolean.FALSE);
        } else {
            EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(program.getChannelId());
            // The checker is consulted only for content on a blackout channel that has not yet
            // ended; anything else emits false.
            if (ContentUtils.isBlackedOut(channel) && !program.hasEnded()) {
                BlackoutChecker blackoutChecker = new BlackoutChecker();
                return RxInterop.toSingle(blackoutChecker.isBlackedOut(channel, program.getStartTime(), program.getEndTime()));
            }
        }
        return rx.internal.util.ScalarSynchronousSingle.create(Boolean.FALSE);
    }

	/**
	 * Determine if the program is currently available based on the signed in users entitlements, and area enforcement checks.
	 *
	 * @param program to check
	 * @return true if available else false
	 */
	public static boolean isAvailable(ContentData program) {
		// Access checks come first; a denied program is never available, whatever its expiry.
		if(ContentAccessChecker.isAllowed(program)) {
			long expirationDate = 0;

			if (program != null) {

				// Only the first matching source supplies the expiry; channels never use the tile
				// expiry.
				if (program.isVod() && program.vod != null) {
					expirationDate = program.vod.expires;

				} else if (program.isRecording() && program.recording != null) {
					expirationDate = program.recording.expiry_time;

				} else if (ContentData.Type.PROGRAM.equals(program.type) && program.program != null) {
					expirationDate = program.program.expires;

				} else if (!ContentData.Type.CHANNEL.equals(program.type) && program.tile != null) {
					try {
						expirationDate = Long.parseLong(program.tile.expires);
					} catch (NumberFormatException e) {
						expirationDate = 0;
					}
				}
			}

			// An expiry of 0 means no expiry, and the content stays available until the expiry
			// instant.
			return expirationDate == 0 || expirationDate >= TimeUtils.now();
		} else {
			return false;
		}
	}
}
