/*
 * Requests preliminary orders for a driver at a position, sharing OrdersResponseSchema with other
 * order-list calls.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.models.PointsRequestSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.OrdersResponseSchema;

public class PreliminaryOrdersRequestSchema extends RequestSchema<OrdersResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getPreliminaryOrders";

    public PreliminaryOrdersRequestSchema(Integer driverId, double latitude, double longitude) {
        // Latitude and longitude are packed into one PointsRequestSchema, so two params go out:
        // the driver id, then the point.
        super(METHOD_NAME, new Object[]{driverId, new PointsRequestSchema(latitude, longitude)}, null, OrdersResponseSchema.class);
    }
}
