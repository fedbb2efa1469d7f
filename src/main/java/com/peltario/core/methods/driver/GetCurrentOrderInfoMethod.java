/*
 * Stores a driver id and, in onPerform, wraps it in a CurrentOrderInfoRequestSchema before calling
 * the base; results are typed by OrderInfoContainer.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.OrderInfoContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.CurrentOrderInfoRequestSchema;
import com.peltario.core.schemas.driver.response.OrderInfoResponseSchema;

public class GetCurrentOrderInfoMethod extends Method<OrderInfoContainer, OrderInfoResponseSchema> {
    /**
     * Public and without a setter, so callers change it by assigning the field directly before
     * performing.
     */
    public Integer mDriverId;

    public GetCurrentOrderInfoMethod(Integer driverId) {
        super(T7Application.getInstance().getCore(), OrderInfoContainer.class);
        mDriverId = driverId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new CurrentOrderInfoRequestSchema(mDriverId));
        super.onPerform();
    }
}
