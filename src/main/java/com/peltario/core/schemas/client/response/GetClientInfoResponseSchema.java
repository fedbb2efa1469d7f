/*
 * Describes a response whose payload is one ClientInfo object, which Gson fills from the JSON keys
 * named in the annotations. Most keys are camelCase, but the blacklist flag uses a snake_case key,
 * so each annotation must match the server's spelling exactly.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

public class GetClientInfoResponseSchema extends ResponseSchema<GetClientInfoResponseSchema.ClientInfo> {

    public static class ClientInfo {

        @SerializedName("name")
        public String mName;

        @SerializedName("surname")
        public String mSurname;

        @SerializedName("patronymic")
        public String mPatronymic;

        @SerializedName("phoneNumber")
        public String mPhoneNumber;

        /**
         * Primitive float: a missing or null "points" key leaves 0, which looks the same as a real
         * zero balance.
         */
        @SerializedName("points")
        public float mPoints;

        @SerializedName("isActive")
        public Boolean mIsActive;

        @SerializedName("is_in_black_list")
        public Boolean mIsInBlackList;

    }

}
