package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;

public class OrderInfoRequestSchema extends RequestSchema<OrderInfoResponseSchema> {
    public static String METHOD_NAME = "taxi7bussines.driver.getOrderInfoV2";

    public OrderInfoRequestSchema(Integer orderId, Integer driverId) {
        // Order id comes before driver id. The reply decodes as OrderInfoResponseSchema, the same
        // as the current-order call.
        super(METHOD_NAME, new Object[]{orderId, driverId}, null, OrderInfoResponseSchema.class);
    }
}
