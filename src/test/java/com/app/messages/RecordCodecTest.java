/*
 * Tests the record types that share the RecordCodec JSON interface and the ConfigSerializer binary
 * form. Records are built only through readJson from descriptor and value pairs. Each is then
 * checked after both a binary round trip and a JSON round trip: nested structs and lists must
 * survive, unset optional fields must be left out of the written JSON, and unset primitives must
 * be written as zero or false. A hand-built byte stream checks that the binary reader skips
 * unknown fields and fields sent with the wrong wire type, and returns null for input it cannot
 * decode. Equality must tell absent objects from present but empty ones.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordCodecTest {

    /** Builds a record through its JSON reader from key/value pairs. */
    static <T extends RecordCodec> T record(Class<T> type, Object... pairs) throws Exception {
        // The type needs a public no-argument constructor for newInstance. readJson then fills
        // only the fields named in the pairs.
        T record = type.newInstance();
        record.readJson(json(pairs));
        return record;
    }

    static JSONObject json(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        // Pairs alternate descriptor and value, and the descriptor's name becomes the JSON key. An
        // odd count throws ArrayIndexOutOfBoundsException when the loop reads the missing last
        // value.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put(((FieldDescriptor) pairs[i]).getName(), pairs[i + 1]);
        }
        return json;
    }

    static JSONObject toJson(RecordCodec record) throws Exception {
        JSONObject json = new JSONObject();
        record.writeJson(json);
        // Reparsing the written text keeps only what survives conversion to a string. The round
        // trip therefore sees JSON types, not the Java objects that writeJson put in.
        return new JSONObject(json.toString());
    }

    static <T extends RecordCodec> T viaJson(T record, Class<T> type) throws Exception {
        T back = type.newInstance();
        back.readJson(toJson(record));
        return back;
    }

    static <T extends RecordCodec> T viaBinary(T record, Class<T> type) {
        // deserialize is given the same class that was serialized. As the skip test below shows,
        // it returns null for bytes it cannot decode.
        return ConfigSerializer.deserialize(ConfigSerializer.serialize(record), type);
    }

    @Test
    public void eachRecordSurvivesBinaryAndJsonRoundTrips() throws Exception {
        KeyRange range = record(KeyRange.class, KeyRange.KEY_FIELD, "k", KeyRange.START_FIELD, 5);
        JSONObject rangeJson = toJson(range);
        // The unset string value is left out entirely, while the unset int end is written as 0.
        assertFalse(rangeJson.has(KeyRange.VALUE_FIELD.getName()));
        assertEquals(0, rangeJson.getInt(KeyRange.END_FIELD.getName()));
        // Both decoded copies must equal the original and report the same accessors, including
        // hasValue being false.
        for (KeyRange back : new KeyRange[]{viaBinary(range, KeyRange.class), viaJson(range, KeyRange.class)}) {
            assertEquals(range, back);
            assertEquals("k", back.getKey());
            assertFalse(back.hasValue());
            assertEquals(5, back.getStart());
        }

        // The first entry nests its own entries list, so data reaches two levels deep. The second
        // entry is an empty object, which must come back as a record without entries rather than
        // being dropped.
        JSONArray entries = new JSONArray()
                .put(json(ProfileRecord.PHONE_FIELD, "555", ProfileRecord.COUNT_FIELD, 2,
                        ProfileRecord.ENTRIES_FIELD, new JSONArray().put(json(ProfileRecord.TAG_FIELD, "deep"))))
                .put(new JSONObject());
        ProfileRecord profile = record(ProfileRecord.class, ProfileRecord.NAME_FIELD, "n",
                ProfileRecord.ENTRIES_FIELD, entries, ProfileRecord.RATING_FIELD, 1.5,
                ProfileRecord.ACTIVE_FIELD, true, ProfileRecord.COMMENT_FIELD, "c");
        JSONObject profileJson = toJson(profile);
        assertFalse(profileJson.has(ProfileRecord.ADDRESS_FIELD.getName()));
        // The unset boolean is written as false and the unset level as 0, while the unset address
        // string is omitted.
        assertFalse(profileJson.getBoolean(ProfileRecord.VISIBLE_FIELD.getName()));
        assertEquals(0, profileJson.getInt(ProfileRecord.LEVEL_FIELD.getName()));
        for (ProfileRecord back : new ProfileRecord[]{viaBinary(profile, ProfileRecord.class),
                viaJson(profile, ProfileRecord.class)}) {
            assertEquals(profile, back);
            assertEquals(1.5, back.getRating(), 0);
            assertTrue(back.isActive());
            assertFalse(back.hasAddress());
            assertEquals(2, back.getEntries().size());
            ProfileRecord first = (ProfileRecord) back.getEntries().get(0);
            assertEquals(2, first.getCount());
            assertTrue(first.hasPhone());
            assertEquals("deep", ((ProfileRecord) first.getEntries().get(0)).getTag());
            assertFalse(((ProfileRecord) back.getEntries().get(1)).hasEntries());
        }

        CoverItem item = record(CoverItem.class, CoverItem.TOKEN_FIELD, "t", CoverItem.URL_FIELD, "u",
                CoverItem.STYLE_FIELD, json(CoverOptions.DISPLAY_TIME_FIELD, 3000, CoverOptions.AUTO_CLOSE_FIELD, true));
        JSONObject itemJson = toJson(item);
        assertFalse(itemJson.has(CoverItem.NAME_FIELD.getName()));
        // Only two options were set, yet the style object is written with 7 keys, so every
        // CoverOptions field appears whether set or not.
        assertEquals(7, itemJson.getJSONObject(CoverItem.STYLE_FIELD.getName()).length());
        for (CoverItem back : new CoverItem[]{viaBinary(item, CoverItem.class), viaJson(item, CoverItem.class)}) {
            assertEquals(item, back);
            assertEquals("u", back.getUrl());
            assertFalse(back.hasName());
            assertEquals(3000, back.getStyle().getDisplayTime());
        }

        // The app-exit slot is given an empty object, so it is present with default values. The
        // float slot is never given and must stay null through both round trips.
        CoverConfig config = record(CoverConfig.class, CoverConfig.HOME_SLOT_FIELD,
                json(CoverSlot.ENABLED_FIELD, true, CoverSlot.DURATION_FIELD, 4000),
                CoverConfig.APP_EXIT_SLOT_FIELD, new JSONObject());
        JSONObject configJson = toJson(config);
        assertFalse(configJson.has(CoverConfig.FLOAT_SLOT_FIELD.getName()));
        // Even the empty slot writes 5 keys, and it reads back as disabled.
        assertEquals(5, configJson.getJSONObject(CoverConfig.APP_EXIT_SLOT_FIELD.getName()).length());
        for (CoverConfig back : new CoverConfig[]{viaBinary(config, CoverConfig.class), viaJson(config, CoverConfig.class)}) {
            assertEquals(config, back);
            assertTrue(back.getHomeSlot().isEnabled());
            assertEquals(4000, back.getHomeSlot().getDuration());
            assertFalse(back.getAppExitSlot().isEnabled());
            assertNull(back.getFloatSlot());
        }
    }

    /**
     * This builds a descriptor carrying only a wire type and a field id for the hand-written
     * stream. The writes that follow each header show the codes used: 8 is followed by an i32, 12
     * by a struct, 11 by a string, 4 by a double, 2 by a bool and 15 by a list.
     */
    static FieldDescriptor field(int type, int id) {
        return new FieldDescriptor("", (byte) type, (short) id, CryptoConfig.getInstance());
    }

    @Test
    public void unknownAndWrongTypeFieldsAreSkipped() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WireProtocol out = new BinaryWireProtocol(bytes);
        // KeyRange never reports a key from this i32, so a field whose wire type does not match is
        // skipped rather than read.
        out.writeFieldBegin(field(8, 1)); // key sent as an i32
        out.writeI32(42);
        // Field 9 is unknown to KeyRange. Its body nests a string, a double, a bool and a
        // one-element list of structs, so skipping has to walk through each of these types.
        out.writeFieldBegin(field(12, 9)); // unknown struct holding every other type
        out.writeFieldBegin(field(11, 1));
        out.writeString("x");
        out.writeFieldBegin(field(4, 2));
        out.writeDouble(2.5);
        out.writeFieldBegin(field(2, 3));
        out.writeBool(true);
        out.writeFieldBegin(field(15, 4));
        out.writeListBegin(new ListHeader((byte) 12, 1));
        out.writeFieldBegin(field(8, 1));
        out.writeI32(1);
        // The first stop ends the single struct element inside the list, and the second ends
        // unknown struct 9. No list-end mark is written, so the list is bounded by its count of 1.
        out.writeFieldStop();
        out.writeFieldStop();
        out.writeFieldBegin(field(11, 2));
        out.writeString("v");
        // start is read as an int, so this two-string list is skipped and start keeps its default
        // of 0.
        out.writeFieldBegin(field(15, 3)); // start sent as a list of strings
        out.writeListBegin(new ListHeader((byte) 11, 2));
        out.writeString("a");
        out.writeString("b");
        out.writeFieldBegin(field(8, 4));
        out.writeI32(7);
        // This last stop closes the top-level record.
        out.writeFieldStop();

        // Only value and end survive the decode. Key and start stay unset because their data
        // arrived as the wrong wire types.
        KeyRange range = ConfigSerializer.deserialize(bytes.toByteArray(), KeyRange.class);
        assertFalse(range.hasKey());
        assertEquals("v", range.getValue());
        assertEquals(0, range.getStart());
        assertEquals(7, range.getEnd());

        // A type with no known size cannot be skipped, and cut data does not decode.
        ByteArrayOutputStream odd = new ByteArrayOutputStream();
        // Only a field header is written, with no body and no stop. deserialize must return null
        // here rather than throw.
        new BinaryWireProtocol(odd).writeFieldBegin(field(10, 9));
        assertNull(ConfigSerializer.deserialize(odd.toByteArray(), KeyRange.class));
        byte[] whole = bytes.toByteArray();
        // Dropping the last byte cuts off the end of the stream, and that input must also give
        // null.
        assertNull(ConfigSerializer.deserialize(Arrays.copyOf(whole, whole.length - 1), KeyRange.class));
    }

    @Test
    public void equalsFollowsPresenceRules() throws Exception {
        // Absent and present-but-empty objects differ; unset and zero primitives do not.
        assertNotEquals(new KeyRange(), record(KeyRange.class, KeyRange.KEY_FIELD, ""));
        // Reading a start of 0 equals never setting it, so equality does not track whether a
        // primitive was set.
        assertEquals(new KeyRange(), record(KeyRange.class, KeyRange.START_FIELD, 0));
        // An empty list that is present still differs from an absent list.
        assertNotEquals(new ProfileRecord(), record(ProfileRecord.class, ProfileRecord.ENTRIES_FIELD, new JSONArray()));
        assertEquals(new ProfileRecord(), record(ProfileRecord.class, ProfileRecord.VISIBLE_FIELD, false));
        assertNotEquals(new CoverItem(), record(CoverItem.class, CoverItem.STYLE_FIELD, new JSONObject()));
        assertEquals(new CoverOptions(), record(CoverOptions.class, CoverOptions.INTERVAL_FIELD, 0));
        assertNotEquals(new CoverConfig(), record(CoverConfig.class, CoverConfig.FLOAT_SLOT_FIELD, new JSONObject()));
        // Nested records compare by content, so a single differing option inside style makes the
        // outer items unequal.
        assertNotEquals(record(CoverItem.class, CoverItem.STYLE_FIELD, json(CoverOptions.SKIP_TIME_FIELD, 1)),
                record(CoverItem.class, CoverItem.STYLE_FIELD, json(CoverOptions.SKIP_TIME_FIELD, 2)));
    }
}
