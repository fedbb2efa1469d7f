/*
 * Decodes a geographic search reply into a list of AddressSchema results and turns each into an
 * AddressContainer. getResultAddresses calls getAddressContainer on each result in order. That
 * method takes city, street and house number from the structured attributes when all three are
 * present. Otherwise it splits the comma-separated name. Coordinates come from the centroid text,
 * read as "POINT(lon lat)", whenever that text is non-empty.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.containers.AddressContainer;
import com.peltario.core.schemas.ResponseSchema;

import java.util.ArrayList;
import java.util.List;

public class GisSearchResponseSchema extends ResponseSchema<GisSearchResponseSchema.SearchResult> {

    public static class SearchResult {

        @SerializedName("result")
        private List<AddressSchema> resultAddresses;

        public List<AddressContainer> getResultAddresses() {
            // Builds a new list on each call; an absent "result" key gives an empty list rather
            // than null.
            List<AddressContainer> addresses = new ArrayList<>();
            if (resultAddresses == null) {
                return addresses;
            }
            for (AddressSchema addressSchema : resultAddresses) {
                addresses.add(addressSchema.getAddressContainer());
            }
            return addresses;
        }

        public static class AddressSchema {

            @SerializedName("name")
            private String name;

            @SerializedName("centroid")
            private String centroid;

            @SerializedName("attributes")
            private AttributesSchema attributes;

            public AttributesSchema getAttributes() {
                return attributes;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            // centroid has the form "POINT(lon lat)"
            public float getLat() {
                // For "POINT(37.6 55.7)" the last space is at index 10, so the text from 11 up to
                // the closing bracket is "55.7".
                String lat = centroid.substring(centroid.lastIndexOf(" ") + 1, centroid.length() - 1);
                return Float.parseFloat(lat);
            }

            public float getLon() {
                // Skips the six characters of "POINT(" and stops at the last space, so "POINT(37.6
                // 55.7)" gives "37.6".
                String lon = centroid.substring(6, centroid.lastIndexOf(" "));
                return Float.parseFloat(lon);
            }

            public AddressContainer getAddressContainer() {
                AddressContainer addressContainer = new AddressContainer();
                AttributesSchema attributes = getAttributes();
                // The name is used as a fallback if any one of the three attributes is missing,
                // even when the other two are present.
                if (attributes == null || attributes.getCity() == null || attributes.getStreet() == null || attributes.getNumber() == null) {
                    String expectedCity = "";
                    String expectedStreet = "";
                    String expectedNumber = "";
                    String[] nameArray = name.split(",");
                    String city = nameArray[0];
                    // The first segment is kept in expectedCity and city is cleared, so a lone
                    // segment does not end up as both city and street.
                    if (nameArray.length >= 1) {
                        expectedCity = nameArray[0];
                        city = "";
                    }
                    // With "A, B, 12", city becomes "A", street "B" and house "12". With a single
                    // segment, that segment becomes the street.
                    String street = expectedCity;
                    // With two segments, such as "A, B", city becomes "A", street "B" and the
                    // house is empty; segments after the third are dropped.
                    if (nameArray.length >= 2) {
                        expectedStreet = nameArray[1];
                        street = expectedStreet;
                        city = expectedCity;
                    }
                    if (nameArray.length >= 3) {
                        expectedNumber = nameArray[2];
                    }
                    // Trimming removes the space left after each comma, so " B" becomes "B".
                    addressContainer.setCity(city.trim());
                    addressContainer.setStreet(street.trim());
                    addressContainer.setHouse(expectedNumber.trim());
                } else {
                    // Structured values are used as they are, apart from trimming.
                    addressContainer.setCity(attributes.getCity().trim());
                    addressContainer.setStreet(attributes.getStreet().trim());
                    addressContainer.setHouse(attributes.getNumber().trim());
                }
                // Without a centroid the container's latitude and longitude are not set here at
                // all.
                if (centroid != null && !centroid.isEmpty()) {
                    addressContainer.setLatitude(getLat());
                    addressContainer.setLongitude(getLon());
                }
                return addressContainer;
            }

        }

        /**
         * Getters return the raw fields, which are null when a key is absent; getAddressContainer
         * checks each one before use.
         */
        public static class AttributesSchema {

            @SerializedName("city")
            private String city;

            @SerializedName("street")
            private String street;

            @SerializedName("number")
            private String number;

            public String getCity() {
                return city;
            }

            public String getStreet() {
                return street;
            }

            public String getNumber() {
                return number;
            }

        }

    }

}
