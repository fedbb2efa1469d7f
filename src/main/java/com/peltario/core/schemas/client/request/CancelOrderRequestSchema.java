/*
 * Builds the cancelOrder remote call. The order id is sent as the only positional parameter, and
 * the reply is parsed as a BooleanResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;

public class CancelOrderRequestSchema extends RequestSchema<BooleanResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.cancelOrder";

    public CancelOrderRequestSchema(Integer orderId) {
        super(METHOD_NAME, new Object[]{orderId}, null, BooleanResponseSchema.class);
    }
}
