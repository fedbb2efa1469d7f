/*
 * Builds the paymaster getAuthCode call. The email is its only positional parameter, and the reply
 * is parsed as a GetAuthCodeResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetAuthCodeResponseSchema;

public class GetAuthCodeRequestSchema extends RequestSchema<GetAuthCodeResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.paymaster.getAuthCode";

    public GetAuthCodeRequestSchema(String email) {
        super(METHOD_NAME, new Object[]{email}, null, GetAuthCodeResponseSchema.class);
    }
}
