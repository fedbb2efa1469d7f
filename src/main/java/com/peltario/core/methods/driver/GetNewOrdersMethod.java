/*
 * Wraps a stored user id in a NewOrdersRequestSchema when onPerform runs and passes control to the
 * Method base, which was given NewOrdersContainer as the result type.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.NewOrdersContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.NewOrdersRequestSchema;
import com.peltario.core.schemas.driver.response.NewOrdersResponseSchema;

public class GetNewOrdersMethod extends Method<NewOrdersContainer, NewOrdersResponseSchema> {

    private Integer mUserId;

    public GetNewOrdersMethod(Integer userId) {
        super(T7Application.getInstance().getCore(), NewOrdersContainer.class);
        mUserId = userId;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new NewOrdersRequestSchema(mUserId));
        super.onPerform();
    }

    /**
     * Returns this for chaining; a change made here is picked up only if it happens before
     * onPerform.
     */
    public GetNewOrdersMethod setUserId(Integer userId) {
        mUserId = userId;
        return this;
    }
}
