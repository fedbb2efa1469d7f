/*
 * Holds a single location, latitude and longitude, as a schema that Gson serializes under the
 * short keys `Lat` and `Lon`. It has no behaviour beyond storing the two doubles given to the
 * constructor.
 */
package com.peltario.core.models;

import com.google.gson.annotations.SerializedName;
import com.peltario.core.schemas.Schema;

/**
 * Represents a model that contains request schema of locations.
 */
public class PointsRequestSchema extends Schema {


    // ================================================================================================================================================
    // DECLARATIONS
    // ================================================================================================================================================


    // Fields:
    @SerializedName("Lat")
    double mLatitude;

    /**
     * Together with the field above, this is package-private, so code in the same package can
     * change it after construction.
     */
    @SerializedName("Lon")
    double mLongitude;
    // End


    // ================================================================================================================================================
    // INSTANTIATING
    // ================================================================================================================================================


    // ctor()
    public PointsRequestSchema(double latitude, double longitude) {
        // The values are stored without any range check. Any double, including out-of-range
        // degrees, is serialized as it is.
        mLatitude = latitude;
        mLongitude = longitude;
    }


    // ================================================================================================================================================
    // END
    // ================================================================================================================================================


    // End.


}
