/*
 * Builds the request for the remote method named by METHOD_NAME with an empty parameter array, and
 * names GetTownsResponseSchema as the class to decode the reply into.
 */
package com.peltario.core.schemas.client.response;

import com.peltario.core.schemas.RequestSchema;

public class GetTownsRequestSchema extends RequestSchema<GetTownsResponseSchema> {
    private final static String METHOD_NAME = "taxi7bussines.client.getTownList";

    public GetTownsRequestSchema() {
        super(METHOD_NAME, new Object[]{}, null, GetTownsResponseSchema.class);
    }
}
