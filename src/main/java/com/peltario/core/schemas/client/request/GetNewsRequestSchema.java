/*
 * Builds the getNews call. The timeFrom date is its only positional parameter, and the reply is
 * parsed as a GetNewsResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetNewsResponseSchema;

import java.util.Date;

public class GetNewsRequestSchema extends RequestSchema<GetNewsResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getNews";

    public GetNewsRequestSchema(Date timeFrom) {
        super(METHOD_NAME, new Object[]{timeFrom}, null, GetNewsResponseSchema.class);
    }
}
