package q1;

/**
 * A stateless implementation of {@link d_2}.
 */
public final class EmptyCue implements androidx.media3.common.text.LanguageFeatureSpan {}
