/*
 * Generic base for the item builders, where B is the concrete builder type. The constructor fixes
 * the media class, aspect ratio, policy, configuration and resolved key. Start and end time, title
 * and extra info stay public and mutable, so callers set them before passing the builder to an
 * item constructor.
 */
package app.playback.media;

import android.content.Context;

import app.playback.MediaUtils;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;

import policy.MediaPolicy;

public abstract class MediaItemBuilder<B extends MediaItemBuilder<?>> {

	public final Class<? extends B> itemClass;
	public final String resolvedKey;
	public final PlaybackConfiguration configuration;

	public final MediaPolicy analytics;
	public final String mediaClass;

	public final String aspectRatio;
	public long startTime;
	public long endTime = 0;
	public String title;
	public String extraInfo = "";

	public MediaItemBuilder(Class itemClass, Context context, String aspectRatio,
				   MediaPolicy analytics, PlaybackConfiguration config, String mediaClass) {
		// The check passes when itemClass is the runtime builder class or a subclass of it; each
		// shown builder passes its own class.
		if (!this.getClass().isAssignableFrom(itemClass)) {
			throw new IllegalArgumentException("Using this pattern in error.  This instance should be of the specified subclass "
					+ itemClass.getSimpleName());
		}
		this.itemClass = itemClass;
		this.aspectRatio = aspectRatio;
		this.analytics = analytics;
		this.mediaClass = mediaClass;
		// A user agent with text is used as the key directly. Otherwise the key is resolved from
		// the media class, main-player view, aspect ratio and the network type read at this
		// moment. The config must be non-null.
		if (StringUtils.hasText(config.userAgent)) {
			resolvedKey = config.userAgent;
		} else {
			NetworkUtil.NetworkInfo info = NetworkUtil.getNetworkInfo(context);
			resolvedKey = MediaUtils.resolveSwitchGroupValue(
					mediaClass,
					MediaConstants.MEDIA_PLAYER_VIEW_TYPE.MAIN_PLAYER.getViewName(),
					aspectRatio,
					info.type.name(),
					((DependencyComponent) AppManager.dependencies).getClientConfig()
			);
		}

		configuration = config;
	}
}
