/*
 * Describes a response whose payload is one OrderTrack object holding latitude, longitude and
 * speed.
 */
package com.peltario.core.schemas.client.response;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.ResponseSchema;

public class GetOrderTrackResponseSchema extends ResponseSchema<GetOrderTrackResponseSchema.OrderTrack> {

    public static class OrderTrack {

        /**
         * Primitive doubles: a missing key leaves 0.0, which is itself a valid coordinate.
         */
        @SerializedName("lat")
        public double mLatitude;

        @SerializedName("lon")
        public double mLongitude;

        @SerializedName("speed")
        public double mSpeed;

    }

}
