/*
 * Builds a Single that loads playback content for a request, picking the loader by the ordinal of
 * the request's type and, for other types, by the ordinal of its content type. Every chain built
 * here subscribes on the io scheduler. The configuration's label is used as the id for duplicate
 * checking. Returns null when no branch matches, so callers must check for null.
 */
package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ObservableMapper;
import com.symerex.client.connect.core.epg.ProgramUtils;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.MovieInfoModel;
import com.symerex.client.connect.core.models.DalnoVikItem;

import rx.internal.util.ScalarSynchronousSingle;
import rx.Single;
import rx.schedulers.Schedulers;

public final class ContentLoader {
	public static Single<PlaybackContent> loadContent(ContentData request, StringFlagHolder configuration)
	{
		Single<PlaybackContent> observable = null;

		// Null when no configuration is given; otherwise the configuration's label, which may
		// itself be null.
		String contentIdForDuplicateChecking;
		if (configuration != null)
		{
			contentIdForDuplicateChecking = configuration.label;
		}
		else
		{
			contentIdForDuplicateChecking = null;
		}

		switch (request.type.ordinal())
		{
			case 2:
				if (contentIdForDuplicateChecking == null)
				{
					configuration.enabled = true;
				}
				// The channel's programs are fetched on the io scheduler and mapped, together with
				// the configuration, into the content.
				observable = ProgramUtils.fetchChannelPrograms(request.id).subscribeOn(Schedulers.io()).flatMap((rx.functions.Func1) new ObservableMapper(configuration, 7));
				break;
			case 5:
			case 7:
				DalnoVikItem recordingEpisode = new DalnoVikItem(request, contentIdForDuplicateChecking);
				// The item's load must complete first; the deferred task then builds the content
				// from the loaded item only when it is subscribed.
				observable = recordingEpisode.load().subscribeOn(Schedulers.io()).andThen(Single.defer((java.util.concurrent.Callable) new ContentLoadTask(0, recordingEpisode, configuration)));
				break;

			default:
				// Any content type ordinal not listed below leaves observable null.
				switch (request.contentType.ordinal())
				{
					case 0:
					case 2:
					{
						EpisodeInfoModel.EpisodeArgs args = new EpisodeInfoModel.EpisodeArgs(request);
						args.applyConfiguration(configuration);
						EpisodeInfoModel episode = new EpisodeInfoModel(args);
						// After the model's load completes, the same model instance is emitted as
						// the content.
						observable = episode.load().subscribeOn(Schedulers.io()).andThen(ScalarSynchronousSingle.create(episode));
						break;
					}
					case 1:
					case 3:
					case 4:
					{
						MovieInfoModel.MovieArgs args = new MovieInfoModel.MovieArgs(request);
						args.applyConfiguration(configuration);
						MovieInfoModel program = new MovieInfoModel(args);
						observable = program.load().subscribeOn(Schedulers.io()).andThen(ScalarSynchronousSingle.create(program));
						break;
					}
				}
				break;
		}

		return observable;
	}
}
