package com.peltario.core.schemas.driver.request;

import com.peltario.core.models.PointsRequestSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.SetTrackResponseSchema;

public class SetTrackRequestSchema extends RequestSchema<SetTrackResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.setTrack";

    public SetTrackRequestSchema(Integer orderId, Integer driverId, double latitude, double longitude, double accuracy) {
        // Driver id is sent before order id, opposite to the constructor. Accuracy trails the
        // point object.
        super(METHOD_NAME, new Object[]{driverId, orderId, new PointsRequestSchema(latitude, longitude), accuracy}, null, SetTrackResponseSchema.class);
    }
}
