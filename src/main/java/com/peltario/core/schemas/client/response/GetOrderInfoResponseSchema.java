/*
 * Describes a response whose payload is one OrderInfo object with ids, state, start and end
 * addresses, an array of intermediate stops, dates, price, comment and town. Unlike the list
 * entries in GetClientOrdersInfoResponseSchema, this class keeps its dates as raw Strings and
 * reads "finish_price" as an Integer, so the two types need different handling for the same keys.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.ResponseSchema;

public class GetOrderInfoResponseSchema extends ResponseSchema<GetOrderInfoResponseSchema.OrderInfo> {
    public static class OrderInfo {
        @SerializedName("id_order")
        public Integer mOrderId;

        @SerializedName("id_state")
        public Integer mStateId;

        @SerializedName("state")
        public String mState;

        @SerializedName("Address_start")
        public AddressSchema mDepartureAddress;

        @SerializedName("Address_end")
        public AddressSchema mArrivalAddress;

        /**
         * Intermediate stops from the "extra_routes" array; the field is null when the key is
         * absent, so check before iterating.
         */
        @SerializedName("extra_routes")
        public AddressSchema[] mIntermediatesAddresses;

        @SerializedName("date_start")
        public String mStartDate;

        @SerializedName("date_end")
        public String mEndDate;

        /**
         * Integer here but String in GetClientOrdersInfoResponseSchema; a decimal value in this
         * key would fail to decode.
         */
        @SerializedName("finish_price")
        public Integer mFinalPrice;

        @SerializedName("comment")
        public String mComment;

        @SerializedName("id_town")
        public Integer mIdTown;
    }
}
