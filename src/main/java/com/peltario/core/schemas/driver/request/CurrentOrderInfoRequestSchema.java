/*
 * Asks for a driver's current order, sending one positional param and decoding the reply as
 * OrderInfoResponseSchema.
 */
package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;

public class CurrentOrderInfoRequestSchema extends RequestSchema<OrderInfoResponseSchema> {
    /**
     * This field is public and non-final, unlike most siblings' METHOD_NAME, and it is read each
     * time an instance is built.
     */
    public static String METHOD_NAME = "taxi7bussines.driver.getCurrentOrderV3";

    public CurrentOrderInfoRequestSchema(Integer driverId) {
        super(METHOD_NAME, new Object[]{driverId}, null, OrderInfoResponseSchema.class);
    }
}
