/*
 * Builds an address payload for Gson. It holds a coordinate pair and a town, street and house
 * triple, serialized under `Points`, `Point` and `Address`. The constructor takes everything flat
 * and builds the nested objects. The same latitude and longitude are written into two separate
 * `Coordinates` instances, so both keys always carry equal values when the object is first built.
 */
package com.peltario.core.schemas;

import com.google.gson.annotations.SerializedName;

/**
 * The fields are public, so callers may replace either coordinate object after construction, and
 * the two values can then diverge.
 */
public class AddressSchema extends Schema {


    // ================================================================================================================================================
    // DECLARATIONS
    // ================================================================================================================================================


    // Fields:
    @SerializedName("Points")
    public Coordinates mPointsCoordinates;

    @SerializedName("Point")
    public Coordinates mPointCoordinates;

    @SerializedName("Address")
    public Address mAddress;
    // End.


    // Classes:
    public static class Address {


        // Fields:
        @SerializedName("Town")
        public String mCity;

        /**
         * Serialized as `Street`. The sibling city field is sent under the key `Town`.
         */
        @SerializedName("Street")
        public String mStreet;

        @SerializedName("House")
        public String mHouse;
        // End.


        // Methods:
        public Address(String city, String street, String house) {
            mCity = city;
            mStreet = street;
            mHouse = house;
        }
        // End.


    }

    /**
     * Uses boxed `Float` values, so a null latitude or longitude is accepted and stored as null.
     */
    public static class Coordinates {


        // Fields:
        @SerializedName("Lat")
        public Float mLatitude;

        @SerializedName("Lon")
        public Float mLongitude;
        // End.


        // Methods:
        public Coordinates(Float latitude, Float longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }
        // End.


    }
    // End.


    // ================================================================================================================================================
    // INSTANTIATING
    // ================================================================================================================================================


    // ctor()
    public AddressSchema(Float latitude, Float longitude, String city, String street, String house) {
        // Two distinct objects are created, so changing one later does not change the other.
        mPointsCoordinates = new Coordinates(latitude, longitude);
        mPointCoordinates = new Coordinates(latitude, longitude);
        mAddress = new Address(city, street, house);
    }


    // ================================================================================================================================================
    // END
    // ================================================================================================================================================


    // End.


}
