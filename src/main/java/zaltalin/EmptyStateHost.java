package zaltalin;

/**
 * Lets a loader ask its UI host whether it is showing any content.
 */
public interface EmptyStateHost<T> {

	/**
	 * @return Whether the {@link T} has no content.
	 */
	boolean hasNoContent();
}
