package lookup;

import java.util.Map;

/** Individual recordings' program ids, by recording id. */
public interface RecordingLookup extends Map<String, String> {
}
