/*
 * Maps taximeter figures from JSON: distance travelled in kilometres, time in minutes, the
 * expected price, and its split into distance, time and landing components.
 */
package com.peltario.core.schemas;

import com.google.gson.annotations.SerializedName;

public class TaximeterSchema extends Schema {


    // Fields.
    @SerializedName("travelled_distance_km")
    public Integer mTravelledDistanceKm;

    @SerializedName("travelled_time_minutes")
    public Integer mTravelledTimeMinutes;

    @SerializedName("expected_price")
    public Integer mExpectedPrice;

    @SerializedName("price_by_distance")
    public Integer mPriceByDistance;

    @SerializedName("price_by_time")
    public Integer mPriceByTime;

    @SerializedName("price_by_landing")
    public Integer mPriceByLanding;
    // End.


}
