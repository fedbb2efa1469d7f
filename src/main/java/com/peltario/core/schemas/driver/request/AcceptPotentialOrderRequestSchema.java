/*
 * Wraps the accept-potential-order call, with the reply decoded as
 * AcceptPotentialOrderResponseSchema.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.AcceptPotentialOrderResponseSchema;

public class AcceptPotentialOrderRequestSchema extends RequestSchema<AcceptPotentialOrderResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.acceptPotentialOrder";

    public AcceptPotentialOrderRequestSchema(Integer userId, Integer orderId) {
        // Unlike AcceptOrderRequestSchema, the params keep the constructor order: user id first,
        // then order id.
        super(METHOD_NAME, new Object[]{userId, orderId}, null, AcceptPotentialOrderResponseSchema.class);
    }
}
