package com.symerex.client.rest.data;

import io.objectbox.annotation.Entity;

/** This is the base data container class for favorites.  It can be used with ObjectBox relatively straight forward.
 *
 */
@SuppressWarnings({"NonAtomicStoreFieldAccess", "NonAtomicOperationOnVolatileField"})
@Entity
    public class FavoriteData {

        /** Id of the favorite channel.
         * It defaults to an empty string.
         */
        public String channelId;


        /** This is the epoch time in milliseconds of the current time according to the device.
         * It defaults to using -1.
         */
        public long timestampMs;

        /** The profile associated with the favorite item. */
        public String profileId;

        /** ObjectId or primary key used by ObjectBox to identify the objects within the database. */
        public long _objectId = 0L;

        /** This is the base constructor for creating a new favorite object.  It defaults to using an
         * empty string for the channel and profile ids and -1 for the timestamp.
         */
        public FavoriteData() {
            // Defaults are empty channel and profile ids and a timestamp of -1.
            this("", "");
        }

        /** Creates a new favorite object with a timestamp of -1.
         * @param aId [R]  A string that signifies the id of the object to be stored.
         * @param aProfileId [R]  The profile associated with the favorite.
         */
        public FavoriteData(String aId, String aProfileId) {
            // -1 marks that no timestamp was given.
            this(aId, aProfileId, -1L);
        }

        /** Creates a new favorite object.
         * @param aId [R]  A string that signifies the id of the object to be stored.
         * @param aProfileId [R]  The profile associated with the favorite.
         * @param aPosition [R]  The timestamp in milliseconds of the favorite.
         */
        public FavoriteData(String aId, String aProfileId, long aPosition) {
            // The aPosition parameter is stored as the timestamp in milliseconds.
            channelId = aId;
            timestampMs = aPosition;
            profileId = aProfileId;
        }
}
