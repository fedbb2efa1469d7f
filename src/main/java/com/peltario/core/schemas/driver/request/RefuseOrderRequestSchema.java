/*
 * Wraps the refuse-order call, with the reply decoded as RefuseOrderResponseSchema.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.RefuseOrderResponseSchema;

public class RefuseOrderRequestSchema extends RequestSchema<RefuseOrderResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.refuseOrder";

    public RefuseOrderRequestSchema(Integer driverId, Integer orderId) {
        // The wire order is order id, then driver id, the reverse of the constructor's parameters.
        super(METHOD_NAME, new Object[]{orderId, driverId}, null, RefuseOrderResponseSchema.class);
    }
}
