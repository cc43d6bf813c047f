/*
 * Describes RecentsData to ObjectBox: its names, entity id, Property objects, id getter and cursor
 * factory. Each Property pairs a field with a position and a property id. RecentsDataCursor reads
 * those ids to write rows, and queries use the Property objects. The getters return the same
 * statics, so the instance and the constants always agree.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

@SuppressWarnings("ALL")
public final class RecentsData_ implements EntityInfo<RecentsData> {

    /**
     * The stored name; it equals the class name and is also returned by getDbName and
     * getEntityName.
     */
    public static final String __DB_NAME = "RecentsData";

    /**
     * Entity id 4 must match getEntityId and the database model (MyObjectBox).
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "RecentsData";

    public static final Class<RecentsData> __ENTITY_CLASS = RecentsData.class;

    /**
     * Gives ObjectBox the cursor that knows how to write each field.
     */
    public final static CursorFactory<RecentsData> __CURSOR_FACTORY = new RecentsDataCursor.Factory();

    static final RecentsDataIdGetter __ID_GETTER = new RecentsDataIdGetter();

    /**
     * Created after __CURSOR_FACTORY and __ID_GETTER, and before the Property fields, which take
     * it as their owner.
     */
    public final static RecentsData_ __INSTANCE = new RecentsData_();

    /**
     * Position 0, property id 1; the true flag marks it as the id property.
     */
    public final static Property<RecentsData> _objectId =
            new Property<>(__INSTANCE, 0, 1, long.class, "_objectId", true, "_objectId");

    /**
     * Position 1, property id 2; RecentsDataCursor passes this id when profileId is not null.
     */
    public final static Property<RecentsData> profileId =
            new Property<>(__INSTANCE, 1, 2, String.class, "profileId");

    public final static Property<RecentsData> refId =
            new Property<>(__INSTANCE, 2, 3, String.class, "refId");

    public final static Property<RecentsData> contentId =
            new Property<>(__INSTANCE, 3, 4, String.class, "contentId");

    /**
     * A long holding milliseconds; the cursor puts it in a long slot.
     */
    public final static Property<RecentsData> updatedTime =
            new Property<>(__INSTANCE, 4, 5, long.class, "updatedTime");

    /**
     * The cursor stores it as 1 for true and 0 for false.
     */
    public final static Property<RecentsData> pending =
            new Property<>(__INSTANCE, 5, 6, boolean.class, "pending");

    /**
     * Position 6, property id 7, a byte array; null is not written.
     */
    public final static Property<RecentsData> item =
            new Property<>(__INSTANCE, 6, 7, byte[].class, "item");

    /**
     * Kept in position order 0 to 6; each Property's first number is its index in this array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecentsData>[] __ALL_PROPERTIES = new Property[]{
            _objectId,
            profileId,
            refId,
            contentId,
            updatedTime,
            pending,
            item
    };

    /**
     * _objectId is both the first property and the key.
     */
    public final static Property<RecentsData> __ID_PROPERTY = _objectId;

    @Override
    public IdGetter<RecentsData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecentsData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 4, so it changes only together with __ENTITY_ID.
        return 4;
    }

    public String getEntityName() {
        return "RecentsData";
    }

    @Override
    public Class<RecentsData> getEntityClass() {
        return RecentsData.class;
    }

    @Override
    public String getDbName() {
        return "RecentsData";
    }

    public Property<RecentsData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<RecentsData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads _objectId straight from the public field; 0 means the object has not been stored yet.
     */
    public static final class RecentsDataIdGetter implements IdGetter<RecentsData> {

        @Override
        public long getId(RecentsData object) {
            return object._objectId;
        }
    }

}
