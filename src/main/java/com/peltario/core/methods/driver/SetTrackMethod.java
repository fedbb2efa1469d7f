/*
 * Describes one request that reports a driver's position for an order: latitude, longitude and
 * speed. Only the user id is required at construction. The order id and the coordinates are filled
 * in through chained setters, and everything is packed into `SetTrackRequestSchema` when
 * `onPerform` runs.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.SetTrackRequestSchema;
import com.peltario.core.schemas.driver.response.SetTrackResponseSchema;

public class SetTrackMethod extends Method<SetTrackMethod.Container, SetTrackResponseSchema> {


    private Integer mUserId;
    private Integer mOrderId;
    /**
     * These are primitives, so any coordinate or speed that is never set is sent as `0.0`. The
     * order id stays null until `setOrderId` is called.
     */
    private double mLatitude;
    private double mLongitide;
    private double mSpeed;


    /**
     * Takes only the user id. Call the remaining setters before performing, or their defaults are
     * sent.
     */
    public SetTrackMethod(Integer userId) {
        super(T7Application.getInstance().getCore(), Container.class);
        mUserId = userId;
    }


    public SetTrackMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }


    public SetTrackMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }


    public SetTrackMethod setLatitude(double latitude) {
        mLatitude = latitude;
        return this;
    }


    /**
     * The spelling of this setter's name must match the field it writes to, and it is kept as
     * declared.
     */
    public SetTrackMethod setLongitide(double longitide) {
        mLongitide = longitide;
        return this;
    }


    public SetTrackMethod setSpeed(double speed) {
        mSpeed = speed;
        return this;
    }


    @Override
    public void onPerform() {
        // Builds the schema from the current field values at perform time. Changes made through
        // the setters after this call do not affect the request already built.
        super.setRequestSchema(new SetTrackRequestSchema(mUserId, mOrderId, mLatitude, mLongitide, mSpeed));
        super.onPerform();
    }


    /**
     * The response type is bound to a `Boolean` value.
     */
    public static class Container extends ValueContainer<SetTrackResponseSchema, Boolean> {


    }


}
