package sections;

import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.epg.loader.LoaderTask;

import java.util.List;

import rx.Observable;
import rx.internal.operators.CachedObservable;

/**
 * Created on a {@link ContentDataSource} instance and an optional
 * second argument {@link #key}, represents a datasource from which
 * tiles can be loaded.
 *
 */
public final class DataSourceLoadable implements ContentLoadable
{
	/**
	 * Null until the first load call. Once set, it is reused for the life of the instance.
	 */
	public CachedObservable cachedItems;
	public final Object key;
	public final ContentDataSource<?> dataSource;

	/**
	 * @param key additional information that a particular {@link ContentDataSource}
	 * instance may need to be loaded
	 */
	public DataSourceLoadable(ContentDataSource dataSource, Object key)
	{
		this.dataSource = dataSource;
		// May be null when the data source needs no extra information.
		this.key = key;
	}

	public List<ContentData> items;

	public String sectionTitle;
	public String sectionKey;

	@Override
	public final rx.Completable load()
	{
		// The loader is built only on the first call. Later calls wrap the same cached observable,
		// so the load is not set up again.
		if (cachedItems == null)
		{
			LoaderTask loader = new LoaderTask(this, 3);

			Observable responseTask = Observable.defer((rx.functions.Func0) loader)
																.toList()
																.doOnNext(new ActionHandler(this, 7));

			// Cache the result so that it can be consumed more than once.
			cachedItems = CachedObservable.from(responseTask, 16);
		}

		return rx.Completable.fromObservable(cachedItems);
	}

	@Override
	public final String toString()
	{
		return "Data Source = " + dataSource.getClass().getSimpleName();
	}
}
