/*
 * Assembles the ObjectBox store configuration for six stored entity types. getModel encodes the
 * schema as a byte array of entities, properties and indexes, and builder passes those bytes to a
 * new BoxStoreBuilder and then registers the matching entity info objects. Every entity, property
 * and index gets a numeric id paired with a long uid, and the model also records the highest id in
 * use at each level. Each entity block opens with entity(...), declares its properties and closes
 * with entityDone() before the next entity starts; build() is called once, after all six blocks.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns the builder before the store is built, so callers can add their own settings first.
     * The six registrations correspond one to one to the six entity names declared in getModel,
     * and the two lists are kept in step. RecentsData_ is referenced by its full name because it
     * lives in another package.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(FavoriteData_.__INSTANCE);
        builder.entity(Recording_.__INSTANCE);
        builder.entity(RecordingUsageSummary_.__INSTANCE);
        builder.entity(ScheduledEpisode_.__INSTANCE);
        builder.entity(DalnoVik_.__INSTANCE);
        builder.entity(com.symerex.client.personalization.objectbox.RecentsData_.__INSTANCE);
        return builder;
    }

    /**
     * Returns the serialized model. The calls run in a fixed sequence on one ModelBuilder: first
     * the last-used ids, then one block per entity, and finally build().
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity id is 6, and its uid is the same one FavoriteData declares with id(6,
        // ...); the other five entities use ids 1 to 5.
        modelBuilder.lastEntityId(6, 2584012181906248623L);
        // The last index pair matches the index on FavoriteData.channelId, which has id 9; the
        // other index ids set below are 2, 3, 4, 7 and 8.
        modelBuilder.lastIndexId(9, 2630775543180482145L);
        // No entity declares a relation, so the last relation id and uid are both zero.
        modelBuilder.lastRelationId(0, 0L);

        // FavoriteData
        {
            // Four properties with ids 1 to 4; lastPropertyId repeats the id and uid of profileId,
            // the highest one.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FavoriteData");
            entityBuilder.id(6, 2584012181906248623L).lastPropertyId(4, 7222978448359564636L);
            entityBuilder.flags(1);

            ModelBuilder.PropertyBuilder propertyBuilder;
            propertyBuilder = entityBuilder.property("_objectId", 6).id(1, 2888582599799536757L);
            propertyBuilder.flags(1);

            propertyBuilder = entityBuilder.property("timestampMs", 6).id(2, 2041267582376106489L);

            propertyBuilder = entityBuilder.property("channelId", 9).id(3, 4835255220439143304L);
            // Every property in this model that carries flags(2048) is also given an index id and
            // uid, as channelId is here.
            propertyBuilder.flags(2048).indexId(9, 2630775543180482145L);

            propertyBuilder = entityBuilder.property("profileId", 9).id(4, 7222978448359564636L);

            entityBuilder.entityDone();
        }

        // Recording
        {
            // Recording has 36 properties whose ids do not follow declaration order: _objectId is
            // 43, the string id is 1, and lastPropertyId(47, ...) names thumbnail_formats, the
            // highest id, with the same uid.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Recording");
            entityBuilder.id(1, 1933918067081338447L).lastPropertyId(47, 8675711837522187643L);
            entityBuilder.flags(1);

            ModelBuilder.PropertyBuilder propertyBuilder;
            propertyBuilder = entityBuilder.property("_objectId", 6).id(43, 6026150654194384116L);
            propertyBuilder.flags(1);

            propertyBuilder = entityBuilder.property("_category", 9).id(44, 5414554168213261597L);

            propertyBuilder = entityBuilder.property("_last_update_time", 6).id(45, 4055329862075808954L);

            propertyBuilder = entityBuilder.property("category", 9).id(33, 3437943102427892605L);
            // category, sku_id, genre_list and thumbnail_formats share flags(2) and have no index
            // in this entity.
            propertyBuilder.flags(2);

            propertyBuilder = entityBuilder.property("channel_id", 9).id(8, 7543092659586491296L);

            propertyBuilder = entityBuilder.property("child_protection_rating", 9).id(20, 6533987288586090208L);

            propertyBuilder = entityBuilder.property("client_device_id", 9).id(39, 3495926135555273664L);

            propertyBuilder = entityBuilder.property("end_time", 6).id(6, 4686812552409412694L);

            propertyBuilder = entityBuilder.property("expiry_time", 6).id(38, 8307032670540740871L);

            propertyBuilder = entityBuilder.property("id", 9).id(1, 6438708090010700968L);

            propertyBuilder = entityBuilder.property("name", 9).id(2, 1992715308999242430L);

            propertyBuilder = entityBuilder.property("post_roll_duration", 9).id(22, 2368131346907073108L);

            propertyBuilder = entityBuilder.property("profile_id", 9).id(18, 5459328672374914934L);

            propertyBuilder = entityBuilder.property("program_id", 9).id(5, 1730363384749134005L);
            // program_id and shared_ref_id are the two indexed Recording properties, with index
            // ids 2 and 4.
            propertyBuilder.flags(2048).indexId(2, 7974322543499160621L);

            propertyBuilder = entityBuilder.property("recording_end_time", 6).id(7, 6536194932793764281L);

            propertyBuilder = entityBuilder.property("recording_start_time", 6).id(3, 2709315875171281076L);

            propertyBuilder = entityBuilder.property("recording_status", 9).id(9, 3686420498903685600L);

            propertyBuilder = entityBuilder.property("recording_stb_error_code", 9).id(41, 8605345439333732917L);

            propertyBuilder = entityBuilder.property("recording_stb_status", 9).id(40, 438757008870819721L);

            propertyBuilder = entityBuilder.property("series_id", 9).id(16, 5700877796562217843L);

            propertyBuilder = entityBuilder.property("series_name", 9).id(17, 4267320077194284696L);

            propertyBuilder = entityBuilder.property("shared_ref_id", 9).id(37, 2439533182567408439L);
            propertyBuilder.flags(2048).indexId(4, 7137377446049246642L);

            propertyBuilder = entityBuilder.property("start_time", 6).id(4, 2673057073884643278L);

            propertyBuilder = entityBuilder.property("sku_id", 9).id(14, 8110359599000174471L);
            propertyBuilder.flags(2);

            propertyBuilder = entityBuilder.property("media_id", 9).id(10, 7960908694466358944L);

            propertyBuilder = entityBuilder.property("rec_uid", 9).id(34, 1909753278619877518L);

            propertyBuilder = entityBuilder.property("backend_channel_id", 9).id(19, 5160200060263499902L);

            propertyBuilder = entityBuilder.property("genre_list", 9).id(23, 694009718829698733L);
            propertyBuilder.flags(2);

            propertyBuilder = entityBuilder.property("actual_start_time", 9).id(26, 8382226399926481088L);

            propertyBuilder = entityBuilder.property("media_class", 9).id(15, 5391046334761346128L);

            propertyBuilder = entityBuilder.property("guide_provider", 9).id(21, 5323482346352497698L);

            propertyBuilder = entityBuilder.property("description", 9).id(29, 2535111617220308135L);

            propertyBuilder = entityBuilder.property("media_aspect_ratio", 9).id(42, 1640828495588614510L);

            propertyBuilder = entityBuilder.property("netpvr_shard_id", 9).id(13, 1717695841917547973L);

            propertyBuilder = entityBuilder.property("thumbnail_id", 9).id(46, 5896700018974527962L);

            propertyBuilder = entityBuilder.property("thumbnail_formats", 9).id(47, 8675711837522187643L);
            propertyBuilder.flags(2);

            entityBuilder.entityDone();
        }

        // RecordingUsageSummary
        {
            // Four properties, all with the same type code 6, numbered 1 to 4 in declaration
            // order.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RecordingUsageSummary");
            entityBuilder.id(3, 5903320240055781939L).lastPropertyId(4, 6850225714160112165L);
            entityBuilder.flags(1);

            ModelBuilder.PropertyBuilder propertyBuilder;
            propertyBuilder = entityBuilder.property("_objectId", 6).id(1, 7144594083892081834L);
            propertyBuilder.flags(1);

            propertyBuilder = entityBuilder.property("time_used", 6).id(2, 7150669314331870731L);

            propertyBuilder = entityBuilder.property("time_available", 6).id(3, 8174279627201638084L);

            propertyBuilder = entityBuilder.property("time_alloted", 6).id(4, 6850225714160112165L);

            entityBuilder.entityDone();
        }

        // ScheduledEpisode
        {
            // Eight properties numbered 1 to 8 in declaration order; two of them, shared_ref_id
            // and series_id, are indexed with index ids 7 and 8.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ScheduledEpisode");
            entityBuilder.id(5, 5244211339859171877L).lastPropertyId(8, 56002915430411844L);
            entityBuilder.flags(1);

            ModelBuilder.PropertyBuilder propertyBuilder;
            propertyBuilder = entityBuilder.property("_objectId", 6).id(1, 4730910982214970686L);
            propertyBuilder.flags(1);

            propertyBuilder = entityBuilder.property("_last_update_time", 6).id(2, 5917111879510564849L);

            propertyBuilder = entityBuilder.property("program_id", 9).id(3, 6860721805814639611L);

            propertyBuilder = entityBuilder.property("shared_ref_id", 9).id(4, 3643944298770731642L);
            propertyBuilder.flags(2048).indexId(7, 4539372348964729774L);

            propertyBuilder = entityBuilder.property("series_id", 9).id(5, 3886944363818425066L);
            propertyBuilder.flags(2048).indexId(8, 7244891905524763594L);

            propertyBuilder = entityBuilder.property("channel_id", 9).id(6, 415713332288554827L);

            propertyBuilder = entityBuilder.property("program_start_time", 6).id(7, 8851950545810596219L);

            propertyBuilder = entityBuilder.property("program_end_time", 6).id(8, 56002915430411844L);

            entityBuilder.entityDone();
        }

        // DalnoVik
        {
            // Ten properties with ids spread between 1 and 36. lastPropertyId names
            // is_series_across_all_channels, id 36, and only series_id is indexed, with index id
            // 3.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DalnoVik");
            entityBuilder.id(2, 4712372043459121516L).lastPropertyId(36, 2012034813522368165L);
            entityBuilder.flags(1);

            ModelBuilder.PropertyBuilder propertyBuilder;
            propertyBuilder = entityBuilder.property("_objectId", 6).id(1, 8243626410462961840L);
            propertyBuilder.flags(1);

            propertyBuilder = entityBuilder.property("series_id", 9).id(4, 7105923016481277452L);
            propertyBuilder.flags(2048).indexId(3, 3774382816961796322L);

            propertyBuilder = entityBuilder.property("channel_id", 9).id(6, 421467589578134225L);

            propertyBuilder = entityBuilder.property("profile_id", 9).id(3, 450924278895900490L);

            propertyBuilder = entityBuilder.property("id", 9).id(23, 4459318377541561718L);

            propertyBuilder = entityBuilder.property("name", 9).id(24, 4700721270493484956L);

            propertyBuilder = entityBuilder.property("creation_time", 6).id(35, 3265064675405744163L);

            // allow_repeat_recording and is_series_across_all_channels use type code 1, which the
            // model also gives to pending in RecentsData.
            propertyBuilder = entityBuilder.property("allow_repeat_recording", 1).id(16, 5972905800542745494L);

            propertyBuilder = entityBuilder.property("post_roll_duration", 9).id(13, 6422368881831612963L);

            propertyBuilder = entityBuilder.property("is_series_across_all_channels", 1).id(36, 2012034813522368165L);

            entityBuilder.entityDone();
        }

        // RecentsData (recents of com.symerex.client.personalization; entity id 4 was free)
        {
            // Seven properties with ids 1 to 7 in order. item is the only property in the model
            // declared with type code 23, and none of RecentsData's properties is indexed.
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RecentsData");
            entityBuilder.id(4, 290025262247970997L).lastPropertyId(7, 8025908899418092646L);
            entityBuilder.flags(1);

            ModelBuilder.PropertyBuilder propertyBuilder;
            propertyBuilder = entityBuilder.property("_objectId", 6).id(1, 3370167420125494643L);
            propertyBuilder.flags(1);
            propertyBuilder = entityBuilder.property("profileId", 9).id(2, 8202814976067617490L);
            propertyBuilder = entityBuilder.property("refId", 9).id(3, 8234821459930397129L);
            propertyBuilder = entityBuilder.property("contentId", 9).id(4, 5563224657665574479L);
            propertyBuilder = entityBuilder.property("updatedTime", 6).id(5, 4370731095254877492L);
            propertyBuilder = entityBuilder.property("pending", 1).id(6, 8211173547584228585L);
            propertyBuilder = entityBuilder.property("item", 23).id(7, 8025908899418092646L);

            entityBuilder.entityDone();
        }

        // build() is called after the last entityDone() and returns the bytes that builder hands
        // to BoxStoreBuilder.
        return modelBuilder.build();
    }
}
