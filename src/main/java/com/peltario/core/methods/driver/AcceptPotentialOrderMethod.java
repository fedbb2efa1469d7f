/*
 * Stores a user id and an order id and, only when onPerform runs, wraps their current values in an
 * AcceptPotentialOrderRequestSchema before delegating to the Method base, so setter calls take
 * effect up to that point.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.AcceptPotentialOrderRequestSchema;
import com.peltario.core.schemas.driver.response.AcceptPotentialOrderResponseSchema;

public class AcceptPotentialOrderMethod extends Method<AcceptPotentialOrderMethod.Container, AcceptPotentialOrderResponseSchema> {

    private Integer mUserId;
    private Integer mOrderId;

    public AcceptPotentialOrderMethod(Integer userId, Integer orderId) {
        super(T7Application.getInstance().getCore(), Container.class);
        mUserId = userId;
        mOrderId = orderId;
    }

    @Override
    public void onPerform() {
        // Null ids are passed into the schema unchanged; nothing here checks them.
        setRequestSchema(new AcceptPotentialOrderRequestSchema(mUserId, mOrderId));
        super.onPerform();
    }

    public AcceptPotentialOrderMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public AcceptPotentialOrderMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

    /**
     * Gives the base a Boolean result type tied to the potential-order response schema.
     */
    public static class Container extends ValueContainer<AcceptPotentialOrderResponseSchema, Boolean> {
    }
}
