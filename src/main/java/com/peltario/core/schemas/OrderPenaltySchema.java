/*
 * Maps a penalty object from JSON: whether a time border was reached, the border's minutes, and
 * the cost.
 */
package com.peltario.core.schemas;

import com.google.gson.annotations.SerializedName;

public class OrderPenaltySchema extends Schema {


    // Fields.
    @SerializedName("border_reached")
    public Boolean mBorderReached;

    @SerializedName("border_minutes")
    public Integer mBorderMinutes;

    @SerializedName("cost")
    public Integer mCost;
    // End.


}
