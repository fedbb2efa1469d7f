/*
 * Builds the auth checkCode call from an id and a code. The reply is parsed as a
 * GetAuthTokenResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetAuthTokenResponseSchema;

public class CheckCodeRequestSchema extends RequestSchema<GetAuthTokenResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.auth.checkCode";

    public CheckCodeRequestSchema(Integer id, String code) {
        // id must not be null, because toString() is called on it here. Both values go in a
        // String[], so an id of 42 is sent as "42".
        super(METHOD_NAME, new String[]{id.toString(), code}, null, GetAuthTokenResponseSchema.class);
    }

}
