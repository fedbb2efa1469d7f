/*
 * Sends a driver id plus a latitude/longitude pair in a PreliminaryOrdersRequestSchema built
 * inside onPerform, then lets the base onPerform run with OrderContainer as the result type.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.PreliminaryOrdersRequestSchema;
import com.peltario.core.schemas.driver.response.OrdersResponseSchema;

public class GetPreliminaryOrdersMethod extends Method<OrderContainer, OrdersResponseSchema> {

    private Integer mDriverId;
    /**
     * Only the driver id comes from the constructor; both coordinates default to 0.0 until their
     * setters run, so a caller that skips them sends 0.0, 0.0.
     */
    private double mLatitude;
    private double mLongitide;

    public GetPreliminaryOrdersMethod(Integer driverId) {
        super(T7Application.getInstance().getCore(), OrderContainer.class);
        mDriverId = driverId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new PreliminaryOrdersRequestSchema(mDriverId, mLatitude, mLongitide));
        super.onPerform();
    }

    public GetPreliminaryOrdersMethod setDriverId(Integer driverId) {
        mDriverId = driverId;
        return this;
    }

    public GetPreliminaryOrdersMethod setLatitude(double latitude) {
        mLatitude = latitude;
        return this;
    }

    public GetPreliminaryOrdersMethod setLongitide(double longitide) {
        mLongitide = longitide;
        return this;
    }
}
