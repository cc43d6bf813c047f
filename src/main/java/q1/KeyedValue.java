package q1;

/**
 * Holds an int value for {@code key}.
 */
public final class KeyedValue implements androidx.media3.common.text.LanguageFeatureSpan {
  /**
   * Key and value are fixed at construction; the key is not checked for null.
   */
  public final String key;
  public final int value;

  /**
   * Creates an instance.
   *
   * @param key The key.
   * @param value The value.
   */
  public KeyedValue(String key, int value) {
    this.key = key;
    this.value = value;
  }
}
