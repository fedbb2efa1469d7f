/*
 * Requests the total cost for a client and an order. Both ids are stored by chained setters and
 * read together in onPerform, where they are wrapped into one request schema before the inherited
 * onPerform runs.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.TotalCostContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetTotalCostRequestSchema;
import com.peltario.core.schemas.client.response.GetTotalCostResponseSchema;

public class GetTotalCostMethod extends Method<TotalCostContainer, GetTotalCostResponseSchema> {

    private Integer mClientId;
    /**
     * Either id may still be null at perform time if its setter was skipped.
     */
    private Integer mOrderId;

    public GetTotalCostMethod() {
        super(T7Application.getInstance().getCore(), TotalCostContainer.class);
    }

    @Override
    public void onPerform() {
        // Arguments go in client-then-order order; both are Integer, so swapping them would still
        // compile.
        setRequestSchema(new GetTotalCostRequestSchema(mClientId, mOrderId));

        super.onPerform();
    }

    public GetTotalCostMethod setClientId(Integer clientId) {
        mClientId = clientId;

        return this;
    }

    public GetTotalCostMethod setOrderId(Integer orderId) {
        mOrderId = orderId;

        return this;
    }
}
