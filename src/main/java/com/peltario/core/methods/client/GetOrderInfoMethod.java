/*
 * Request method that sends one order id in a GetOrderInfoRequestSchema and fills a
 * GetOrderInfoContainer from the reply through Method.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.GetOrderInfoContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetOrderInfoRequestSchema;
import com.peltario.core.schemas.client.response.GetOrderInfoResponseSchema;

public class GetOrderInfoMethod extends Method<GetOrderInfoContainer, GetOrderInfoResponseSchema> {

    private Integer mOrderId;

    public GetOrderInfoMethod() {
        super(T7Application.getInstance().getCore(), GetOrderInfoContainer.class);
    }

    /**
     * Called by Method before each send, so the id set last is used; an id never set goes out as
     * null.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetOrderInfoRequestSchema(mOrderId));
        super.onPerform();
    }

    public GetOrderInfoMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

}
