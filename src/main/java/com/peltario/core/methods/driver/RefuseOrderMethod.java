/*
 * Sends a refuse request for one order on behalf of one user: both ids sit in fields and only
 * become a RefuseOrderRequestSchema inside onPerform, before the base onPerform runs.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.ValueContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.RefuseOrderRequestSchema;
import com.peltario.core.schemas.driver.response.RefuseOrderResponseSchema;

public class RefuseOrderMethod extends Method<RefuseOrderMethod.Container, RefuseOrderResponseSchema> {

    private Integer mUserId;
    private Integer mOrderId;

    public RefuseOrderMethod(Integer userId, Integer orderId) {
        super(T7Application.getInstance().getCore(), RefuseOrderMethod.Container.class);
        mUserId = userId;
        mOrderId = orderId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new RefuseOrderRequestSchema(mUserId, mOrderId));
        super.onPerform();
    }

    /**
     * Chainable; together with setOrderId it lets one instance be retargeted before it is
     * performed.
     */
    public RefuseOrderMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }

    public RefuseOrderMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

    /**
     * Fixes the result value type to Boolean for this method; the constructor passes its Class
     * object to the base.
     */
    public static class Container extends ValueContainer<RefuseOrderResponseSchema, Boolean> {
    }
}
