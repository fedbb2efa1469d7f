package com.peltario.core.schemas.client.request;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.AddressSchema;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.Schema;
import com.peltario.core.schemas.client.response.GetOrderPriceResponseSchema;

import java.util.Date;

/**
 * Builds the getOrderPrice call. The two endpoint coordinate pairs are wrapped into point objects,
 * and the tariff, options, time, town and intermediate stops follow them as positional parameters.
 */
public class GetOrderPriceRequestSchema extends RequestSchema<GetOrderPriceResponseSchema> {

    private static final String METHOD_NAME = "taxi7bussines.client.getOrderPrice";

    public GetOrderPriceRequestSchema(
            double fromAdrLat,
            double fromAdrLon,
            double toAdrLat,
            double toAdrLon,
            Integer baseTariffId,
            Integer[] options,
            Date orderTime,
            Integer townId,
            AddressSchema.Coordinates[] stops) {
        // Position matters. The origin point comes first and the destination second, and the
        // remaining arguments follow in constructor order. Primitive doubles mean each point
        // always carries numeric values, never null.
        super(METHOD_NAME, new Object[]{
                new PointsRequestSchema(fromAdrLat, fromAdrLon),
                new PointsRequestSchema(toAdrLat, toAdrLon),
                baseTariffId,
                options,
                orderTime,
                townId,
                stops
        }, null, GetOrderPriceResponseSchema.class);
    }

    /**
     * Groups one latitude/longitude pair. When Gson serializes it, the fields use the keys Lat and
     * Lon, so the pair 55.75, 37.61 is written as {"Lat":55.75,"Lon":37.61}.
     */
    private static class PointsRequestSchema extends Schema {
        @SerializedName("Lat")
        double mLatitude;
        @SerializedName("Lon")
        double mLongitude;

        PointsRequestSchema(double latitude, double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }
    }
}
