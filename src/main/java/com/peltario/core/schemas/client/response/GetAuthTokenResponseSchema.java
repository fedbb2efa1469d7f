/*
 * Describes a response whose payload is one AuthToken object, with Gson mapping the JSON keys
 * "result" and "authenticator" onto its two public fields.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

public class GetAuthTokenResponseSchema extends ResponseSchema<GetAuthTokenResponseSchema.AuthToken> {

    public static class AuthToken {

        /**
         * Boxed Boolean, so a missing "result" key leaves null rather than false; unboxing without
         * a check would throw.
         */
        @SerializedName("result")
        public Boolean isCorrect;

        @SerializedName("authenticator")
        public String mAuthToken;

    }

}
