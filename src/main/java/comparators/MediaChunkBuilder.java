package comparators;

import datasource.DataRequest;

import media.SegmentRange;
import media.TrackRepresentation;

/** Builds data requests for segments of a representation. */
public final class MediaChunkBuilder
{
  /**
   * Builds a request for the given segment range. The key is the representation's cache key,
   * or the range resolved against the first base url when there is none.
   */
  public static DataRequest createMediaChunk(TrackRepresentation representation,
                                                           String language,
                                                           SegmentRange representationIndex,
                                                           int trackType)
  {
    DataRequest.Builder mediaChunkBuilder =
        new DataRequest.Builder();

    // The chunk covers exactly the byte range of representationIndex.
    mediaChunkBuilder.uri = representationIndex.resolveUri(language);
    mediaChunkBuilder.position = representationIndex.start;
    mediaChunkBuilder.length = representationIndex.length;
    String s = representation.getCacheKey();
    // Without a cache key, the key is the range resolved against the first base URL, so baseUrls
    // must then be non-empty.
    if (s == null)
    {
      s = representationIndex.resolveUri(representation.baseUrls.get(0).url).toString();
    }
    mediaChunkBuilder.setKey(s);
    mediaChunkBuilder.setFlags(trackType);
    return mediaChunkBuilder.build();
  }
}
