package sections;

/**
 * A section whose content items can be loaded through an observable.
 */
public interface ContentLoadable
{
	/**
	 * Returns the observable that delivers this section's content items.
	 */
	rx.Completable load();
}
