package com.peltario.core.schemas.driver.request;

import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.SetStatusResponseSchema;

public class SetStatusRequestSchema extends RequestSchema<SetStatusResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.setStatus";

    public SetStatusRequestSchema(Integer driverId, Integer orderId, Integer statusId) {
        // Wire order is driver, status, order, which differs from the constructor's driver,
        // order, status.
        super(METHOD_NAME, new Object[]{driverId, statusId, orderId}, null, SetStatusResponseSchema.class);
    }
}
