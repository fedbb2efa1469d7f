/*
 * Stores a user id and an order id and, inside onPerform, wraps their current values in a
 * ReturnOrderRequestSchema before the base onPerform runs.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.ReturnOrderRequestSchema;
import com.peltario.core.schemas.driver.response.ReturnOrderResponseSchema;

public class ReturnOrderMethod extends Method<ReturnOrderMethod.Container, ReturnOrderResponseSchema> {

    private Integer mUserId;
    private Integer mOrderId;

    public ReturnOrderMethod(Integer userId, Integer orderId) {
        super(T7Application.getInstance().getCore(), Container.class);
        mUserId = userId;
        mOrderId = orderId;
    }

    @Override
    public void onPerform() {
        // Null ids from the constructor or the setters reach the schema unchanged.
        setRequestSchema(new ReturnOrderRequestSchema(mUserId, mOrderId));
        super.onPerform();
    }

    public ReturnOrderMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public ReturnOrderMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

    /**
     * Empty subclass binding a Boolean result to ReturnOrderResponseSchema; its Class object goes
     * to the base constructor.
     */
    public static class Container extends ValueContainer<ReturnOrderResponseSchema, Boolean> {
    }
}
