package q1;

/**
 * A stateless implementation of {@link androidx.media3.common.text.LanguageFeatureSpan}.
 */
public final class EmptyCue implements androidx.media3.common.text.LanguageFeatureSpan {}
