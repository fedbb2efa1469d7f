/*
 * Holds one address (city, street, house and a latitude/longitude pair) copied out of an
 * AddressSchema by fillFromSchema and turned back into a new schema by getAddressSchema. The
 * display getters build strings from the street, house and city fields, skipping empty parts and
 * removing a fixed city prefix from the street. The other containers create one of these per
 * address and fill it from a nested schema.
 */
package com.peltario.core.containers;

import android.text.TextUtils;

import com.peltario.core.schemas.AddressSchema;

public class AddressContainer extends Container<AddressSchema> {

    private String mCity;
    private String mStreet;
    private String mHouse;
    /**
     * Boxed so that an absent coordinate stays null; getAddressSchema passes both coordinates
     * straight through.
     */
    private Float mLatitude;
    private Float mLongitude;

    public String getCity() {
        return mCity;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getHouse() {
        return mHouse;
    }

    public Float getLatitude() {
        return mLatitude;
    }

    public Float getLongitude() {
        return mLongitude;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public void setHouse(String house) {
        mHouse = house;
    }

    public void setLatitude(Float latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(Float longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Joins street and house with no separator: street "Main" and house "5" give "Main5", and a
     * null part is written as the text null.
     */
    public String getShortString() {
        return getStreet() + getHouse();
    }

    @Override
    public void fillFromSchema(AddressSchema schema) {

        // The single-point coordinates are used when present; otherwise the plural coordinates
        // object is read. At least one of the two must be non-null, and mAddress must be non-null
        // as well.
        if (schema.mPointCoordinates != null) {
            this.mLatitude = schema.mPointCoordinates.mLatitude;
            this.mLongitude = schema.mPointCoordinates.mLongitude;
        } else {
            this.mLatitude = schema.mPointsCoordinates.mLatitude;
            this.mLongitude = schema.mPointsCoordinates.mLongitude;
        }

        this.mCity = schema.mAddress.mCity;
        this.mStreet = schema.mAddress.mStreet;
        this.mHouse = schema.mAddress.mHouse;
    }

    /**
     * returns address in format [street], [house]
     */
    public String getFullAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mStreet)) {
            // String.replace removes every occurrence of the fixed prefix (with its comma and
            // space) anywhere in the street, not only at the start.
            stringBuilder.append(mStreet.replace("Санкт-Петербург, ", ""));
        }
        if (!TextUtils.isEmpty(mHouse)) {
            // The comma goes in only when the street produced text, so an empty street with house
            // "5" gives only the house word followed by "5".
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append("дом " + mHouse);
        }
        return stringBuilder.toString();
    }

    /**
     * returns address in format [street], [city]
     */
    public String getCityStreetAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mStreet)) {
            stringBuilder.append(mStreet.replace("Санкт-Петербург, ", ""));
        }
        if (!TextUtils.isEmpty(mCity)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(mCity);
        }
        return stringBuilder.toString();

    }

    /**
     * returns address in format [street]
     */
    public String getStreetAddress() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mStreet)) {
            stringBuilder.append(mStreet.replace("Санкт-Петербург, ", ""));
        }
        return stringBuilder.toString();
    }

    public AddressSchema getAddressSchema() {
        return new AddressSchema(
                mLatitude,
                mLongitude,
                mCity,
                mStreet,
                mHouse
        );
    }

    /**
     * Compares city, street and house with exact, case-sensitive equals and ignores coordinates.
     * This container's three fields must be non-null; a null field on the other container just
     * fails to match.
     */
    public boolean hasSimiliarAddress(AddressContainer addressContainer) {
        if (this.mCity.equals(addressContainer.getCity()) &&
                this.mStreet.equals(addressContainer.getStreet()) &&
                this.mHouse.equals(addressContainer.getHouse())
                ) {
            return true;
        } else {
            return false;
        }
    }
}
