/*
 * Describes a response whose payload is a list of towns, each with an id and a name.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetTownsResponseSchema extends ResponseSchema<List<GetTownsResponseSchema.TownSchema>> {

    public static class TownSchema extends Schema {

        /**
         * Same "id_town" key that the order schemas carry, so an order's town id can be matched to
         * a name here.
         */
        @SerializedName("id_town")
        public Integer mTownId;

        @SerializedName("town_name")
        public String mTownName;

    }

}
