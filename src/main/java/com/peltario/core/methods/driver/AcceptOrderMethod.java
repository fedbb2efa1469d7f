/*
 * Packages a user id and an order id into an AcceptOrderRequestSchema and hands it to the Method
 * base. The schema is built only inside onPerform, so the chainable setters can change either id
 * at any time before the method is performed.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.AcceptOrderRequestSchema;
import com.peltario.core.schemas.driver.response.AcceptOrderResponseSchema;

public class AcceptOrderMethod extends Method<AcceptOrderMethod.Container, AcceptOrderResponseSchema> {

    private Integer mUserId;
    private Integer mOrderId;

    public AcceptOrderMethod(Integer userId, Integer orderId) {
        super(T7Application.getInstance().getCore(), AcceptOrderMethod.Container.class);
        mUserId = userId;
        mOrderId = orderId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new AcceptOrderRequestSchema(mUserId, mOrderId));
        super.onPerform();
    }

    public AcceptOrderMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public AcceptOrderMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

    /**
     * Empty subclass that fixes the result type as a Boolean value; its Class object is what the
     * constructor passes to the base.
     */
    public static class Container extends ValueContainer<AcceptOrderResponseSchema, Boolean> {
    }
}
