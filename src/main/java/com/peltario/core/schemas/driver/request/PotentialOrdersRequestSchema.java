package com.peltario.core.schemas.driver.request;

import com.peltario.core.models.PointsRequestSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.OrdersResponseSchema;

public class PotentialOrdersRequestSchema extends RequestSchema<OrdersResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getPotentialOrders";

    public PotentialOrdersRequestSchema(Integer driverId, String orderUrgencyType, String orderingType, double latitude, double longitude) {
        // The coordinates are wrapped in one PointsRequestSchema, so four params go out: driver
        // id, urgency type, ordering type, then the point.
        super(METHOD_NAME, new Object[]{driverId, orderUrgencyType, orderingType, new PointsRequestSchema(latitude, longitude)}, null, OrdersResponseSchema.class);

    }
}
