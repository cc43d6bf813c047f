// Stand-in for media3's LanguageFeatureSpan: the marker interface of the spans that carry a
// language feature (ruby text, text in vertical context) in a cue's text.
package androidx.media3.common.text;

public interface LanguageFeatureSpan {
}
