package com.peltario.core.schemas.driver.request;

import com.peltario.core.models.PointsRequestSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.driver.response.SetTrackResponseSchema;

public class SetTrackRequestSchema extends RequestSchema<SetTrackResponseSchema> {
    private static final String METHOD_NAME = "taxi7bussines.driver.setTrack";

    public SetTrackRequestSchema(Integer driverId, Integer orderId, double latitude, double longitude, double speed) {
        // Order id is sent before driver id, opposite to the constructor. Speed trails the
        // point object.
        super(METHOD_NAME, new Object[]{orderId, driverId, new PointsRequestSchema(latitude, longitude), speed}, null, SetTrackResponseSchema.class);
    }
}
