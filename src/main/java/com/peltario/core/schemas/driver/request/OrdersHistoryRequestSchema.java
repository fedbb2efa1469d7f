/*
 * Requests a driver's completed orders, sending the driver id as the only param.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.OrdersHistoryResponseSchema;

public class OrdersHistoryRequestSchema extends RequestSchema<OrdersHistoryResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getCompleteOrders";

    public OrdersHistoryRequestSchema(Integer driverId) {
        // The params array is an Integer[] rather than the Object[] most sibling schemas use.
        super(METHOD_NAME, new Integer[]{driverId}, null, OrdersHistoryResponseSchema.class);
    }
}
