/*
 * Wraps the accept-order call, using a fixed method name and an AcceptOrderResponseSchema reply.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.AcceptOrderResponseSchema;

public class AcceptOrderRequestSchema extends RequestSchema<AcceptOrderResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.acceptOrder";

    public AcceptOrderRequestSchema(Integer userId, Integer orderId) {
        // The order id goes first on the wire, which reverses the constructor's userId, orderId
        // order.
        super(METHOD_NAME, new Object[]{orderId, userId}, null, AcceptOrderResponseSchema.class);
    }
}
