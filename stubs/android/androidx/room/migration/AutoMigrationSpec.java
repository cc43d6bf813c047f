// Stand-in for androidx.room.migration.AutoMigrationSpec (androidx room-runtime).
package androidx.room.migration;

/**
 * Lacks the library's default onPostMigrate hook.
 */
public interface AutoMigrationSpec {
}
