/*
 * Builds the refuseEPayment remote call. The order id is its only positional parameter, and the
 * reply is parsed as a BooleanResponseSchema.
 */
package com.peltario.core.schemas.client.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.client.BooleanResponseSchema;

public class CancelPaymentRequestSchema extends RequestSchema<BooleanResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.refuseEPayment";

    public CancelPaymentRequestSchema(Integer orderId) {
        super(METHOD_NAME, new Object[]{orderId}, null, BooleanResponseSchema.class);
    }
}
