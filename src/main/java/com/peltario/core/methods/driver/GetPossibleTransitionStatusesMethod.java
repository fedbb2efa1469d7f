/*
 * Holds one order id and, inside onPerform, wraps it in a PossibleTransitionStatusesRequestSchema
 * right before the base onPerform runs; results are typed by PossibleTransitionStatusesContainer.
 */
package com.peltario.core.methods.driver;

import com.peltario.core.T7Application;
import com.peltario.core.containers.driver.PossibleTransitionStatusesContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.driver.request.PossibleTransitionStatusesRequestSchema;
import com.peltario.core.schemas.driver.response.PossibleTransitionStatusesResponseSchema;

public class GetPossibleTransitionStatusesMethod extends Method<PossibleTransitionStatusesContainer, PossibleTransitionStatusesResponseSchema> {

    private Integer mOrderId;

    public GetPossibleTransitionStatusesMethod(Integer orderId) {
        super(T7Application.getInstance().getCore(), PossibleTransitionStatusesContainer.class);
        mOrderId = orderId;
    }

    /**
     * Chainable setter; because the schema is built at perform time, a call here before performing
     * replaces the constructor's id.
     */
    public GetPossibleTransitionStatusesMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

    @Override
    public void onPerform() {
        setRequestSchema(new PossibleTransitionStatusesRequestSchema(mOrderId));
        super.onPerform();
    }

}
