// Stand-in for media3's DASH RangedUri: a byte range of a URI (resolved against a base).
package androidx.media3.exoplayer.dash.manifest;

public final class RangedUri {
    public final long start;
    public final long length;
    private final String referenceUri;

    public RangedUri(String referenceUri, long start, long length) {
        this.referenceUri = referenceUri == null ? "" : referenceUri;
        this.start = start;
        this.length = length;
    }

    public String resolveUriString(String baseUri) {
        return java.net.URI.create(baseUri).resolve(referenceUri).toString();
    }
}
