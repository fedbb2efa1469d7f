/*
 * Builds the getDispatcherPhone call. The city id is the only positional parameter, and the reply
 * is parsed as a GetDispatcherPhoneResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetDispatcherPhoneResponseSchema;

public class GetDispatcherPhoneRequestSchema extends RequestSchema<GetDispatcherPhoneResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getDispatcherPhone";

    public GetDispatcherPhoneRequestSchema(Integer cityId) {
        super(METHOD_NAME, new Object[]{cityId}, null, GetDispatcherPhoneResponseSchema.class);
    }

}
