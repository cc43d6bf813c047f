// Stand-in for ObjectBox's io.objectbox.internal.CursorFactory (objectbox-java; its native library
// is not served for arm64): makes the generated cursor of one entity.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
