package database

/** The EPG's Room database as the EPG data layer is handed it (core.room.EPGRoomDatabase). */
interface EpgRoomHandle
