/*
 * Request method that sends one order id in a GetOrderTrackRequestSchema and fills an
 * OrderTrackContainer from the reply through Method.
 */
package com.peltario.core.methods.client;

import com.peltario.core.T7Application;
import com.peltario.core.containers.client.OrderTrackContainer;
import com.peltario.core.methods.Method;
import com.peltario.core.schemas.client.request.GetOrderTrackRequestSchema;
import com.peltario.core.schemas.client.response.GetOrderTrackResponseSchema;

public class GetOrderTrackMethod extends Method<OrderTrackContainer, GetOrderTrackResponseSchema> {

    private Integer mOrderId;

    public GetOrderTrackMethod() {
        super(T7Application.getInstance().getCore(), OrderTrackContainer.class);
    }

    /**
     * Rebuilt before every send, so polling with performWithInterval uses the current id on each
     * tick; null goes out if none was set.
     */
    @Override
    public void onPerform() {
        setRequestSchema(new GetOrderTrackRequestSchema(mOrderId));
        super.onPerform();
    }

    public GetOrderTrackMethod setOrderId(Integer orderId) {
        mOrderId = orderId;
        return this;
    }

}
