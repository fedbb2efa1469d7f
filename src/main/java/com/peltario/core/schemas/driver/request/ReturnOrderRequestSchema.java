/*
 * Wraps the return-order call, with the reply decoded as ReturnOrderResponseSchema.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.ReturnOrderResponseSchema;

public class ReturnOrderRequestSchema extends RequestSchema<ReturnOrderResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.returnOrder";

    public ReturnOrderRequestSchema(Integer userId, Integer orderId) {
        // The order id is sent before the user id, the reverse of the constructor's argument
        // order.
        super(METHOD_NAME, new Object[]{orderId, userId}, null, ReturnOrderResponseSchema.class);
    }
}
