/*
 * Sends a driver id, an urgency type string, an ordering type string and a latitude/longitude pair
 * in a PotentialOrdersRequestSchema. All five values are read from fields only when onPerform
 * builds the schema, after which the base onPerform runs with OrderContainer as the result type.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.PotentialOrdersRequestSchema;
import com.peltario.core.schemas.driver.response.OrdersResponseSchema;

public class GetPotentialOrdersMethod extends Method<OrderContainer, OrdersResponseSchema> {

    private Integer mDriverId;
    private String mOrderUrgencyType;
    private String mOrderingType;
    /**
     * Not set by the constructor, so latitude and longitude stay at Java's default of 0.0 unless
     * setLatitude and setLongitide are called.
     */
    private double mLatitude;
    private double mLongitide;

    public GetPotentialOrdersMethod(Integer driverId, String orderUrgencyType, String orderingType) {
        super(T7Application.getInstance().getCore(), OrderContainer.class);
        mDriverId = driverId;
        mOrderUrgencyType = orderUrgencyType;
        mOrderingType = orderingType;
    }

    @Override
    public void onPerform() {
        // The arguments run driver id, urgency type, ordering type, latitude, longitude; strings
        // are passed as given, including null.
        setRequestSchema(new PotentialOrdersRequestSchema(mDriverId, mOrderUrgencyType, mOrderingType, mLatitude, mLongitide));
        super.onPerform();
    }

    public GetPotentialOrdersMethod setDriverId(Integer driverId) {
        mDriverId = driverId;
        return this;
    }

    public GetPotentialOrdersMethod setOrderUrgencyType(String orderUrgencyType) {
        mOrderUrgencyType = orderUrgencyType;
        return this;
    }

    public GetPotentialOrdersMethod setOrderingType(String orderingType) {
        mOrderingType = orderingType;
        return this;
    }

    public GetPotentialOrdersMethod setLatitude(double latitude) {
        mLatitude = latitude;
        return this;
    }

    public GetPotentialOrdersMethod setLongitide(double longitide) {
        mLongitide = longitide;
        return this;
    }
}
