package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.PaymentURLResponseSchema;

public class PaymentURLRequestSchema extends RequestSchema<PaymentURLResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getPayURL";

    public PaymentURLRequestSchema(Integer driverId, Integer orderId, boolean lazy) {
        // Three positional params. lazy is autoboxed to Boolean and sent after the driver id and
        // order id.
        super(METHOD_NAME, new Object[]{driverId, orderId, lazy}, null, PaymentURLResponseSchema.class);
    }
}
