/*
 * Describes a response whose payload is a list of places of interest, each with its own id, a type
 * id and a nested AddressSchema.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetPlacesOfInterestResponseSchema extends ResponseSchema<List<GetPlacesOfInterestResponseSchema.PlacesOfInterestSchema>> {

    public static class PlacesOfInterestSchema extends Schema {

        /**
         * The place id is decoded as a String, while the type id below is an Integer, so the two
         * ids are handled differently.
         */
        @SerializedName("ID_Place_of_interest")
        public String mPlaceOfInterestId;

        @SerializedName("id_place_of_interest_class")
        public Integer mPlaceOfInterestClassId;

        @SerializedName("Address")
        public AddressSchema mAddress;

    }

}
