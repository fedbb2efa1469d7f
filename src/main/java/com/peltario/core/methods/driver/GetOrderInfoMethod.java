/*
 * Builds an OrderInfoRequestSchema from an order id and a driver id at perform time and delegates
 * to the base, with results typed by OrderInfoContainer.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.OrderInfoRequestSchema;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;

public class GetOrderInfoMethod extends Method<OrderInfoContainer, OrderInfoResponseSchema> {

    private Integer mOrderId;
    /**
     * Public, unlike mOrderId, so it can be set either through setDriverId or by direct
     * assignment.
     */
    public Integer mDriverId;

    public GetOrderInfoMethod(Integer orderId, Integer driverId) {
        super(T7Application.getInstance().getCore(), OrderInfoContainer.class);
        mOrderId = orderId;
        mDriverId = driverId;
    }

    @Override
    public void onPerform() {
        // The argument order is order id first, then driver id, matching the constructor.
        setRequestSchema(new OrderInfoRequestSchema(mOrderId, mDriverId));
        super.onPerform();
    }

    public GetOrderInfoMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

    public GetOrderInfoMethod setDriverId(Integer driverId) {
        mDriverId = driverId;
        return this;
    }
}
