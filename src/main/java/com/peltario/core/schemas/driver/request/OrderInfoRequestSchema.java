package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;

public class OrderInfoRequestSchema extends RequestSchema<OrderInfoResponseSchema> {
    public static String METHOD_NAME = "taxi7bussines.driver.getOrderInfoV2";

    public OrderInfoRequestSchema(Integer driverId, Integer orderId) {
        // Driver id comes before order id. The reply decodes as OrderInfoResponseSchema, the same
        // as the current-order call.
        super(METHOD_NAME, new Object[]{driverId, orderId}, null, OrderInfoResponseSchema.class);
    }
}
