/*
 * Builds the getOrderTrack call. The order id is the only positional parameter, and the reply is
 * parsed as a GetOrderTrackResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.response.GetOrderTrackResponseSchema;

public class GetOrderTrackRequestSchema extends RequestSchema<GetOrderTrackResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getOrderTrack";

    public GetOrderTrackRequestSchema(Integer orderId) {
        super(METHOD_NAME, new Object[]{orderId}, null, GetOrderTrackResponseSchema.class);
    }
}
