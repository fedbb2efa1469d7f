/*
 * Builds the getStatusList call with an empty parameter array. The reply is parsed as a
 * GetStatusListResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetStatusListResponseSchema;

public class GetStatusListRequestSchema extends RequestSchema<GetStatusListResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.client.getStatusList";

    public GetStatusListRequestSchema() {
        super(METHOD_NAME, new Object[]{}, null, GetStatusListResponseSchema.class);
    }
}
