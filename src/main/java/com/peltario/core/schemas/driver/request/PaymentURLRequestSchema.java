package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.PaymentURLResponseSchema;

public class PaymentURLRequestSchema extends RequestSchema<PaymentURLResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.getPayURL";

    public PaymentURLRequestSchema(Integer driverId, Integer payment, boolean isTest) {
        // Three positional params. isTest is autoboxed to Boolean and sent after the driver id and
        // payment.
        super(METHOD_NAME, new Object[]{driverId, payment, isTest}, null, PaymentURLResponseSchema.class);
    }
}
