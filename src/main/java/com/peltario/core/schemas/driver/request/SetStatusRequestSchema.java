package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.SetStatusResponseSchema;

public class SetStatusRequestSchema extends RequestSchema<SetStatusResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.setStatus";

    public SetStatusRequestSchema(Integer driverId, Integer statusId, Integer orderId) {
        // Wire order is driver, order, status, which differs from the constructor's driver,
        // status, order.
        super(METHOD_NAME, new Object[]{driverId, orderId, statusId}, null, SetStatusResponseSchema.class);
    }
}
