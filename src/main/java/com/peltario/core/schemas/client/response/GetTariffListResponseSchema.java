/*
 * Describes a response whose payload is a list of base tariffs, each with an id under the
 * capitalised "ID_base_tariff" key, a name and a description.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.List;

public class GetTariffListResponseSchema extends ResponseSchema<List<GetTariffListResponseSchema.TariffSchema>> {

    public static class TariffSchema extends Schema {

        @SerializedName("ID_base_tariff")
        public Integer mBaseTariffId;

        @SerializedName("base_tariff_name")
        public String mBaseTariffName;

        @SerializedName("description")
        public String mDescription;

    }

}
