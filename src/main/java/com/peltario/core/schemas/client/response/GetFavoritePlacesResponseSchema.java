/*
 * Describes a response whose payload is a list of FavoritePlace entries, each with an id, a label
 * and a nested AddressSchema.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetFavoritePlacesResponseSchema extends ResponseSchema<List<GetFavoritePlacesResponseSchema.FavoritePlace>> {

    public static class FavoritePlace extends Schema {

        @SerializedName("id_favorite_place")
        public Integer mFavoritePlaceId;

        @SerializedName("address_name")
        public String mAddressName;

        /**
         * The key is the capitalised "Address", unlike its lowercase neighbours; Gson matches
         * names case-sensitively.
         */
        @SerializedName("Address")
        public AddressSchema mAddress;

    }

}
