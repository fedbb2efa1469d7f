package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetOrderTrackResponseSchema;

/**
 * Holds the latitude, longitude and speed of the order track response.
 */
public class OrderTrackContainer extends Container<GetOrderTrackResponseSchema> {
    private double mLatitude;
    private double mLongitude;
    private double mSpeed;

    @Override
    public void fillFromSchema(GetOrderTrackResponseSchema schema) {
        // A null schema or result leaves the fields unchanged.
        if (schema == null || schema.getResult() == null)
            return;
        GetOrderTrackResponseSchema.OrderTrack orderTrackSchema = schema.getResult();
        mLatitude = orderTrackSchema.mLatitude;
        mLongitude = orderTrackSchema.mLongitude;
        mSpeed = orderTrackSchema.mSpeed;
    }

    /**
     * @return Широта
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * @return Долгота
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * @return Скорость
     */
    public double getSpeed() {
        return mSpeed;
    }
}
