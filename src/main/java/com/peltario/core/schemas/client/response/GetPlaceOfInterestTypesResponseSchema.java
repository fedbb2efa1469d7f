/*
 * Describes a response whose payload is a list of place-of-interest types, each with a class id, a
 * name and a description.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetPlaceOfInterestTypesResponseSchema extends ResponseSchema<List<GetPlaceOfInterestTypesResponseSchema.PlaceOfInterestTypeSchema>> {
    public static class PlaceOfInterestTypeSchema extends Schema {

        /**
         * This key matches the one of the same name in GetPlacesOfInterestResponseSchema, which
         * ties places to these types.
         */
        @SerializedName("id_place_of_interest_class")
        public Integer mPlaceOfInterestClassId;

        @SerializedName("name")
        public String mName;

        @SerializedName("description")
        public String mDescription;

    }
}
