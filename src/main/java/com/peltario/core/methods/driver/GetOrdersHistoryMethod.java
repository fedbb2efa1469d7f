/*
 * Stores a driver id and, in onPerform, wraps it in an OrdersHistoryRequestSchema before calling
 * the base, which collects results in an OrdersHistoryContainer.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrdersHistoryContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.OrdersHistoryRequestSchema;
import com.peltario.core.schemas.driver.response.OrdersHistoryResponseSchema;

public class GetOrdersHistoryMethod extends Method<OrdersHistoryContainer, OrdersHistoryResponseSchema> {

    /**
     * Package-private, so classes in this package can also change it without the setter.
     */
    Integer mDriverId;

    public GetOrdersHistoryMethod(Integer driverId) {
        super(T7Application.getInstance().getCore(), OrdersHistoryContainer.class);
        mDriverId = driverId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new OrdersHistoryRequestSchema(mDriverId));
        super.onPerform();
    }

    /**
     * Chainable; it must be called before onPerform to affect the request.
     */
    public GetOrdersHistoryMethod setDriverId(Integer driverId) {
        mDriverId = driverId;
        return this;
    }
}
