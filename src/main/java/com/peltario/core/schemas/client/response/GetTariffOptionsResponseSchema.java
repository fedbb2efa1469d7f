/*
 * Describes a response whose payload is a list of tariff options, each with an id, a name, a
 * description and a price.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetTariffOptionsResponseSchema extends ResponseSchema<List<GetTariffOptionsResponseSchema.TariffOptionSchema>> {
    public static class TariffOptionSchema extends Schema {

        @SerializedName("ID_option")
        public Integer mOptionId;

        @SerializedName("option_name")
        public String mOptionName;

        @SerializedName("description")
        public String mDescription;

        /**
         * Boxed Integer, so an option without a "price" key yields null rather than 0.
         */
        @SerializedName("price")
        public Integer mPrice;

    }
}
