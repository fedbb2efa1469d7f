/*
 * Describes a response whose payload is one TotalCost object with three string fields read from
 * "url", "Webmoney" and "data".
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

public class GetTotalCostResponseSchema extends ResponseSchema<GetTotalCostResponseSchema.TotalCost> {

    public static class TotalCost {

        @SerializedName("url")
        public String mUrl;

        @SerializedName("Webmoney")
        public String mWebmoney;

        @SerializedName("data")
        public String mData;

    }

}
