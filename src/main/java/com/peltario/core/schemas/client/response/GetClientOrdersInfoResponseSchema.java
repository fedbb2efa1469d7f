/*
 * Describes a response whose payload is a list of OrderInfo entries, each with status and group
 * codes, start and end addresses, town, price, dates and comment. Gson decodes each entry,
 * building the nested AddressSchema objects from the capitalised "Address_start" and "Address_end"
 * keys.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.ResponseSchema;
import com.peltario.core.schemas.Schema;

import java.util.Date;
import java.util.List;

public class GetClientOrdersInfoResponseSchema extends ResponseSchema<List<GetClientOrdersInfoResponseSchema.OrderInfo>> {

    public static class OrderInfo extends Schema {

        @SerializedName("id_state")
        public Integer mStatus;

        @SerializedName("Address_start")
        public AddressSchema mDepartureAddress;

        @SerializedName("Address_end")
        public AddressSchema mArrivalAddress;

        @SerializedName("id_town")
        public Integer mTownId;

        @SerializedName("state_group")
        public Integer mStateGroup;

        /**
         * Kept as a String here, while GetOrderInfoResponseSchema reads the same "finish_price"
         * key as an Integer, so callers convert it themselves.
         */
        @SerializedName("finish_price")
        public String mFinalPrice;

        /**
         * Gson turns these values into Date using whatever date format its own configuration sets,
         * so a server value in another format fails to decode.
         */
        @SerializedName("date_start")
        public Date mStartDate;

        @SerializedName("date_end")
        public Date mEndDate;

        @SerializedName("comment")
        public String mComment;

    }

}
