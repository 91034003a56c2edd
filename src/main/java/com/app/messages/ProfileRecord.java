/*
 * Holds a profile of strings, numbers, booleans and a list of nested ProfileRecord entries, and
 * converts it to and from a field-tagged binary struct through WireProtocol and to and from a
 * JSONObject. read and readJson assign only the fields present in the input and recurse into each
 * entry; write and writeJson skip null strings and a null list but always emit rating, count,
 * level, active and visible. A five-slot flag array notes which of those five came from input or a
 * setter. isEqualTo treats null strings and a null list as absent and compares the five primitives
 * by value.
 */
package com.app.messages;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The four RecordCodec methods are the entry points, and each nested entry is handled by the same
 * four methods on its own ProfileRecord.
 */
public class ProfileRecord implements RecordCodec {
    // Wire type codes: 0 stop, 2 bool, 4 double, 8 i32, 11 string, 12 struct, 15 list.
    private static final StructDescriptor EMPTY_STRUCT_NAME = new StructDescriptor("");

    /**
     * Each descriptor supplies its JSON key through getName along with the wire type code and
     * field id that read's switch matches; ids run 1 to 12 and then 21 to 29, and changing one
     * breaks decoding of data written under the old id.
     */
    public static final FieldDescriptor NAME_FIELD=new FieldDescriptor("06CBA94551D0EBFD1501AB641301DD90",(byte)11,(short)1, CryptoConfig.getInstance());

    public static final FieldDescriptor ADDRESS_FIELD=new FieldDescriptor("59E24A683D006E8729DB132654B1D6DB",(byte)11,(short)2, CryptoConfig.getInstance());

    public static final FieldDescriptor PHONE_FIELD=new FieldDescriptor("A70591DA31382C4CB74AD4BDBA054B252490B59436B203E39E9D0412BDC1AD4A",(byte)11,(short)3, CryptoConfig.getInstance());

    /**
     * Type 15 marks a list; write declares its elements as type 12, structs, each encoded by a
     * nested ProfileRecord.
     */
    public static final FieldDescriptor ENTRIES_FIELD=new FieldDescriptor("3639786291EE0DD8CDB25D30BA61C8FC",(byte)15,(short)4, CryptoConfig.getInstance());

    public static final FieldDescriptor EMAIL_FIELD=new FieldDescriptor("BDBB42D10A63B4F011CE059C71133239",(byte)11,(short)5, CryptoConfig.getInstance());

    public static final FieldDescriptor WEBSITE_FIELD=new FieldDescriptor("9B32A5157C1E481A9B4D18986387E40E",(byte)11,(short)6, CryptoConfig.getInstance());

    public static final FieldDescriptor CITY_FIELD=new FieldDescriptor("0CBEA98D84704B84675E8224F151418B",(byte)11,(short)7, CryptoConfig.getInstance());

    public static final FieldDescriptor REGION_FIELD=new FieldDescriptor("58ACDC55CD16A03008D138DDFC4CF314",(byte)11,(short)8, CryptoConfig.getInstance());

    public static final FieldDescriptor COUNTRY_FIELD=new FieldDescriptor("104BF46AE57E536DA1EFD97C7DE208BB",(byte)11,(short)9, CryptoConfig.getInstance());

    /**
     * Type 4 marks a double; COUNT and LEVEL below are type 8 ints.
     */
    public static final FieldDescriptor RATING_FIELD=new FieldDescriptor("4AAE052EC5AD4DA8E3EB1C0A02EC63C7",(byte)4,(short)10, CryptoConfig.getInstance());

    public static final FieldDescriptor COUNT_FIELD=new FieldDescriptor("EC9858D5DE8CDEFE65625FEA4A7C0991",(byte)8,(short)11, CryptoConfig.getInstance());

    public static final FieldDescriptor LEVEL_FIELD=new FieldDescriptor("DE3611ED96322793A5ED1AE8D98E63B9",(byte)8,(short)12, CryptoConfig.getInstance());

    /**
     * Type 2 marks a bool, read and written with readBool and writeBool.
     */
    public static final FieldDescriptor ACTIVE_FIELD=new FieldDescriptor("978BA1E3FD62AB92A8D1FF48FAA37798",(byte)2,(short)21, CryptoConfig.getInstance());

    public static final FieldDescriptor VISIBLE_FIELD=new FieldDescriptor("69A920985F0B70C5452AA80180082ED4",(byte)2,(short)22, CryptoConfig.getInstance());

    public static final FieldDescriptor NOTES_FIELD=new FieldDescriptor("07767FC67784D06022699CDB20AE5AA7",(byte)11,(short)23, CryptoConfig.getInstance());

    public static final FieldDescriptor LABEL_FIELD=new FieldDescriptor("E80EC9D3E4A61A675554548ADF042157",(byte)11,(short)24, CryptoConfig.getInstance());

    public static final FieldDescriptor TAG_FIELD=new FieldDescriptor("638B4881BBEFE6CF34C26B723B8630F4",(byte)11,(short)25, CryptoConfig.getInstance());

    public static final FieldDescriptor SOURCE_FIELD=new FieldDescriptor("3971F2E05C311DE4CBEAA45965657E57",(byte)11,(short)26, CryptoConfig.getInstance());

    public static final FieldDescriptor TARGET_FIELD=new FieldDescriptor("B28C9BC7720FD4EE322029A3AA4F6B62",(byte)11,(short)27, CryptoConfig.getInstance());

    public static final FieldDescriptor OWNER_FIELD=new FieldDescriptor("D124575BAE9405CE14E6C5317B48C3ED",(byte)11,(short)28, CryptoConfig.getInstance());

    public static final FieldDescriptor COMMENT_FIELD=new FieldDescriptor("6F221EDF291DA2A6BD580FA5B00372EE",(byte)11,(short)29, CryptoConfig.getInstance());

    private String name ;

    private String address ;

    private String phone ;

    /**
     * Null means no entries and the field is then left out of both outputs; an empty Vector is
     * written as a zero-length list. write and writeJson cast every element to ProfileRecord, so
     * any other element type makes them throw ClassCastException.
     */
    private Vector entries ;

    private String email ;

    private String website ;

    private String city ;

    private String region ;

    private String country ;

    /**
     * rating, count, level, active and visible have no null state: they default to 0, 0.0 or false
     * and are emitted whether or not anything set them.
     */
    private double rating ;

    private int count ;

    private int level ;

    private boolean active ;

    private boolean visible ;

    private String notes ;

    private String label ;

    private String tag ;

    private String source ;

    private String target ;

    private String owner ;

    private String comment ;
    /**
     * Slots: 0 rating, 1 count, 2 level, 3 active, 4 visible. Only the mark methods write them,
     * and none of the codec or comparison methods read them.
     */
    private boolean[] flags=new boolean[5];

    public ProfileRecord() {
    }



    /**
     * As with every has method here, set means non-null, so an empty string counts as present and
     * is written out.
     */
    public boolean hasTag() {
        return this.tag != null;
    }

    /**
     * Method to get <code>source</code>
     *
     * @return value of <code>source</code>
     */
    public String getSource() {
        return this.source;
    }

    /**
     * Method to check if <code>source</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasSource() {
        return this.source != null ;
    }

    /**
     * Method to get <code>target</code>
     *
     * @return value of <code>target</code>
     */
    public String getTarget() {
        return this.target;
    }

    /**
     * Method to check if <code>target</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasTarget() {
        return this.target != null ;
    }

    /**
     * Method to check if <code>owner</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasOwner() {
        return this.owner != null ;
    }

    /**
     * Method to check if <code>comment</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasComment() {
        return this.comment != null ;
    }

    /**
     * Hook run around reading and writing; performs no checks.
     */
    public void validate() {
    }

    public String getName(){
        return this.name;
    }

    /**
     * Setters for the five primitives also raise their flag; the string setters only assign, since
     * null already encodes absence, and passing null clears that field.
     */
    public void setRating( double rating) {
        this.rating = rating;
        markRatingSet(true);
    }

    public void setCount( int count) {
        this.count = count;
        markCountSet(true);
    }

    /**
     * Decodes fields until the type-0 stop field that write emits, dispatching on field id and
     * checking the wire type. An unknown id or a type mismatch is skipped through ProtocolUtil so
     * the stream stays aligned, and fields missing from the input keep their current values.
     */
    @Override
    public void read( WireProtocol protocol) throws CodecException {
        FieldDescriptor curField = null;
        protocol.readStructBegin();
        while (true) {
            curField = protocol.readFieldBegin();
            if (curField.type == 0) {
                break;
            }
            switch(curField.id) {
                case 1:
                    if (curField.type == 11) {
                        name = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 2:
                    if (curField.type == 11) {
                        address = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 3:
                    if (curField.type == 11) {
                        phone = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                // Replaces any earlier entries with a new Vector whose initial capacity is the
                // header size; a size of 0 leaves an empty but non-null list, so hasEntries
                // becomes true. A negative size makes the Vector constructor throw
                // IllegalArgumentException.
                case 4:
                    if (curField.type == 15) {
                        ListHeader listHeader = protocol.readListBegin();
                        entries = new Vector<ProfileRecord>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            ProfileRecord entry = new  ProfileRecord();
                            // Each element is decoded as a nested struct from the same protocol
                            // stream, so element boundaries depend on ProfileRecord.read consuming
                            // exactly its own fields.
                            entry.read(protocol);
                            entries.addElement(entry);
                        }

                        // readListEnd has to follow the last element and precede readFieldEnd for
                        // field 4.
                        protocol.readListEnd();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 5:
                    if (curField.type == 11) {
                        email = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 6:
                    if (curField.type == 11) {
                        website = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 7:
                    if (curField.type == 11) {
                        city = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 8:
                    if (curField.type == 11) {
                        region = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 9:
                    if (curField.type == 11) {
                        country = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 10:
                    if (curField.type == 4) {
                        // Only a double on the wire sets rating; if id 10 arrives with another
                        // type it is skipped and both rating and flag slot 0 stay as they were.
                        rating = protocol.readDouble();
                        markRatingSet(true);
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 11:
                    if (curField.type == 8) {
                        count = protocol.readI32();
                        markCountSet(true);
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 12:
                    if (curField.type == 8) {
                        level = protocol.readI32();
                        markLevelSet(true);
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 21:
                    if (curField.type == 2) {
                        // Ids 21 and 22 carry bools, and only a bool-typed field raises the active
                        // or visible flag.
                        active = protocol.readBool();
                        markActiveSet(true);
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 22:
                    if (curField.type == 2) {
                        visible = protocol.readBool();
                        markVisibleSet(true);
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 23:
                    if (curField.type == 11) {
                        notes = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 24:
                    if (curField.type == 11) {
                        label = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 25:
                    if (curField.type == 11) {
                        tag = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 26:
                    if (curField.type == 11) {
                        source = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 27:
                    if (curField.type == 11) {
                        target = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 28:
                    if (curField.type == 11) {
                        owner = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                case 29:
                    if (curField.type == 11) {
                        comment = protocol.readString();
                    }  else {
                        ProtocolUtil.skip(protocol, curField.type);
                    }
                    break;

                default:
                    ProtocolUtil.skip(protocol, curField.type);
                    break;
            }

            // Closes every field, skipped or decoded, before the next readFieldBegin.
            protocol.readFieldEnd();
        }

        protocol.readStructEnd();

        validate();
    }

    public void setNotes( String notes) {
        this.notes = notes;
    }

    /**
     * Copies each key that jobj has into its field and leaves the rest untouched, so calling it on
     * a filled record merges. validate runs before any key is read. Every exception in the try,
     * including those from nested entries, leaves as CodecException, possibly after some fields
     * were already assigned.
     */
    @Override
    public void readJson( JSONObject jobj) throws CodecException {
        validate();
        try {
            if (jobj.has(NAME_FIELD.getName())){
                name =jobj.optString(NAME_FIELD.getName());
            }
            if (jobj.has(ADDRESS_FIELD.getName())){
                address =jobj.optString(ADDRESS_FIELD.getName());
            }
            if (jobj.has(PHONE_FIELD.getName())){
                phone =jobj.optString(PHONE_FIELD.getName());
            }
            // optJSONArray returns null when the value is not an array, so jentries.length() then
            // throws NullPointerException, which the catch wraps in CodecException.
            if (jobj.has(ENTRIES_FIELD.getName())){
                JSONArray jentries =jobj.optJSONArray(ENTRIES_FIELD.getName());
                // Builds a new Vector, so JSON entries replace any earlier list instead of being
                // appended to it.
                entries=new Vector<ProfileRecord>(jentries.length());
                for (int i = 0; i < jentries.length(); i++) {
                    ProfileRecord entry = new  ProfileRecord();
                    // optJSONObject gives null for an element that is not an object; the nested
                    // readJson then fails on jobj.has and its CodecException is wrapped again by
                    // this method's catch.
                    entry.readJson(jentries.optJSONObject(i));
                    entries.addElement(entry);
                }
            }
            if (jobj.has(EMAIL_FIELD.getName())){
                email =jobj.optString(EMAIL_FIELD.getName());
            }
            if (jobj.has(WEBSITE_FIELD.getName())){
                website =jobj.optString(WEBSITE_FIELD.getName());
            }
            if (jobj.has(CITY_FIELD.getName())){
                city =jobj.optString(CITY_FIELD.getName());
            }
            if (jobj.has(REGION_FIELD.getName())){
                region =jobj.optString(REGION_FIELD.getName());
            }
            if (jobj.has(COUNTRY_FIELD.getName())){
                country =jobj.optString(COUNTRY_FIELD.getName());
            }
            if (jobj.has(RATING_FIELD.getName())){
                // optDouble gives NaN for a value it cannot parse, such as the string "x", and
                // flag slot 0 is still raised.
                rating =jobj.optDouble(RATING_FIELD.getName());
                markRatingSet(true);
            }
            if (jobj.has(COUNT_FIELD.getName())){
                // optInt gives 0 for an unconvertible value and truncates a fraction, so 3.9
                // becomes 3.
                count =jobj.optInt(COUNT_FIELD.getName());
                markCountSet(true);
            }
            if (jobj.has(LEVEL_FIELD.getName())){
                level =jobj.optInt(LEVEL_FIELD.getName());
                markLevelSet(true);
            }
            if (jobj.has(ACTIVE_FIELD.getName())){
                // optBoolean is true only for true or the string "true" in any letter case; any
                // other value gives false yet still marks active as set.
                active =jobj.optBoolean(ACTIVE_FIELD.getName());
                markActiveSet(true);
            }
            if (jobj.has(VISIBLE_FIELD.getName())){
                visible =jobj.optBoolean(VISIBLE_FIELD.getName());
                markVisibleSet(true);
            }
            if (jobj.has(NOTES_FIELD.getName())){
                notes =jobj.optString(NOTES_FIELD.getName());
            }
            if (jobj.has(LABEL_FIELD.getName())){
                label =jobj.optString(LABEL_FIELD.getName());
            }
            if (jobj.has(TAG_FIELD.getName())){
                tag =jobj.optString(TAG_FIELD.getName());
            }
            if (jobj.has(SOURCE_FIELD.getName())){
                source =jobj.optString(SOURCE_FIELD.getName());
            }
            if (jobj.has(TARGET_FIELD.getName())){
                target =jobj.optString(TARGET_FIELD.getName());
            }
            if (jobj.has(OWNER_FIELD.getName())){
                owner =jobj.optString(OWNER_FIELD.getName());
            }
            if (jobj.has(COMMENT_FIELD.getName())){
                comment =jobj.optString(COMMENT_FIELD.getName());
            }
        }
        catch( Exception ex) {
            throw new CodecException(ex);
        }
    }

    /**
     * Slot 0; the other mark methods use slots 1 to 4, so each of the five needs its own index
     * below the array length of five.
     */
    public void markRatingSet( boolean present) {
        flags[0]=present;
    }

    /**
     * For each nullable field, absent on both sides counts as equal, present on one side only
     * gives false, and present on both compares with equals; this.city null against object.city
     * "Oslo" fails. After a mismatch the checks keep running, but same stays false.
     */
    public boolean isEqualTo( ProfileRecord object) {
        if (object == null)
            return false;

        boolean same = true;
        if (this.hasName() || object.hasName()) {
            same = same && this.hasName() && object.hasName() && this.name.equals(object.name);
        }

        if (this.hasAddress() || object.hasAddress()) {
            same = same && this.hasAddress() && object.hasAddress() && this.address.equals(object.address);
        }

        if (this.hasPhone() || object.hasPhone()) {
            same = same && this.hasPhone() && object.hasPhone() && this.phone.equals(object.phone);
        }

        if (this.hasEntries() || object.hasEntries()) {
            // Vector.equals compares element by element in order, using each ProfileRecord's equals. The
            // same elements in a different order compare unequal.
            same = same && this.hasEntries() && object.hasEntries() && this.entries.equals(object.entries);
        }

        if (this.hasEmail() || object.hasEmail()) {
            same = same && this.hasEmail() && object.hasEmail() && this.email.equals(object.email);
        }

        if (this.hasWebsite() || object.hasWebsite()) {
            same = same && this.hasWebsite() && object.hasWebsite() && this.website.equals(object.website);
        }

        if (this.hasCity() || object.hasCity()) {
            same = same && this.hasCity() && object.hasCity() && this.city.equals(object.city);
        }

        if (this.hasRegion() || object.hasRegion()) {
            same = same && this.hasRegion() && object.hasRegion() && this.region.equals(object.region);
        }

        if (this.hasCountry() || object.hasCountry()) {
            same = same && this.hasCountry() && object.hasCountry() && this.country.equals(object.country);
        }

        // The primitives compare with == whatever the flags hold, so a rating never set (0.0)
        // equals an explicit 0.0, and a NaN rating is unequal to every rating, its own included.
        same=same && this.rating == object.rating;
        same=same && this.count == object.count;
        same=same && this.level == object.level;
        same=same && this.active == object.active;
        same=same && this.visible == object.visible;
        if (this.hasNotes() || object.hasNotes()) {
            same = same && this.hasNotes() && object.hasNotes() && this.notes.equals(object.notes);
        }

        if (this.hasLabel() || object.hasLabel()) {
            same = same && this.hasLabel() && object.hasLabel() && this.label.equals(object.label);
        }

        if (this.hasTag() || object.hasTag()) {
            same = same && this.hasTag() && object.hasTag() && this.tag.equals(object.tag);
        }

        if (this.hasSource() || object.hasSource()) {
            same = same && this.hasSource() && object.hasSource() && this.source.equals(object.source);
        }

        if (this.hasTarget() || object.hasTarget()) {
            same = same && this.hasTarget() && object.hasTarget() && this.target.equals(object.target);
        }

        if (this.hasOwner() || object.hasOwner()) {
            same = same && this.hasOwner() && object.hasOwner() && this.owner.equals(object.owner);
        }

        if (this.hasComment() || object.hasComment()) {
            same = same && this.hasComment() && object.hasComment() && this.comment.equals(object.comment);
        }

        return same;
    }

    /**
     * Emits fields in ascending id order, skipping null strings and a null list, then a stop field
     * so read can find the struct's end. A record with only name "a" set still writes ids 1, 10,
     * 11, 12, 21 and 22, the last five holding 0.0, 0, 0, false and false.
     */
    @Override
    public void write( WireProtocol protocol) throws CodecException {
        validate();

        protocol.writeStructBegin(EMPTY_STRUCT_NAME);

        if (this.name != null) {
            protocol.writeFieldBegin(NAME_FIELD);
            protocol.writeString(this.name);
            protocol.writeFieldEnd();
        }

        if (this.address != null) {
            protocol.writeFieldBegin(ADDRESS_FIELD);
            protocol.writeString(this.address);
            protocol.writeFieldEnd();
        }

        if (this.phone != null) {
            protocol.writeFieldBegin(PHONE_FIELD);
            protocol.writeString(this.phone);
            protocol.writeFieldEnd();
        }

        if (this.entries != null) {
            protocol.writeFieldBegin(ENTRIES_FIELD);
            // The header declares element type 12 and the current size; elements go out in Vector
            // order, each as a complete nested struct with its own stop field, so the count must
            // match what follows.
            ListHeader listHeader = new ListHeader((byte) 12, this.entries.size());
            protocol.writeListBegin(listHeader);
            java.util.Enumeration elements = this.entries.elements();
            while(elements.hasMoreElements()) {
                ProfileRecord entry =  (ProfileRecord)elements.nextElement();
                entry.write(protocol);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }

        if (this.email != null) {
            protocol.writeFieldBegin(EMAIL_FIELD);
            protocol.writeString(this.email);
            protocol.writeFieldEnd();
        }

        if (this.website != null) {
            protocol.writeFieldBegin(WEBSITE_FIELD);
            protocol.writeString(this.website);
            protocol.writeFieldEnd();
        }

        if (this.city != null) {
            protocol.writeFieldBegin(CITY_FIELD);
            protocol.writeString(this.city);
            protocol.writeFieldEnd();
        }

        if (this.region != null) {
            protocol.writeFieldBegin(REGION_FIELD);
            protocol.writeString(this.region);
            protocol.writeFieldEnd();
        }

        if (this.country != null) {
            protocol.writeFieldBegin(COUNTRY_FIELD);
            protocol.writeString(this.country);
            protocol.writeFieldEnd();
        }

        // These five are written unconditionally; the flags play no part.
        protocol.writeFieldBegin(RATING_FIELD);
        protocol.writeDouble(this.rating);
        protocol.writeFieldEnd();

        protocol.writeFieldBegin(COUNT_FIELD);
        protocol.writeI32(this.count);
        protocol.writeFieldEnd();

        protocol.writeFieldBegin(LEVEL_FIELD);
        protocol.writeI32(this.level);
        protocol.writeFieldEnd();

        protocol.writeFieldBegin(ACTIVE_FIELD);
        protocol.writeBool(this.active);
        protocol.writeFieldEnd();

        protocol.writeFieldBegin(VISIBLE_FIELD);
        protocol.writeBool(this.visible);
        protocol.writeFieldEnd();

        if (this.notes != null) {
            protocol.writeFieldBegin(NOTES_FIELD);
            protocol.writeString(this.notes);
            protocol.writeFieldEnd();
        }

        if (this.label != null) {
            protocol.writeFieldBegin(LABEL_FIELD);
            protocol.writeString(this.label);
            protocol.writeFieldEnd();
        }

        if (this.tag != null) {
            protocol.writeFieldBegin(TAG_FIELD);
            protocol.writeString(this.tag);
            protocol.writeFieldEnd();
        }

        if (this.source != null) {
            protocol.writeFieldBegin(SOURCE_FIELD);
            protocol.writeString(this.source);
            protocol.writeFieldEnd();
        }

        if (this.target != null) {
            protocol.writeFieldBegin(TARGET_FIELD);
            protocol.writeString(this.target);
            protocol.writeFieldEnd();
        }

        if (this.owner != null) {
            protocol.writeFieldBegin(OWNER_FIELD);
            protocol.writeString(this.owner);
            protocol.writeFieldEnd();
        }

        if (this.comment != null) {
            protocol.writeFieldBegin(COMMENT_FIELD);
            protocol.writeString(this.comment);
            protocol.writeFieldEnd();
        }

        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    public void setLabel( String label) {
        this.label = label;
    }

    /**
     * Puts the same fields as write under each descriptor's name, with entries becoming a
     * JSONArray of objects in Vector order. Keys of jobj with those names are overwritten and
     * other keys are kept.
     */
    @Override
    public void writeJson( JSONObject jobj) throws CodecException {
        validate();
        try {
            if (this.name != null) {
                jobj.put(NAME_FIELD.getName(), this.name);
            }


            if (this.address != null) {
                jobj.put(ADDRESS_FIELD.getName(), this.address);
            }


            if (this.phone != null) {
                jobj.put(PHONE_FIELD.getName(), this.phone);
            }


            if (this.entries!= null) {
                JSONArray jentries =new JSONArray();
                java.util.Enumeration elements = this.entries.elements();
                while(elements.hasMoreElements()) {
                    ProfileRecord entry =  (ProfileRecord)elements.nextElement();
                    JSONObject entryJson=new JSONObject();
                    entry.writeJson(entryJson);
                    jentries.put(entryJson);
                }
                // An empty Vector yields an empty JSONArray, which readJson turns back into an
                // empty, non-null Vector.
                jobj.put(ENTRIES_FIELD.getName(), jentries);
            }


            if (this.email != null) {
                jobj.put(EMAIL_FIELD.getName(), this.email);
            }


            if (this.website != null) {
                jobj.put(WEBSITE_FIELD.getName(), this.website);
            }


            if (this.city != null) {
                jobj.put(CITY_FIELD.getName(), this.city);
            }


            if (this.region != null) {
                jobj.put(REGION_FIELD.getName(), this.region);
            }


            if (this.country != null) {
                jobj.put(COUNTRY_FIELD.getName(), this.country);
            }


            // org.json rejects a NaN or infinite double, so such a rating makes put throw, and the
            // method ends with CodecException after the earlier keys are already in jobj.
            jobj.put(RATING_FIELD.getName(),Double.valueOf(this.rating));
            jobj.put(COUNT_FIELD.getName(),Integer.valueOf(this.count));
            jobj.put(LEVEL_FIELD.getName(),Integer.valueOf(this.level));
            jobj.put(ACTIVE_FIELD.getName(),Boolean.valueOf(this.active));
            jobj.put(VISIBLE_FIELD.getName(),Boolean.valueOf(this.visible));
            if (this.notes != null) {
                jobj.put(NOTES_FIELD.getName(), this.notes);
            }


            if (this.label != null) {
                jobj.put(LABEL_FIELD.getName(), this.label);
            }


            if (this.tag != null) {
                jobj.put(TAG_FIELD.getName(), this.tag);
            }


            if (this.source != null) {
                jobj.put(SOURCE_FIELD.getName(), this.source);
            }


            if (this.target != null) {
                jobj.put(TARGET_FIELD.getName(), this.target);
            }


            if (this.owner != null) {
                jobj.put(OWNER_FIELD.getName(), this.owner);
            }


            if (this.comment != null) {
                jobj.put(COMMENT_FIELD.getName(), this.comment);
            }

        }
        catch( Exception ex) {
            throw new CodecException(ex);
        }
    }

    public void markCountSet( boolean present) {
        flags[1]=present;
    }

    public boolean hasName() {
        return this.name != null;
    }

    /**
     * Method to get <code>address</code>
     *
     * @return value of <code>address</code>
     */
    public String getAddress() {
        return this.address;
    }

    public void setTag( String tag) {
        this.tag = tag;
    }

    /**
     * Slot 2, raised by read and readJson when a level arrives.
     */
    public void markLevelSet( boolean present) {
        flags[2]=present;
    }

    public void setSource( String source) {
        this.source = source;
    }

    public void setActive( boolean active) {
        this.active = active;
        markActiveSet(true);
    }

    /**
     * Method to check if <code>address</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasAddress() {
        return this.address != null ;
    }

    public void setTarget( String target) {
        this.target = target;
    }

    public void markActiveSet( boolean present) {
        flags[3]=present;
    }

    /**
     * Method to check if <code>phone</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasPhone() {
        return this.phone != null ;
    }

    /**
     * Any object that is not a ProfileRecord, null included, gives false; otherwise isEqualTo
     * decides, recursing into entries.
     */
    @Override
    public boolean equals( Object object) {
        if (object == null || !(object instanceof ProfileRecord))
            return false;
        else
            return this.isEqualTo(( ProfileRecord)object);
    }

    /**
     * Method to get <code>entries</code>
     *
     * @return value of <code>entries</code>
     */
    public Vector getEntries() {
        // Returns the record's own Vector, so changes made through it appear in later writes and
        // comparisons; null when no entries were set or read.
        return this.entries;
    }

    public void setOwner( String owner) {
        this.owner = owner;
    }

    public void setVisible( boolean visible) {
        this.visible = visible;
        markVisibleSet(true);
    }

    public void setComment( String comment) {
        this.comment = comment;
    }

    public void markVisibleSet( boolean present) {
        flags[4]=present;
    }

    /**
     * Method to check if <code>entries</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasEntries() {
        return this.entries != null ;
    }

    /**
     * Method to get <code>email</code>
     *
     * @return value of <code>email</code>
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * Every record hashes to 0, which agrees with equals for any pair but puts all records in one
     * hash bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Method to check if <code>email</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasEmail() {
        return this.email != null ;
    }

    /**
     * Method to check if <code>website</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasWebsite() {
        return this.website != null ;
    }

    /**
     * Method to get <code>city</code>
     *
     * @return value of <code>city</code>
     */
    public String getCity() {
        return this.city;
    }

    /**
     * Method to check if <code>city</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasCity() {
        return this.city != null ;
    }

    /**
     * Method to get <code>region</code>
     *
     * @return value of <code>region</code>
     */
    public String getRegion() {
        return this.region;
    }

    /**
     * Method to check if <code>region</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasRegion() {
        return this.region != null ;
    }

    /**
     * Method to get <code>country</code>
     *
     * @return value of <code>country</code>
     */
    public String getCountry() {
        return this.country;
    }

    /**
     * Method to check if <code>country</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasCountry() {
        return this.country != null ;
    }

    /**
     * Method to get <code>rating</code>
     *
     * @return value of <code>rating</code>
     */
    public double getRating() {
        // Returns 0.0 both when rating was never set and when it was set to 0.0.
        return this.rating;
    }

    /**
     * Method to get <code>count</code>
     *
     * @return value of <code>count</code>
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Method to get <code>level</code>
     *
     * @return value of <code>level</code>
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Method to get <code>active</code>
     *
     * @return value of <code>active</code>
     */
    public boolean isActive() {
        // Returns false both when active was never set and when it was set to false.
        return this.active;
    }

    /**
     * Method to get <code>visible</code>
     *
     * @return value of <code>visible</code>
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Method to get <code>notes</code>
     *
     * @return value of <code>notes</code>
     */
    public String getNotes() {
        return this.notes;
    }

    /**
     * Method to check if <code>notes</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasNotes() {
        return this.notes != null ;
    }

    /**
     * Method to get <code>label</code>
     *
     * @return value of <code>label</code>
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Method to check if <code>label</code> was set
     *
     * @return true if set otherwise false
     */
    public boolean hasLabel() {
        return this.label != null ;
    }

    /**
     * Method to get <code>tag</code>
     *
     * @return value of <code>tag</code>
     */
    public String getTag() {
        // Null when no tag was read or set; an empty string is returned as is and counts as
        // present.
        return this.tag;
    }
}
